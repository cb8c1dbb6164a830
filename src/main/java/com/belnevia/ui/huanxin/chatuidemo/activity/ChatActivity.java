/*
 * Consultation chat with one patient over the EMChatManager SDK. setUpView opens the SDK
 * conversation for "huser" plus the patient id and merges into it the messages kept by
 * HXDBManager, and a registered event listener stores and shows incoming messages from that
 * patient. Typed text, templates, picked images and held-down voice notes all end in send, which
 * stores the body, adds it to the conversation and hands it to the SDK; images and voice are
 * uploaded to object storage first. Closing sends a close message, then calls the server and
 * finishes the screen on success.
 */
package com.belnevia.ui.huanxin.chatuidemo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppConstant;
import com.belnevia.app.AppData;
import com.belnevia.app.YiApplication;
import com.belnevia.db.bean.YiMessage;
import com.belnevia.health.R;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.ui.huanxin.chatuidemo.adapter.MessageAdapter;
import com.belnevia.ui.huanxin.chatuidemo.db.HXDBManager;
import com.belnevia.util.FileUtils;
import com.belnevia.util.OssFileUploadsUtils;
import com.belnevia.util.webapi.WebApiHelper;
import com.belnevia.util.webapi.interfaces.MyListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.PathUtil;

import java.io.File;
import java.util.List;

/**
 * Chat with a patient over the chat cloud. Every message is a text message whose body is the JSON
 * that HXDBManager builds; images and voice go to object storage first and travel as their url.
 */
public class ChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code that onActivityResult matches to identify the image picker's result.
	 */
	private static final int REQUEST_CODE_PICTURE = 1;
	// the server's call that finishes a consultation
	public static final String CLOSE_URL = AppConstant.HTTP_HOST_NAME + "/health/treat/hx/closetreat";

	protected View barBottom;
	protected View rightBtn;
	protected ListView listView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected EMConversation conversation;
	protected MessageAdapter adapter;
	protected RequestQueue mQueue;
	// the patient's chat name ("huser" + id) and the consultation
	protected String mUserTo;
	protected String mUserToRecordid;
	private EditText mEditText;
	/**
	 * Non-null only while a recording runs; stopRecording uses null to tell that nothing is being
	 * recorded.
	 */
	private MediaRecorder recorder;
	String voiceFilePath;
	/**
	 * elapsedRealtime at the start of recording, used to compute the voice length in whole
	 * seconds.
	 */
	private long voiceStart;

	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			final EMMessage message = (EMMessage) event.getData();
			// Messages from anyone other than this chat's patient are ignored here.
			if (!mUserTo.equals(message.getFrom()))
				return;
			// Posted to the UI thread because the adapter and list are touched.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only text messages are stored, with the patient as sender and the doctor as
					// receiver; any other type still refreshes the list.
					if (message.getType() == EMMessage.Type.TXT)
						store(((TextMessageBody) message.getBody()).getMessage(), mUserTo, "huser" + AppData.getInstance().getUserId());
					adapter.refresh();
					listView.setSelection(adapter.getCount() - 1);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content must be set before initView looks up its views.
		setContentView(R.layout.activity_chat);
		mQueue = Volley.newRequestQueue(this);
		initView();
		setUpView();
	}

	protected void initView() {
		barBottom = findViewById(R.id.bar_bottom);
		rightBtn = findViewById(R.id.right_btn);
		listView = (ListView) findViewById(R.id.list);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		mEditText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mEditText.getText().toString().trim();
				if (text.length() > 0) {
					send(HXDBManager.getHXDBManager().buildMessage(YiMessage.MsgType.PLANTEXT, text, mUserToRecordid, null));
					mEditText.setText("");
				}
			}
		});
		findViewById(R.id.btn_template).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatActivity.this, ChatTemplateActivity.class));
			}
		});
		findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_PICTURE);
			}
		});
		findViewById(R.id.btn_voice).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Recording lasts as long as the button is held: press starts it, release stops
				// and sends it.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					startRecording();
				else if (event.getAction() == MotionEvent.ACTION_UP)
					stopRecording();
				// Consumes the whole gesture so that the button receives the matching ACTION_UP.
				return true;
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClose();
			}
		});
	}

	public void setUpView() {
		Intent intent = getIntent();
		// The chat name is "huser" plus the patient id, the same form used for the doctor as
		// sender.
		mUserTo = "huser" + intent.getStringExtra("userId");
		mUserToRecordid = intent.getStringExtra("recordId");
		((TextView) findViewById(R.id.name)).setText(intent.getStringExtra("name"));
		// only a consultation still going on takes messages
		if (!"chating".equals(intent.getStringExtra("chatState"))) {
			barBottom.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
		conversation = EMChatManager.getInstance().getConversation(mUserTo);
		adapter = new MessageAdapter(this, conversation);
		listView.setAdapter(adapter);
		// Registered here and unregistered in onDestroy.
		EMChatManager.getInstance().registerEventListener(eventListener);
		// Fills the conversation from the local store before the first display.
		onRefresh();
	}

	/**
	 * Adds the messages of the local store that the conversation does not hold yet.
	 */
	@Override
	public void onRefresh() {
		// Each stored body is JSON carrying a msgId; messages already in the conversation are
		// matched by that msgId and skipped, so repeated pulls add no duplicate rows.
		List<EMMessage> stored = HXDBManager.getHXDBManager().getMessage(mUserTo);
		for (EMMessage message : stored) {
			String content = ((TextMessageBody) message.getBody()).getMessage();
			if (!holds(content)) {
				// the body's msgId is the time in seconds
				message.setMsgTime(Math.round(Double.valueOf(HXDBManager.getHXDBManager().getBody(content).getMsgId()) * 1000));
				conversation.addMessage(message);
			}
		}
		adapter.refresh();
		swipeRefreshLayout.setRefreshing(false);
	}

	// whether a message with the body's msgId is in the conversation
	private boolean holds(String content) {
		// A linear scan over the text bodies comparing msgIds, so one refresh costs the number of
		// stored messages times the number of held messages.
		String msgId = HXDBManager.getHXDBManager().getBody(content).getMsgId();
		for (EMMessage m : conversation.getAllMessages())
			if (m.getBody() instanceof TextMessageBody
					&& msgId.equals(HXDBManager.getHXDBManager().getBody(((TextMessageBody) m.getBody()).getMessage()).getMsgId()))
				return true;
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a template picked on the template screen goes into the input
		if (YiApplication.TEMPLATE_CONTENT != null && YiApplication.TEMPLATE_CONTENT.length() > 0) {
			mEditText.setText(YiApplication.TEMPLATE_CONTENT);
			mEditText.setSelection(mEditText.length());
			YiApplication.TEMPLATE_CONTENT = "";
		}
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onDestroy();
	}

	// keeps a message in the local store
	private void store(String content, String sender, String receiver) {
		// The stored row's id is the msgId parsed from the JSON body, the same key that onRefresh
		// and holds compare.
		HXDBManager.getHXDBManager().insertMessage(YiMessage.fromString(content), sender, receiver, mUserToRecordid,
				HXDBManager.getHXDBManager().getBody(content).getMsgId());
	}

	/**
	 * Sends a message body to the patient, keeps it in the local store and shows it.
	 */
	protected void send(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(mUserTo);
		// Stored before sending, so the message stays in the local store even if the SDK reports a
		// failure later.
		store(content, "huser" + AppData.getInstance().getUserId(), mUserTo);
		// Shown at once with the list scrolled to the bottom, ahead of the SDK's result.
		conversation.addMessage(message);
		adapter.refresh();
		listView.setSelection(adapter.getCount() - 1);
		// Only a failure is reported, as a toast on the UI thread; success needs nothing further.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败 " + error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Puts a local file into object storage, then sends its url as an image or voice message.
	 */
	private void upload(final String path, String bucket, final String duration) {
		// A null duration marks an image; voice uploads always pass a duration.
		final boolean image = duration == null;
		new OssFileUploadsUtils(getApplicationContext(), bucket, OssFileUploadsUtils.UPLOAD, path, new File(path).getName(),
				image ? "image" : "audio") {
			@Override
			public void onSuccessResponse(final String ossPath, String objectKey) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The uploaded url becomes the message content, with the local path
						// alongside it and, for voice, the length in seconds.
						send(image ? HXDBManager.getHXDBManager().buildMessage(YiMessage.MsgType.IMAGE, ossPath, mUserToRecordid, path)
								: HXDBManager.getHXDBManager().buildVoiceMessage(YiMessage.MsgType.AUDIO, ossPath, mUserToRecordid, duration, path));
					}
				});
			}

			@Override
			public void onProgressing(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onErrorResponse(String objectKey) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues only for a successful pick that carries a content uri; if FileUtils.getPath
		// finds no file path, nothing is sent.
		if (requestCode == REQUEST_CODE_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = FileUtils.getPath(this, data.getData());
			if (path != null)
				upload(path, AppConstant.BUCKET_IMAGE, null);
		}
	}

	private void startRecording() {
		// The file is named by the current time in milliseconds under the SDK's voice folder and
		// recorded in AMR narrowband.
		voiceFilePath = PathUtil.getInstance().getVoicePath() + "/" + System.currentTimeMillis() + ".amr";
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFilePath);
			recorder.prepare();
			recorder.start();
			voiceStart = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			// A failed setup leaves recorder null, so the release on button-up returns early.
			recorder = null;
			Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		if (recorder == null)
			return;
		recorder.stop();
		recorder.release();
		recorder = null;
		// Whole seconds, rounded down: holding for 1.9 s gives 1, while 0.8 s gives 0 and the
		// recording is discarded.
		long seconds = (SystemClock.elapsedRealtime() - voiceStart) / 1000;
		File file = new File(voiceFilePath);
		// a voice under a second is not sent
		if (seconds < 1 || !file.exists()) {
			// A recording that is too short is deleted instead of uploaded.
			file.delete();
			Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		upload(voiceFilePath, AppConstant.BUCKET_AUDIO, String.valueOf(seconds));
	}

	/**
	 * Ends the consultation: the close message to the patient, then the server.
	 */
	private void confirmClose() {
		new AlertDialog.Builder(this).setTitle("您确定要结束咨询吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// One msgId ties the close message to the server call.
						String msgId = IMCore.getMsgId();
						YiMessage m = new YiMessage();
						m.setType(YiMessage.MsgType.PLANTEXT);
						m.setBody(AppData.getInstance().getNickName() + "医生" + "结束咨询");
						m.addParam("msgId", msgId);
						// kCloseType marks this text as the closing message.
						m.addParam("kCloseType", "1");
						m.addParam("kReceiver", mUserTo);
						m.addParam("kSender", "huser" + AppData.getInstance().getUserId());
						m.addParam("logoImage", AppData.getInstance().getLogo());
						m.addParam("recordid", mUserToRecordid);
						// Sent and stored like any other message before the server is told.
						send(m.toString());
						WebApiHelper.sendClose(CLOSE_URL, mUserToRecordid, msgId, new MyListener<String>() {
							@Override
							public void onResponse(String response) {
								// The screen closes only once the server has accepted the close;
								// on failure it stays open, with the close message already sent.
								finish();
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ChatActivity.this, R.string.toast_network_fail, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
