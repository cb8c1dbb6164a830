/*
 * Downloads the file attached to a chat message to that message's local path, showing progress in
 * a bar, then opens the file and closes. The SDK download callbacks each hop to the UI thread
 * before touching views or finishing. On failure the partly written local file is deleted and a
 * toast shows the error before the activity closes.
 */
package com.belnevia.ui.huanxin.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belnevia.health.R;
import com.belnevia.util.FileUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
	private File file;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The caller must put a FileMessageBody under "msgbody"; its local URL is both the
		// download target and the file opened afterwards.
		FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");

		file = new File(messageBody.getLocalUrl());
		Map<String, String> headers = new HashMap<String, String>();

		// The share-secret header is sent only when the body carries a non-empty secret; otherwise
		// the header map stays empty.
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
			headers.put("share-secret", messageBody.getSecret());
		}

		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(),
				messageBody.getLocalUrl(), headers, new EMCallBack() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								FileUtils.openFile(file,
										ShowNormalFileActivity.this);
								finish();
							}
						});

					}

					@Override
					public void onProgress(final int progress, String status) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressBar.setProgress(progress);
							}
						});

					}

					@Override
					public void onError(int error, final String msg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Removes whatever was written before the failure so no incomplete
								// file remains at the local path.
								if (file != null && file.exists() && file.isFile()) {
									file.delete();
								}

								String errorPrefix = getResources()
										.getString(R.string.Failed_to_download_file);
								Toast.makeText(ShowNormalFileActivity.this,
										errorPrefix + msg, Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						});

					}
				});

	}

}
