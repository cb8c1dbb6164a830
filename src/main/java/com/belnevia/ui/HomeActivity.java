/*
 * Launcher screen: whenever it comes to the front with no user logged in it opens the login
 * screen. Its buttons start the HuanXin_Login chat flow with "MsgType" or "AdvType", or open the
 * user's own menu.
 */
package com.belnevia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.ui.mine.UserMainActivity;
import com.belnevia.util.HuanXin_Login;

/**
 * 首页 (the launcher): logged out, the login screen opens over it; it leads to the consultation
 * messages, the consultation patients and the mine menu.
 */
public class HomeActivity extends CustomTitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because the title-bar base looks up the title
		// views during its onCreate.
		setContentView(R.layout.activity_home);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setTitle(getString(R.string.app_name));
		// There is nothing to go back to from the launcher, so the back button is hidden but keeps
		// its space.
		mTitleLeftBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check is in onResume, not onCreate, so coming back here while still logged out
		// brings the login screen up again.
		if (!AppData.getInstance().isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	public void onHomeClick(View view) {
		switch (view.getId()) {
		case R.id.home_msg_btn:
			HuanXin_Login.startHuanXinChatFromBelneViaDoctor(this, "MsgType");
			break;
		case R.id.home_adv_btn:
			HuanXin_Login.startHuanXinChatFromBelneViaDoctor(this, "AdvType");
			break;
		case R.id.home_mine_btn:
			startActivity(new Intent(this, UserMainActivity.class));
			break;
		default:
			break;
		}
	}
}
