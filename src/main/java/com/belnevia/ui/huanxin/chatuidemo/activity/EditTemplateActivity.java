/*
 * Edits one chat template of at most 100 characters and saves it through the ORMLite template DAO.
 * An intent extra "id" above 0 marks an existing template: its templateTime is reused, so
 * createOrUpdate replaces that row. Otherwise the current time becomes templateTime and an
 * analytics event is logged. Leaving through the title-bar left button or the back key first asks
 * for confirmation in a dialog that cannot be dismissed any other way.
 */
package com.belnevia.ui.huanxin.chatuidemo.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.db.TemplateDB.DatabaseHelper;
import com.belnevia.db.bean.TemplateModel;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.umeng.analytics.MobclickAgent;

/**
 * 模板添加
 */
public class EditTemplateActivity extends CustomTitleFragmentActivity implements View.OnClickListener {
	private EditText mEditText;
	private TextView textNumber;
	private View editLayout;
	/**
	 * content and id come from the launching intent; id 0 means a new template.
	 */
	String content = "";
	long id = 0;
	private RuntimeExceptionDao<TemplateModel, String> templateDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_template_layout);
		super.onCreate(savedInstanceState);

		try {

			// When the extras are absent, content is null and id is 0, and initViews treats that
			// as a blank new template.
			content = getIntent().getStringExtra("content");
			id = getIntent().getLongExtra("id", 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();
	}

	protected void initViews() {

		templateDao = DatabaseHelper.getHelper().getTemplateDao();

		setTitleBarRightBtnText("添加");
		editLayout = findViewById(R.id.edit_layout);
		editLayout.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.add_template_edit);
		// LengthFilter stops input at 100 characters, the same limit the counter text shows.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		textNumber = (TextView) findViewById(R.id.add_template_text_number);
		if (content != null && !content.equals("")) {
			mEditText.setText(content);
		}
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against the 100 limit; for example, 12 characters give
				// "12/100".
				textNumber.setText(s.toString().length() + "/100");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	// 标题栏左边按钮
	@Override
	public void onTitleBarLeftBtnClick(View v) {
		showDiscardDialog();
	}

	// 标题栏右边按钮的点击事件
	@Override
	public void onTitleBarRightBtnClick(View v) {

		try {
			// Whitespace-only input counts as empty, and the text that gets saved is trimmed.
			if (mEditText.getText().toString() != null && !mEditText.getText().toString().trim().equals("")) {
				TemplateModel templateModel = new TemplateModel();
				templateModel.setTemplateContent(mEditText.getText().toString().trim());
				// For example, id 42 from the intent keeps templateTime 42, so the existing row is
				// overwritten rather than a second one added.
				if (id > 0) {
					templateModel.setTemplateTime(id);
				} else {
					templateModel.setTemplateTime(System.currentTimeMillis());
					MobclickAgent.onEvent(this, "addtempale");
				}

				// createOrUpdate inserts a new row or updates the one with the same id. The screen
				// closes only after that call returns without throwing.
				templateDao.createOrUpdate(templateModel);
				finish();
			} else {
				showMsgDialog("添加模板内容不能为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processHandlerMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_layout:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Tapping the area around the editor toggles the soft keyboard.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows the discard confirmation in place of the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 重写返回键事件
			showDiscardDialog();
			// Returning true consumes the key, so the activity is not closed before the dialog is
			// answered.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 对话框
	private void showDiscardDialog() {

		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定放弃编辑？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				EditTemplateActivity.this.finish();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});

		// Because the dialog is not cancelable, it closes only through its confirm or cancel
		// button.
		builder.setCancelable(false).create().show();

	}
}
