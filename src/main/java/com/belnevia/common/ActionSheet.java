/*
 * A bottom sheet dialog fragment built through its Builder, which fills the fields of one new
 * sheet and shows it under the tag "actionSheet". onCreateDialog lays out a vertical panel of
 * buttons, each tagged with its index, with the cancel button tagged -1. A click records whether
 * cancel was pressed, reports any other index to the listener, and dismisses. onDismiss then
 * reports the dismissal with that cancel flag.
 */
package com.belnevia.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnevia.health.R;

/**
 * A sheet of buttons at the bottom of the screen: the other buttons in order, then cancel.
 * Tapping a button tells the listener and closes the sheet.
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, View view, int index);
	}

	private static final int CANCEL = -1;
	private String mCancelTitle;
	private String[] mTitles = new String[0];
	private boolean mCancelableOutside;
	private ActionSheetListener mListener;
	/**
	 * Starts true, so a dismissal without any button press, such as a back press or an outside
	 * touch, is reported as cancelled.
	 */
	private boolean mCancelled = true;
	/**
	 * Guards onDismiss so the listener hears of the dismissal at most once.
	 */
	private boolean mDismissed;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context ctx = getActivity();
		LinearLayout panel = new LinearLayout(ctx);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(R.color.reg_sheet_bg);
		// Indexes count from 0 in the order given to setOtherButtonTitles. With titles A and B, A
		// reports 0 and B reports 1.
		for (int i = 0; i < mTitles.length; i++)
			panel.addView(button(ctx, mTitles[i], i));
		// Without a cancel title the sheet has no cancel button.
		if (mCancelTitle != null)
			panel.addView(button(ctx, mCancelTitle, CANCEL));
		Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		dialog.setCanceledOnTouchOutside(mCancelableOutside);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private Button button(Context ctx, String title, int index) {
		Button b = new Button(ctx);
		b.setText(title);
		b.setTag(index);
		b.setOnClickListener(this);
		return b;
	}

	@Override
	public void onClick(View v) {
		// Every button gets an Integer tag in button(), so this unboxing holds for all of them.
		int index = (Integer) v.getTag();
		mCancelled = index == CANCEL;
		if (!mCancelled && mListener != null)
			mListener.onOtherButtonClick(this, v, index);
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!mDismissed && mListener != null)
			mListener.onDismiss(this, mCancelled);
		mDismissed = true;
	}

	public static class Builder {
		private final FragmentManager mFragmentManager;
		/**
		 * One sheet per builder; each setter writes straight into this sheet's fields.
		 */
		private final ActionSheet mSheet = new ActionSheet();

		public Builder(Context context, FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mSheet.mCancelTitle = title;
			return this;
		}

		/**
		 * Called with no titles, this stores an empty array, so only the cancel button appears.
		 */
		public Builder setOtherButtonTitles(String... titles) {
			mSheet.mTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mSheet.mCancelableOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mSheet.mListener = listener;
			return this;
		}

		public ActionSheet show() {
			mSheet.show(mFragmentManager, "actionSheet");
			return mSheet;
		}
	}
}
