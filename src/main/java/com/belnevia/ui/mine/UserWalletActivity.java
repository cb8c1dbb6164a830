/*
 * Shows a wallet summary that is reloaded from the server every time the screen resumes. The
 * answer fills two monthly count labels and the wave view's two values. Requests are tagged with
 * this activity so onDestroy can cancel any that are pending before the views are released.
 * Tapping the wave view opens the history screen and stays disabled until onResume runs again. ZX
 * and WXZX open the record screen and the invalid-consult screen.
 */
package com.belnevia.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.util.JsonUtil;

import java.util.Map;

public class UserWalletActivity extends CustomTitleFragmentActivity {
	private WaterWaveView mWaterWaveView;
	RequestQueue mQueue=null;
	ProgressDialog pd=null;
	private ListView listview;
	private TextView totalCountView;
	private TextView invalidCountView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_userwallet);		
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		initViews();
		setTitleBarRightBtnText("收入须知");
		mWaterWaveView = (WaterWaveView) findViewById(R.id.wave_view);
		mWaterWaveView.startWave();
		mWaterWaveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserWalletActivity.this, SeeHistoryActivity.class);
				startActivity(intent);		
				// Further taps do nothing until onResume enables clicks again.
				mWaterWaveView.setClickable(false);
			}
		});
	     // onResume runs after onCreate, so these views are already found when loadData's answer
	     // writes to them.
	     totalCountView=(TextView)findViewById(R.id.zxtextview);
	     invalidCountView=(TextView)findViewById(R.id.wxtextview);

	}
	//跳转到电量记录界面
	public void ZX(View view){
		Intent intent= new Intent(this, UserPowerActivity.class);
		startActivity(intent);
	}
	//跳转到无效界面
	public void WXZX(View view){
		Log.i("12312", "dsfdsafasfcas");
	
		Intent intent=new Intent(this, InvalidConsultActivity.class);
		startActivity(intent);
	};
	//初始化
	protected void initViews(){
		// The queue has to exist before the first onResume calls loadData.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		
	}
	//重写onResume方法点击波纹事件
	@Override
	protected void onResume() {
		super.onResume();
		if(mWaterWaveView != null){
			mWaterWaveView.setClickable(true);
		}
		// Runs on the first start and on every return from a child screen.
		loadData();
	}
@Override
protected void onDestroy() {
	// a pending answer is dropped: it would reach the released views
	mQueue.cancelAll(this);
	mQueue.stop();
	mWaterWaveView.stopWave();
	mWaterWaveView = null;
	super.onDestroy();
	
}
	//请求数据
	private void loadData(){
		// Closes the previous dialog first, so repeated resumes leave only one dialog open; the
		// back key can also close it.
		if (pd != null) pd.dismiss();
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		pd.setCancelable(true);
		String url = "https://api.clinic-service.example/health/user/wallet/index";
		StringRequest stringRequest = new StringRequest(Request.Method.POST , url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Map map = JsonUtil.format(response,Map.class);
						String status = (String) map.get("status");
						Map<String, Object> resultMap = (Map<String, Object>) map.get("result");
						String msg = (String) map.get("msg");
						if(status.equals("1")) { 
							// Each of the four result entries must be a map whose "value" is a
							// String. A missing map throws NullPointerException.
							String curMonStr=(String) ((Map<String, Object>) resultMap.get("curMonInvalidcountsMap")).get("value");
							String curtotalStr=(String) ((Map<String, Object>) resultMap.get("curMonTotalcountsMap")).get("value");
							String accountMapStr=(String) ((Map<String, Object>) resultMap.get("accountMap")).get("value");
							String validAccountStr=(String) ((Map<String, Object>) resultMap.get("validAccountMap")).get("value");
                             totalCountView.setText(curtotalStr);
                             invalidCountView.setText(curMonStr);
                             // The valid amount goes to the wave's main value, and the accumulated
                             // total goes to its total line with a label prefixed.
                             mWaterWaveView.setFlowLeft(validAccountStr);
                             mWaterWaveView.setTotalNum("累计电池数"+accountMapStr);
						} 
						else {
							showMsgDialog(msg);
						}
						
						pd.dismiss();
					}
					
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
				showMsgDialog(R.string.toast_network_fail);
			}
		}) {
			@Override
			protected Map<String,String> getParams(){
				Map<String,String> map = AppData.getInstance().getHttpParams();
				map.put("doctorId", AppData.getInstance().getUserId());
				return map;
			}
			@Override
			public RetryPolicy getRetryPolicy()
			{
			    return new DefaultRetryPolicy(25000,0,1.0f);
			}
		};
		// The tag is what lets cancelAll(this) in onDestroy find this request.
		stringRequest.setTag(this);
		mQueue.add(stringRequest);
	}	
	//加载右上角页面
	@Override
	public void onTitleBarRightBtnClick(View view) {
		// Opens the income notice page, passing its address and title to StaticWebActivity as
		// extras.
		Intent intent = new Intent();		
		intent.putExtra("web", "http://api.clinic-service.example/health/community/incomeInformation");
		intent.putExtra("name", "收入须知");
		intent.setClass(this,StaticWebActivity.class);			
		startActivity(intent);	
	}
}
