/*
 * Wraps Easemob chat behind the static HUANXINTAG switch, which is set to true. huanXinLogin adds
 * the huser prefix to the user name, validates through check, then logs out and logs in again. On
 * success it stores the credentials in YiApplication, loads local groups and conversations,
 * updates the nickname and sets the AppData login flag. Progress and errors from login are
 * ignored.
 */
package com.belnevia.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belnevia.app.AppData;
import com.belnevia.app.YiApplication;
import com.belnevia.health.R;
import com.belnevia.ui.ChatlistActivity;
import com.belnevia.ui.ConversationActivity;
import com.belnevia.ui.huanxin.chatuidemo.utils.CommonUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

public class HuanXin_Login {
	//环信功能开关
	private static boolean HUANXINTAG=true;
	//开启环信登录
	public static void huanXinLogin(Context context,String userName,String currentPassword){
		if(HUANXINTAG){
			final String currentUsername="huser"+userName;
			// The name here always carries the huser prefix, so check's empty-name branch cannot
			// fire on this path.
			if (check(context,currentUsername,currentPassword)) {
				// Any existing session is logged out before the new login starts.
				EMChatManager.getInstance().logout();
				EMChatManager.getInstance().login(currentUsername,currentPassword, new EMCallBack() {// 回调
							@Override
							public void onSuccess() {
								YiApplication.getInstance().setUserName(currentUsername);
								YiApplication.getInstance().setPassword(currentPassword);
								try {
									// ** 加载所有本地群和会话
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
								} catch (Exception e) {
									e.printStackTrace();
									// Returning here skips the nickname update and leaves the
									// AppData login flag unset, though the credentials are already
									// stored.
									return;
								}

								// 更新当前用户的nickname
								EMChatManager.getInstance().updateCurrentUserNick(YiApplication.currentUserNick.trim());
								AppData.getInstance().setHUANXIN_ISLOGIN(true);
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
							}
						});
			}

		}else{
			Log.i("ht","HuanXin not login,please open the switch");
		}
	}


	/**
	 * Returns true only with a network connection, a non-empty name and a non-empty password; an
	 * empty password returns false without a toast.
	 */
	public static boolean check(Context context,String currentUsername,String currentPassword) {
		boolean isvalid=false;
		if (!CommonUtils.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(context, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(currentPassword)) {
			isvalid=true;
		}
		return isvalid;
	}

	//开启环信聊天
	public static void startHuanXinChatFromBelneViaDoctor(final Context context,String  type){
		if(HUANXINTAG){
			Intent intent=new Intent(context,ConversationActivity.class);
			Bundle bundle=new Bundle();
			// The type reaches ConversationActivity as the string extra under the key "ActivType".
			bundle.putString("ActivType", type);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else{
			Log.i("ht","HuanXin Can not start,please open the switch");
			// the app's own IM list takes the same extra
			Intent intent=new Intent(context,ChatlistActivity.class);
			intent.putExtra("ActivType", type);
			context.startActivity(intent);
		}
	}

	public static void reLogin(Context context) {
	}

	//删除所有环信会话
	public static void deleteAllConversation(){
		if(HUANXINTAG){
			EMChatManager.getInstance().deleteAllConversation();
		}
	}

	public static void loadAllConversationFromDB(){
		// Unlike deleteAllConversation, this runs whatever HUANXINTAG holds.
		EMChatManager.getInstance().loadAllConversations();
	}
}
