/*
 * Runs the first step of sign-up. It reads server parameters to decide whether an invite code is
 * required, validates the form, requests an SMS code and posts the registration, then opens
 * RegisterSecondActivity with the returned userId. All HTTP calls share one Volley queue, which is
 * created in onCreate and stopped in onDestroy. ifInvite is the shared state: it starts empty,
 * meaning the invite is optional, and becomes "0" only when the parameters response says the
 * invite is required. A separate XMPP path, started from the title bar button, connects and
 * reports register results through a handler message, and picked, captured or cropped avatars are
 * stored through YiXmppVCard.
 */
package com.belnevia.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.belnevia.common.ActionSheet;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.YiXmppListener;
import com.belnevia.sdk.api.YiXmppVCard;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.util.Algorithms;
import com.belnevia.util.FileUtils;
import com.belnevia.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends CustomTitleFragmentActivity implements
		CompoundButton.OnCheckedChangeListener, ActionSheet.ActionSheetListener,YiXmppListener{

	/**
	 * Sent through getHandler() after a successful XMPP register and handled in
	 * processHandlerMessage.
	 */
	private static final int MSG_REGISTER_SUCCESS = 0x0001;

	private EditText mInviteNum;
	private EditText mPhone;
	private EditText mCaptcha;
	private EditText mPassWord;
	private Button mRegisterBtn; 
	private CheckBox cb;
	private Button mSendCodeBtn;
	private TextView mregister_Agree;
	/**
	 * Stays "" until loadCommonParams stores the server's invitecode_if_required value; initViews,
	 * the send-code handler and validate treat only "0" as making the invite code mandatory.
	 */
	private String ifInvite="";
	private TextView mGenderTip;
	/**
	 * Created in register(); dismissed by both of its Volley callbacks and by handler.
	 */
	private ProgressDialog pd;
	private static final int REQ_CHOISE_PHOTO = 0x01;
	private static final int REQ_TAKE_PHOTO = 0x02;
	private static final int REQ_CROP_PHOTO = 0x03;
	/**
	 * Camera output target from FileUtils.generateImageUri(); after a cancelled capture or any
	 * crop result, its file is deleted and this field is reset to null.
	 */
	private Uri mImageUri;
	private Calendar mCalendar;
	private DatePickerDialog mDatePickerDialog = null;

	/**
	 * Shared by every request on this screen; it must exist before loadCommonParams queues into
	 * it.
	 */
	RequestQueue mQueue = null;

	/**
	 * Dismisses pd for any message, whatever its what value.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_register1);
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		AppManager.getAppManager().addActivity(this);
		// Volley delivers the parameters response on the main thread after onCreate returns, so
		// initViews has already bound mInviteNum when the listener changes its hint.
		loadCommonParams();
		initViews();
		onClick_UI();

	}

	@Override
	public void processHandlerMessage(Message msg) {
		// Only MSG_REGISTER_SUCCESS is handled; confirming its dialog finishes this activity.
		switch (msg.what) {
		case MSG_REGISTER_SUCCESS:
			cancelProgressDialog();
			showMsgDialog(getString(R.string.err_register_success),
					getString(R.string.str_ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RegisterActivity.this.finish();
						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	public void onTitleBarRightBtnClick(View view) {
		// Any non-empty invite text passes here, whatever ifInvite holds; the result of connect
		// arrives through onXmppResonpse.
		if (mInviteNum.getText().toString().length() < 1) {
			showMsgDialog(getString(R.string.err_register_invitenum));
			return;
		}

		showProgressDialog(R.string.str_registering);
		IMService.getInstance().setXmppListener(this);
		IMSDK.getInstance().connect("jid", "password");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so queued requests are not processed after the activity is
		// destroyed.
		mQueue.stop();
	}

	/**
	 * Each failure cancels the progress dialog and shows an error; a register success is forwarded
	 * as MSG_REGISTER_SUCCESS.
	 */
	protected void onUIXmppResponse(XmppResult result) {
		switch (result.what) {
		case XMPP_CONNECT:
			if (!result.success()) {
				cancelProgressDialog();
				showMsgDialog(getString(R.string.err_connecting_server_failed));
				return;
			} else {
				new YiXmppVCard();

			}

			break;

		case XMPP_REGISTER:
			if (!result.success()) {
				cancelProgressDialog();
				// The too-quickly error gets its own message, and every other register failure
				// shares a generic one.
				if (result.error == XmppResult.XmppError.XMPP_ERR_REGISTER_TOO_QUIKLY) {
					showMsgDialog(getString(R.string.err_register_too_quikly));
				} else {
					showMsgDialog(getString(R.string.err_register_failed));
				}
			} else {
				getHandler().sendEmptyMessage(MSG_REGISTER_SUCCESS);
			}

			break;

		}

	}

	protected void initViews() {
		mInviteNum = (EditText) findViewById(R.id.register_InviteNum);

		mPhone = (EditText) findViewById(R.id.register_Phone);
		mCaptcha = (EditText) findViewById(R.id.register_Captcha);
		mPassWord = (EditText) findViewById(R.id.register_PassWord);
		mSendCodeBtn = (Button) findViewById(R.id.register_sendCodeBtn);
		mregister_Agree = (TextView) findViewById(R.id.register_Agree);

		mRegisterBtn = (Button) findViewById(R.id.RegisterBtn);
		cb = (CheckBox) findViewById(R.id.register_cb);
		// ifInvite is normally still "" at this point, so the optional hint shows first and
		// loadCommonParams switches it if the server requires an invite.
		if(ifInvite.equals("0")){
			mInviteNum.setHint("请输入邀请码(必填)");
		}else{
			mInviteNum.setHint("请输入邀请码(选填)");
		}
		

		setTheme(R.style.ActionSheetStyleIOS7);
		mCalendar = Calendar.getInstance();
	}

	public void onClick_UI() {
		mSendCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order of checks: the invite (only when required), then the phone; an SMS code
				// request is sent only if these pass.
				String inviteNum = mInviteNum.getText().toString().trim();
				if(ifInvite.equals("0")){
				if (inviteNum.equals("")) {
					showMsgDialog("邀请码是必填项");
					return;
				} else if (!inviteNum.matches("^[0-9]*[1-9][0-9]*$")) {
					showMsgDialog("邀请码只能是数字");
					return;
				} else {
					// The invite check is only queued, so execution goes on to the phone check
					// below without waiting for its reply.
					try {
						String Url = "https://api.medapp.example/health/user/checkinvitecode";
						final Map<String, String> params = AppData
								.getInstance().getHttpParams();
						params.put("inviteCode", inviteNum);
						StringRequest stringRequest = new StringRequest(
								Request.Method.POST, Url,

								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										Log.d("TAG", "response -> " + response);
										Map<String, Object> result = JsonUtil
												.format(response, Map.class);
										// Status 0 means rejection, explained by msg; any other
										// status carries a result map.
										int status = Integer.parseInt((String) result
												.get("status"));
										String msg = (String) result.get("msg");
										if (status == 0) {
											showMsgDialog(msg);

										} else {
											Map<String, Object> invitResult = (Map<String, Object>) result
													.get("result");
											String invit = (String) invitResult
													.get("invit");
											String message = (String) invitResult
													.get("invitMsg");
											// A dialog shows invitMsg only when invit is not "1";
											// a value of "1" passes silently.
											if (!invit.equals("1")) {
												showMsgDialog(message);
											}
										}

									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										Log.e("TAG", error.getMessage(), error);
										showMsgDialog(R.string.toast_network_fail);
									}
								}) {
							@Override
							protected Map<String, String> getParams() {
								return params;
							};

							// Sets a 25,000 ms timeout, 0 retries and a backoff multiplier of 1.0,
							// so a slow reply fails once with no resend.
							public RetryPolicy getRetryPolicy() {
								return new DefaultRetryPolicy(
										25000,
										0,
										1.0f);
							}

						};
						mQueue.add(stringRequest);

					} catch (Exception e) {

					}

				}}
				final String phone = mPhone.getText().toString().trim();
				Log.d("tag-code","手机号码是"+phone);
				if (phone.equals("")) {
					showMsgDialog("手机号是必填项");
					return;
				} else if (!phone.matches("^[1][34578]\\d{9}")) {
					showMsgDialog("手机号非法");
					return;
				} else {
					// doInBackground only queues the request; Volley still delivers the callbacks
					// on the main thread.
					AsyncTask task = new AsyncTask() {
						@Override
						protected Object doInBackground(Object... params) {
							String url = "https://api.medapp.example/health/user/sms/vcode";
							StringRequest stringRequest = new StringRequest(
									Request.Method.POST, url,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											Log.d("TAG", "response -> "
													+ response);
											Map<String, Object> result = JsonUtil
													.format(response, Map.class);
											int status = Integer
													.parseInt((String) result
															.get("status"));
											String msg = (String) result
													.get("msg");
											if (status == 0) {
												showMsgDialog(msg);

											} else if (status == 1) {
												new TimeCountUtil(
														60 * 1000, 1000,
														RegisterActivity.this,
														mSendCodeBtn).start();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											Log.e("TAG", error.getMessage(),
													error);
											showMsgDialog(R.string.toast_network_fail);
										}
									}) {
								@Override
								protected Map<String, String> getParams() {
									// Built fresh for each request rather than taken from AppData,
									// with action "reg" and isDoctory "1".
									Map<String, String> map = new HashMap<String, String>();
									map.put("phone",phone);
									map.put("action", "reg");
									map.put("isDoctory", "1");
									return map;
								};
							};
							mQueue.add(stringRequest);
							return null;
						}

					};
					task.execute();

				}
			}
		});
		mregister_Agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "about");
				bundle.putString(
						"webUrl","https://api.medapp.example/health/page/aboutStatementDoctor.html");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is sent unless validate passes; each failing check shows its own dialog.
				if (validate()) {

					register();
				}

			}
		});

	}

	private void register() {

		try {

			// Touching outside the dialog closes it but leaves the queued request running.
			pd = ProgressDialog.show(this, "", "加载中，请稍后……");
			pd.setCanceledOnTouchOutside(true);

			String Url = "https://api.medapp.example/health/user/hx/registration ";
			// The common AppData params are extended with the form fields; the invite code is sent
			// even when it is empty and optional.
			final Map<String, String> params = AppData
					.getInstance().getHttpParams();
			params.put("inviteCode", mInviteNum.getText().toString().trim());
			params.put("isDoctor", "1");
			params.put("phone", mPhone.getText().toString().trim());
			params.put("vCode", mCaptcha.getText().toString().trim());
			// The typed password is not sent; the server receives the result of
			// Algorithms.hexDigest with the algorithm name "SHA1".
			params.put("password", Algorithms.hexDigest("",
							mPassWord .getText().toString().trim(),
					"SHA1"));
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, Url,

					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							pd.dismiss();
							Log.d("TAG", "response -> " + response);
							Map<String, Object> result = JsonUtil
									.format(response, Map.class);
							int status = Integer.parseInt((String) result
									.get("status"));
							String msg = (String) result.get("msg");
							// On any non-zero status, the returned userId goes to
							// RegisterSecondActivity under the key "userId", and this activity
							// stays on the back stack.
							if (status == 0) {
								showMsgDialog(msg);

							} else  {
								Map<String, Object> map = (Map<String, Object>) result
										.get("result");
								String userId 	= (String) map.get("userId");
								String userStatus	= (String) map.get("status");

								Intent intent = new Intent(
										RegisterActivity.this,
										RegisterSecondActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("userId", userId);
								intent.putExtras(bundle);
								startActivity(intent);


							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.getMessage(), error);
							pd.dismiss();
							showMsgDialog(R.string.toast_network_fail);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				};

				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(25000,
							0, 1.0f);
				}

			};
			mQueue.add(stringRequest);

		} catch (Exception e) {

		}

	}


	/**
	 * Checks follow form order and stop at the first failure, so each tap shows at most one
	 * dialog.
	 */
	public boolean validate() {
		String inviteNum = mInviteNum.getText().toString().trim();

		// The invite is checked only when ifInvite is "0"; otherwise any text, including empty
		// text, is accepted.
		if(ifInvite.equals("0")){
		if (inviteNum.equals("")) {
			showMsgDialog("邀请码是必填项");
			return false;
		}
		if (!inviteNum.matches("^[0-9]*[1-9][0-9]*$")) {
			showMsgDialog("邀请码只能是数字");
			return false;
		}
		}
		String Phone = mPhone.getText().toString().trim();
		if (Phone.equals("")) {
			showMsgDialog("手机号是必填项");
			return false;
		}
		if (!Phone.matches("^[1][34578]\\d{9}")) {
			showMsgDialog("手机号非法");
			return false;
		}

		String Captcha = mCaptcha.getText().toString().trim();
		if (Captcha.equals("")) {
			showMsgDialog("验证码是必填项");
			return false;
		}
		// Uses the same rule as the invite code, so "0000" is rejected and "0123" is accepted.
		if (!Captcha.matches("^[0-9]*[1-9][0-9]*$")) {
			showMsgDialog("请输入正确的验证码");
			return false;
		}

		String PassWord = mPassWord.getText().toString().trim();
		if (PassWord.equals("")) {
			showMsgDialog("密码是必填项");
			return false;
		} else if (PassWord.length() < 6) {
			showMsgDialog("请输入6-20位的密码");
			return false;

		} else if (!cb.isChecked()) {
			showMsgDialog("请选择服务条款");
			return false;
		}
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code other than RESULT_OK skips the upload; a successful capture is sent to
		// crop with 64 as the size argument.
		switch (requestCode) {
		case REQ_CHOISE_PHOTO:
			if (resultCode == RESULT_OK) {
				storeAvatar(data);
			}
			break;
		case REQ_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				String path = FileUtils.getPath(this, mImageUri);
				FileUtils.cropImageUri(this, path, 64, REQ_CROP_PHOTO);
			} else {
				// A cancelled capture deletes the temporary image file and clears the URI.
				if (mImageUri != null) {
					String path = FileUtils.getPath(this, mImageUri);
					File file = new File(path);
					if (file.exists())
						file.delete();
					mImageUri = null;
				}
			}
			break;
		case REQ_CROP_PHOTO:
			if (resultCode == RESULT_OK) {
				storeAvatar(data);
			}
			// Cleanup of the temporary file runs after every crop, successful or not.
			if (mImageUri != null) {
				String path = FileUtils.getPath(this, mImageUri);
				File file = new File(path);
				if (file.exists())
					file.delete();
				mImageUri = null;
			}
			break;
		}
	}

	/**
	 * Null data does nothing; otherwise the "data" bitmap is compressed and stored on IMSDK's
	 * background service.
	 */
	protected void storeAvatar(Intent data) {
		if (data != null) {
			final Bitmap bitmap = data.getParcelableExtra("data");
			IMSDK.getInstance().getBackgroundService().execute(new Runnable() {
				@Override
				public void run() {
					ByteArrayOutputStream baos = null;
					try {
						baos = new ByteArrayOutputStream();
						// Compresses to JPEG at quality 60 in memory; those bytes become the
						// avatar.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
						// the avatar in one's own vCard on the IM host
						YiXmppVCard card = new YiXmppVCard();
						card.setAvatar(baos.toByteArray());
						card.store(null);
					} catch (Exception e) {
					} finally {
						if (baos != null) {
							try {
								baos.close();
							} catch (Exception e) {
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, View view, int index) {
		// Index 0 captures a photo with the camera into a new URI, and index 1 opens the gallery
		// picker; other indices are ignored.
		switch (index) {
		case 0:
			mImageUri = FileUtils.generateImageUri();
			FileUtils.doTakePhoto(this, mImageUri, REQ_TAKE_PHOTO);
			break;
		case 1:
			FileUtils.doChoicePhoto(this, 64, REQ_CHOISE_PHOTO);
			break;
		default:
			break;
		}
	}

	@Override
	public void onXmppResonpse(final XmppResult result) {
		// Posting through getHandler() runs onUIXmppResponse on that handler's looper rather than
		// on the calling thread.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				onUIXmppResponse(result);
			}
		});
	}
	
	// Loads the common server parameters to find out whether an invite code is required
	private void loadCommonParams() {
		try {
			// Version and client are fixed in the query string, and the POST body is the empty
			// params map.
			String Url = "https://api.medapp.example/health/user/getCommonParams?version=1.5&client=0";
			final Map<String, String> params = new HashMap<String, String>();
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, Url,

					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							
							Log.d("ht", "response -> " + response);
							Map<String, Object> result = JsonUtil
									.format(response, Map.class);
							int status = Integer.parseInt((String) result
									.get("status"));
							String msg = (String) result.get("msg");
							// Only status 1 is processed; any other status, or a network error,
							// leaves ifInvite at "".
							if (status == 1) {
								
								Map<String, Object> map = (Map<String, Object>) result
							                .get("result");
							        String required="";
							        List<Map<String, Object>> list = (List<Map<String, Object>>) map
							                .get("paramList");
							        // The last entry with paramKey invitecode_if_required wins,
							        // and if there is none, required stays "". For example, a
							        // paramValue of "0" sets ifInvite to "0" and shows the
							        // required hint.
							        for (Map<String, Object> param : list) {
							        	if(param.get("paramKey").equals("invitecode_if_required")){
							        		required=(String) param.get("paramValue");
							        		
							        	}
							        }
							       ifInvite=required;
							       if(required.equals("0")){
							       	mInviteNum.setHint("请输入邀请码(必填)");
							       }
													
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("ht", error.getMessage(), error);
							showMsgDialog(R.string.toast_network_fail);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				};

				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(25000,
							0, 1.0f);
				}

			};
			mQueue.add(stringRequest);

		} catch (Exception e) {

		}

	}
	
}
