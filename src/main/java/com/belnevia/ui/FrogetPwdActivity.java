/*
 * Sets a new password by phone number: the user requests an SMS verification code, then sends that
 * code with the new password. Both requests are Volley form POSTs through mRequestQueue, which is
 * created in onCreate and stopped in onDestroy, and both send isDoctor as "1" along with the
 * trimmed phone. The JSON replies carry a "status" string. A "0" shows the server's msg, while
 * success starts a 60-second countdown on the send button or closes the activity.
 */
package com.belnevia.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.util.Algorithms;
import com.belnevia.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class FrogetPwdActivity extends
		CustomTitleFragmentActivity {
	private RequestQueue mRequestQueue;// 必要的请求队列对象
	private EditText mfPhone,mfCaptcha,mfPassWord,mfPassWordAgain;
	private Button mForgetBtn,mSendBtn;
	/**
	 * Shown by resetPassword and dismissed in both of its response callbacks.
	 */
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_forgetpwd);
		super.onCreate(savedInstanceState); 
		AppManager.getAppManager().addActivity(this);   //  添加保存界面管理
		// Built from the application context; stopped in onDestroy after super.onDestroy.
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		// init_UI must run first, because onClick_UI attaches listeners to the buttons it looks
		// up.
		init_UI();
		onClick_UI();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRequestQueue.stop();
	}
	public void init_UI()
	{
		mfPhone = (EditText) findViewById(R.id.fPhone);
		mfCaptcha = (EditText) findViewById(R.id.fCaptcha);
		mSendBtn = (Button)findViewById(R.id.sendBtn);
		mfPassWord = (EditText) findViewById(R.id.fPassWord);
		mfPassWordAgain = (EditText) findViewById(R.id.fPassWordAgain);
		mForgetBtn = (Button) findViewById(R.id.forgetBtn);
	}
	public void onClick_UI()
	{
		mForgetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reset request is sent only when every field check in validate passes.
				if (validate()) {
					resetPassword();
				}
			}
		});
				
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the phone is checked before asking for a code. The pattern needs a 1, then
				// one of 3, 4, 5, 7 or 8, then nine more digits, so "13812345678" passes and
				// "12812345678" fails.
				if (mfPhone.getText().toString().trim().length() < 1) {
					showMsgDialog("请输入手机号!");
				} else if (!mfPhone.getText().toString().trim().matches("^[1][34578]\\d{9}")) {
					showMsgDialog(getString(R.string.err_phone));
				} else {
					try {
						String Url = "https://api.clinic-app.example/health/user/sms/vcode";
						Map<String, String> params = new HashMap<String, String>();
						params.put("action", "pwd");
						params.put("isDoctor", "1");
						params.put("phone", mfPhone.getText().toString().trim());
						
						StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.d("TAG", "response -> " + response);
								Map<String, Object> result = JsonUtil.format(response,Map.class);
								// The status is read as a string holding an integer. 0 shows the
								// server's msg, 1 starts the countdown, and any other value does
								// nothing.
								int status = Integer.parseInt((String) result.get("status"));
								String msg = (String) result.get("msg");
								if (status == 0) {// 错误

									showMsgDialog(msg);
								} else if (status == 1) {
									// Runs 60,000 ms in 1,000 ms steps, sixty one-second ticks on
									// mSendBtn, and starts only after the server accepted the
									// request.
									new TimeCountUtil(60000L, 1000L,
											FrogetPwdActivity.this, mSendBtn).start();
								}
							}
				        	
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// A network failure on the code request is only logged, with no
								// dialog shown.
								Log.e("TAG", error.getMessage(), error);
							}
						}) {
							// Volley calls getParams to build the form-encoded body from the
							// captured map.
							@Override
							protected Map<String, String> getParams() {
								return params;
							};
						};
						mRequestQueue.add(stringRequest);
					} catch (Exception e) {
					}
				}
			}
		});  
	}
	private void resetPassword() {
		try {
			pd = ProgressDialog.show(this, "", "加载中，请稍后……");
			// The dialog can be cancelled with back while the request keeps running; both
			// callbacks still call dismiss.
			pd.setCancelable(true);
			String Url = "https://api.clinic-app.example/health/user/hx/setpassword";
			Map<String, String> params = new HashMap<String, String>();
			params.put("isDoctor", "1");
			params.put("phone", mfPhone.getText().toString().trim());
			params.put("vCode",mfCaptcha.getText().toString().trim());
			// Only the SHA1 hex digest of the trimmed password, produced by Algorithms.hexDigest,
			// is sent.
			params.put("password",Algorithms.hexDigest("", mfPassWord.getText().toString().trim(), "SHA1"));
			StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					pd.dismiss();
					Log.d("TAG", "response -> " + response);
					Map<String, Object> result = JsonUtil.format(response,Map.class);
					int status = Integer.parseInt((String) result.get("status"));
					String msg = (String) result.get("msg");
					// Any status other than 0 counts as success and closes the screen, whereas the
					// code request needs exactly 1.
					if (status == 0) {// 错误
						showMsgDialog(msg);
					} else {
						FrogetPwdActivity.this.finish();
					}
				}
	        	
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
					// Dismisses the progress dialog before showing the network-failure message.
					pd.dismiss();
					showMsgDialog(R.string.toast_network_fail);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				};
			};
			mRequestQueue.add(stringRequest);
		} catch (Exception e) {
		}
	}
	/* 验证数据合法性 */
	public boolean validate() {
		// Checks the phone, then the code, then the password, then the confirmation, and stops at
		// the first failure with a single dialog.
		String Phone = mfPhone.getText().toString().trim();
		if (Phone.equals("")) {
			showMsgDialog("手机号是必填项");return false;
		} else if(!Phone.matches("^[1][34578]\\d{9}")){
			showMsgDialog(getString(R.string.err_phone));return false;
		}
		String Captcha = mfCaptcha.getText().toString().trim();
		if (Captcha.equals("")) {
			showMsgDialog("验证码是必填项");return false;
		}else if(!Captcha.matches("^[0-9]*[1-9][0-9]*$")){
			showMsgDialog("请输入正确的验证码");return false;
		}
		String PassWord = mfPassWord.getText().toString().trim();
		if (PassWord.equals("")) {
			showMsgDialog("密码是必填项");return false;
		}else if (PassWord.length() < 6) { 
			showMsgDialog("请输入6-20位密码");return false;
		}
		String PassWordAgain = mfPassWordAgain.getText().toString().trim();
		if (PassWordAgain.equals("")) {
			showMsgDialog("确认密码是必填项");return false;
		}else if (PassWord.length() < 6) { 
			showMsgDialog("请输入6-20位密码");return false;
		}else if(!PassWord.equals(PassWordAgain)) {
			showMsgDialog("两次输入的密码不一致,请重输入!");return false;
		}
		return true;
	}
}
