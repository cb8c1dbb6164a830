/*
 * Login screen for phone-number accounts. onLoginClick checks the phone and password, replaces the
 * password with its SHA1 digest from Algorithms.hexDigest and posts it with the JPush registration
 * ID through a Volley queue that lives from onCreate to onDestroy. The response listener goes on
 * only for accounts whose isDoctor is "1": it stores the session in the AppData singleton, opens
 * the per-user databases, then branches on the account status. Status "0" logs in to the chat
 * services and persists a YiUserInfo, "2" opens the second registration step and "3" opens the
 * agreement page. An XMPP login result comes back through onUIXmppResponse, which persists the
 * user again and broadcasts "ClearCache".
 */
package com.belnevia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.common.YiIMConfig;
import com.belnevia.common.YiUserInfo;
import com.belnevia.common.proxy.XmppErrorTipProxy;
import com.belnevia.db.DBManager;
import com.belnevia.db.TemplateDB.DatabaseHelper;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.ui.Lisitener.LoginSucListener;
import com.belnevia.ui.Service.PreferencesServer;
import com.belnevia.ui.base.CustomTitleActivity;
import com.belnevia.util.Algorithms;
import com.belnevia.util.HuanXin_Login;
import com.belnevia.util.JsonUtil;
import com.belnevia.util.SharedpreferenceUtil;
import com.belnevia.util.YiLog;
import com.belnevia.util.YiPrefsKeeper;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 登录
 * 
 */
public class LoginActivity extends CustomTitleActivity {

	/**
	 * Optional callback, called only from onUIXmppResponse after a successful XMPP login; when it
	 * is null nobody is notified.
	 */
	LoginSucListener loginSucListener;

	public LoginSucListener getLoginSucListener() {
		return loginSucListener;
	}

	public void setLoginSucListener(LoginSucListener loginSucListener) {
		this.loginSucListener = loginSucListener;
	}

	private static final int MSG_HTTP_LOGIN_SUCCESS = 1;

	private EditText mUserNameEditText;
	private EditText mPasswdEditText;
	private TextView mForgetpwd;//忘记密码
	private TextView mRegister;//注册
	Context context=null;//volley实例化需要
	RequestQueue mQueue=null;
	private PreferencesServer preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login1);
		super.onCreate(savedInstanceState);
		// 将该页面添加至AppManager
		AppManager.getAppManager().addActivity(this);
		context=this.getApplicationContext();
		// The queue belongs to this screen and is stopped in onDestroy, so requests sent from here
		// live only as long as the activity.
		mQueue=Volley.newRequestQueue(context);
		preferences = new PreferencesServer(this);
		// initViews must run before onClick_UI, because it assigns mForgetpwd and mRegister, which
		// onClick_UI then gives listeners.
		initViews();
		onClick_UI();
		hideTitleBarLeftBtn();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	@Override
	public void processHandlerMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}
	/**
	 * Filled by onLoginClick on each submit; password is then overwritten with its digest, so
	 * after a submit it no longer holds the typed text.
	 */
	private String loginName = "";
	private String password = "";
	ProgressDialog pd = null;
	@Override
	protected void onUIXmppResponse(XmppResult result) {
		// The progress dialog is dismissed for every result, including kinds this switch ignores.
		cancelProgressDialog();
		switch (result.what) {
		case XMPP_CONNECT:
			if (!result.success()) {
				showMsgDialog(
						getString(R.string.err_connecting_server_failed),
						getString(R.string.str_ok));
			}
			break;

		case XMPP_LOGIN:
			if (!result.success()) {
				if (!XmppErrorTipProxy.handle(this, this, result.error)) {
					YiLog.getInstance()
							.e("login failed: %s", result.obj);
					showMsgDialog(getString(R.string.err_login_failed),
							getString(R.string.str_ok));
				}
			} else {
				// The record is looked up by the text now in the phone field, not by loginName
				// captured at submit, so an edit made after submitting changes which record is
				// updated.
				YiUserInfo info = YiUserInfo.getUserInfo(this, mUserNameEditText.getText().toString()
						.trim());
				info.setUserName(mUserNameEditText.getText().toString()
						.trim());
				info.enableAutoJoin(true);
				info.enableRememberPasswd(true);
				info.enableAutoLogin(true);
				// These values come from AppData, which the HTTP login listener filled before
				// starting the IM connect.
				String userId = AppData.getInstance().getUserId();
				String accessToken = AppData.getInstance().getAccessToken();
				info.setmUserId(userId);
				info.setmAccessToken(accessToken);
				// The listener is told before the password is set and the record is activated and
				// persisted.
				if(loginSucListener!=null){
					loginSucListener.loginSucceed();
				}
				try {
					// Same call and arguments as in onLoginClick, so the stored value matches the
					// password digest sent to the server.
					info.setPasswd(Algorithms.hexDigest("",
							mPasswdEditText.getText().toString()
									.trim(), "SHA1"));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				info.active(this);
				info.persist(this);
				YiIMConfig config = YiIMConfig.getInstance(this);
				config.setExited(false);
				YiPrefsKeeper.write(this, config);
				// The broadcast goes through the application context, so it is still sent after
				// finish has been requested.
				finish();
				Intent intent = new Intent();
				intent.setAction("ClearCache");
				getApplicationContext().sendBroadcast(intent);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		mUserNameEditText = (EditText) findViewById(R.id.login_user_edit);
		mPasswdEditText = (EditText) findViewById(R.id.login_passwd_edit);
		mForgetpwd = (TextView) findViewById(R.id.forgetpwd);
		mRegister = (TextView) findViewById(R.id.register);
		// Prefills the phone saved under "tel" by onLoginClick; initDatas also writes this field
		// from the stored YiUserInfo user name when that name is valid, and whichever runs later
		// wins.
		SharedpreferenceUtil sp=new SharedpreferenceUtil(this, SharedpreferenceUtil.LOGINACCOUNT);
		mUserNameEditText.setText(sp.getString("tel"));
	}
	public void onClick_UI() {
		mForgetpwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,FrogetPwdActivity.class);
				startActivity(intent);
			}
		});
		
		mRegister.setOnClickListener(new View.OnClickListener() {
			//点击注册跳转第一步注册页面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);

			}
		});
	}
	@Override
	protected void initDatas() {
		setTitleBarLeftBtnText(null);
		YiUserInfo userInfo = YiUserInfo.getUserInfo(this);
		if (userInfo != null && !isStringInvalid(userInfo.getUserName())) {
			mUserNameEditText.setText(userInfo.getUserName());
		}		
	}

	@Override
	protected void installListeners() {

	}

	@Override
	protected void uninstallListeners() {
	}

	@Override
	public void onTitleBarLeftBtnClick(View view) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * The title bar's right button opens registration, the same as the register link.
	 */
	@Override
	public void onTitleBarRightBtnClick(View view) {
		Intent intent = new Intent(LoginActivity.this,
				RegisterActivity.class);
		startActivity(intent);

	}

	/**
	 * Checks run in order: empty phone, phone pattern, empty password. The pattern needs 11
	 * digits, a 1 and then one of 3, 4, 5, 7 or 8, so "13812345678" passes and "12812345678" fails
	 * on its second digit. The same pattern is tested again on the captured loginName.
	 */
	public void onLoginClick(View view) {
		if (isStringInvalid(mUserNameEditText.getText().toString().trim())) {
			showMsgDialog(getString(R.string.err_empty_user_name),
					getString(R.string.str_ok));
		} else if (!mUserNameEditText.getText().toString()
				.trim().matches("^[1][34578]\\d{9}")) {
			showMsgDialog(getString(R.string.err_phone));
		} else {
			loginName = mUserNameEditText.getText().toString().trim();
			password = mPasswdEditText.getText().toString().trim();

			if (!loginName.matches("^[1][34578]\\d{9}")) {
				showMsgDialog(getString(R.string.err_phone));
			} else if (isStringInvalid(password)) {
				showMsgDialog(getString(R.string.err_empty_passwd),
						getString(R.string.str_ok));
			} else {
				// The dialog is later dismissed by the error listener, by the status 0,
				// non-doctor, "2" and "3" paths, or by onUIXmppResponse after the IM connect.
				showProgressDialog(R.string.str_connecting_server);

					// 调接口登陆
					Map<String, String> params = AppData
							.getInstance().getHttpParams();
					try {
						// If SHA1 is unavailable the exception is only printed, and password keeps
						// its trimmed typed value.
						password = Algorithms.hexDigest("",
								password, "SHA1");
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					params.put("phone", loginName);
					params.put("password", password);
					params.put("token",JPushInterface.getRegistrationID(this));
					params.put("tokenType","android");
					SharedpreferenceUtil sp=new SharedpreferenceUtil(this, SharedpreferenceUtil.LOGINACCOUNT);
					// The phone is saved before the request is sent, so it is prefilled next time
					// even if the login fails.
					sp.saveString("tel", loginName);

					String url= "https://api.clinic-portal.example/health/user/login";

					StringRequest stringRequest=new StringRequest(Request.Method.POST, url,
							new Response.Listener<String>(){
								@Override
								public void onResponse(String response) {		//回调，返回服务器响应的结果
									// Only the response length is logged, not its body.
									Log.d("ht", "登录返回："+(response == null ? 0 : response.length()));
										// A null or whitespace-only response is ignored with no
										// message and the progress dialog left showing.
										if(null != response && !response.trim().equals("")){
											Map<String, Object> map = JsonUtil.format(response, Map.class);//集合类型
											// status is read as a String and parsed: 1 goes on to
											// the result map, 0 shows msg, and any other value
											// does nothing.
											int status = Integer.parseInt((String) map.get("status"));//状态
											//返回的信息
											String msg = (String) map.get("msg");

											if(status==1){

												Map<String, String> result = (Map<String, String>)map.get("result");
												Log.d("ht", "登录map:"+map.keySet());
												Log.d("ht", "userid:"+result.get("userId"));

												// 登录返回数据
												String userId = result.get("userId");
												String accessToken = result
														.get("accessToken");
												// 昵称
												String babyNickName = result
														.get("babyNickName");
												String realName = result.get("realName");
												//是否是医生(1代表是)
												String isDoctor = result.get("isDoctor");
												
												String phone = result.get("phone");//手机号码
												//宝宝性别
												String babySex = result.get("babySex");
												String familyCounts = result.get("familyCounts");
												//宝宝ID
												String babyPatientId = result.get("babyPatientId");
												//头像
												String logo = result.get("logo");
												//年龄
												String age = result.get("age");
												
												// Only isDoctor "1" may continue; every other value
												// gets the same wrong-credentials message as bad
												// input.
												if (!isDoctor.equals("1")) {
													showMsgDialog("用户名或密码错误");
													cancelProgressDialog();
												}else{
												AppData.getInstance().setUserId(
														userId);
												AppData.getInstance().setNickName(realName);
												AppData.getInstance().setLogo(logo);
												AppData.getInstance().setAccessToken(
														accessToken);
												// AppData keeps the digest, not the typed password,
												// and the chat logins below use that same digest.
												AppData.getInstance().setPassword(password);
												AppData.getInstance().setIsLogin(true);
												try {
													// The databases are keyed by userId. Any failure is
													// logged and rethrown as an Error, which leaves this
													// callback uncaught.
													DBManager.setupDB(userId);
													DatabaseHelper.init(getApplicationContext(),userId);
												} catch (Exception e) {
													Log.e("", "", e);
													throw new Error(
															"Unable to create database");
												}
												// This account status inside result is separate from
												// the top-level status. Values other than "0", "2"
												// and "3" do nothing here and leave the dialog
												// showing.
												String userStatus = result.get("status");

											 	if(userStatus.equals("0")){
												 	// 登录环信
												 	HuanXin_Login.huanXinLogin(LoginActivity.this,userId,password);
													// IM 登录 once the IM service is bound: results reach onUIXmppResponse
													if (IMSDK.getInstance().getBackgroundService() != null)
														IMService.getInstance().connect("huser" + userId, password, true, LoginActivity.this);
									 			   // finish only schedules the close, so the code after
									 			   // it still runs and persists the user.
									 			   finish();

													YiUserInfo info = YiUserInfo.getUserInfo(getApplicationContext(), mUserNameEditText.getText().toString()
															.trim());
													info.setUserName(mUserNameEditText.getText().toString()
															.trim());
													info.enableAutoJoin(true);
													info.enableRememberPasswd(true);
													info.enableAutoLogin(true);
													info.setmUserId(userId);
													info.setmAccessToken(accessToken);
													// The digest is stored here, the same value
													// onUIXmppResponse stores later.
													info.setPasswd(password);
													info.active(getApplicationContext());
													info.persist(getApplicationContext());
													Intent intent = new Intent();
													// "loginSuccess" is broadcast through the
													// application context so that receivers outside this
													// finishing activity get it.
													intent.setAction("loginSuccess");
													getApplicationContext().sendBroadcast(intent);

											 	}
													else if("2".equals(userStatus)){
									 			   // 继续注册第二步
									 			   Intent intent = new Intent(LoginActivity.this,
									 					  RegisterSecondActivity.class);
												       Bundle bundle = new Bundle();
												       // The second registration step gets the server's
												       // userId under the key "userId".
												       bundle.putString("userId", userId);
												       intent.putExtras(bundle);
								 					   startActivity(intent);
								 					   cancelProgressDialog();
													}else if("3".equals(userStatus)){
														// 显示协议页面
														Intent intent = new Intent(LoginActivity.this,
								                               WebViewActivity.class);
								                           Bundle bundle = new Bundle();
								                           // WebViewActivity is given the type and webUrl
								                           // extras; the type value is used exactly as written.
								                           bundle.putString("type", "argee");
								                           bundle.putString("webUrl",
								                               "http://api.clinic-portal.example/health/page/contact.html");
								                           intent.putExtras(bundle);
														   cancelProgressDialog();
								                           startActivity(intent);
													}
												}
									
											}else if(status==0){
												//错误返回信息
												cancelProgressDialog();
												showMsgDialog(msg);
									
											}

										}

									
								}
	
							},
								new Response.ErrorListener(){
									@Override
									public void onErrorResponse(VolleyError error) {
										// Every Volley failure, network or HTTP, shows the same
										// connection-failure message.
										cancelProgressDialog();
										showMsgDialog("网络连接失败");
									}
									
								}
							){
								// Volley sends this map as the form-encoded POST body; it is the
								// params map built above, with the digest already in place.
								@Override
								protected Map<String, String> getParams() {
									return params;
								}
							};
					mQueue.add(stringRequest);
				
			}
		}
	}

	//监听back键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Back asks for confirmation. Confirming starts the home screen in a new task instead
		    // of finishing, so this activity stays in its task; cancelling only closes the dialog.
		    if (keyCode==KeyEvent.KEYCODE_BACK) {
		         new AlertDialog.Builder(this).setPositiveButton("确定", new  DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog,int which) {
		                   Intent intent = new Intent(Intent.ACTION_MAIN);
		                      intent.addCategory(Intent.CATEGORY_HOME);
		                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                      startActivity(intent);
		                    }
		            }).setNegativeButton("取消",  new DialogInterface.OnClickListener() {
		                    @Override
		                     public void onClick(DialogInterface dialog, int which) {

		            }
		            }).setTitle("确定要退出么?").create().show();
		            // the question in place of the default handling, which closed the screen
		            return true;
		           }
		            return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onRestart() {
			super.onRestart();
			if(!AppData.getInstance().isLogin()){
			}
		}
}
