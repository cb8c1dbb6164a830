/*
 * Shows full-screen pickers in a PopupWindow anchored at the bottom of the screen, and writes the
 * user's choice into a caller's TextView. Both popDatePicker overloads inflate the same list
 * layout, show it, and pass it to setValue, which fills the list through myAdapter. Tapping a row
 * copies its label and matching id into the target view and AppConstant.DEPID, then closes the
 * window. popCityLayout shows an area wheel instead; on confirm it stores the chosen province and
 * city ids in AppConstant. The most recently opened wheel is held in the static areasWheel field,
 * and the confirm handler reads it from there.
 */
package com.belnevia.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevia.app.AppConstant;
import com.belnevia.health.R;
import com.belnevia.util.wheelview.AreasWheel;

public class PopUtil {
    /**
     * Each popCityLayout call overwrites this field, and a confirm handler reads it only at click
     * time. If two city popups are open at once, both confirm buttons read the newer wheel.
     */
    static AreasWheel areasWheel;

    /**
     * Lists arr in a popup over textView. arrID must have at least as many entries as arr, because
     * tapping row i reads arrID[i].
     */
    public static void popDatePicker(final Context context, final TextView textView, final String[] arr,
                                     final String[] arrID) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.doc_jobtitle, null);
        // The final true makes the window focusable, so it takes key and touch focus while it is
        // shown.
        final PopupWindow popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setAnimationStyle(R.style.date_picker_popwindow_anim_style);
        // The anchor view only supplies the window token; the gravity places the popup at the
        // bottom centre of the screen.
        popWindow.showAtLocation(textView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setValue(context, layout, popWindow, textView, arr, arrID);
    }

    /**
     * Same as the overload above, except the view with id number_picker_cancel shows title instead
     * of its text from the layout.
     */
    public static void popDatePicker(final Context context, final TextView textView, final String[] arr,
                                     final String[] arrID, String title) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.doc_jobtitle, null);
        TextView number_picker_cancel = (TextView) layout.findViewById(R.id.number_picker_cancel);
        number_picker_cancel.setText(title);
        final PopupWindow popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setAnimationStyle(R.style.date_picker_popwindow_anim_style);
        popWindow.showAtLocation(textView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setValue(context, layout, popWindow, textView, arr, arrID);
    }

    /**
     * Attaches the adapter and a listener on the OK view. OK only closes the window and leaves
     * textView unchanged, so a value is chosen only by tapping a row.
     */
    public static void setValue(Context context, View layout, final PopupWindow popWindow, final TextView textView,
                                final String[] arr, final String[] arrID) {
        TextView number_picker_cancel = (TextView) layout.findViewById(R.id.number_picker_cancel);
        TextView number_picker_ok = (TextView) layout.findViewById(R.id.number_picker_ok);
        ListView listview = (ListView) layout.findViewById(R.id.listview);
        listview.setAdapter(new myAdapter(context, arr, textView, popWindow, arrID));
        number_picker_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissPop(popWindow);
            }
        });

    }

    /**
     * The isShowing check lets a row tap and an OK tap both call this without dismissing twice.
     */
    private static void dismissPop(PopupWindow popWindow) {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }


    /**
     * On confirm, writes the wheel's area text into textView and its ids into AppConstant.
     * yiyuanText may be null; it is cleared only when an area that was already shown changes.
     */
    public static void popCityLayout(Context context, final TextView textView, final TextView yiyuanText,
                                     String title) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pop_city_layout, null);
        TextView number_picker_cancel = (TextView) layout.findViewById(R.id.number_picker_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.number_picker_ok);
        areasWheel = (AreasWheel) layout.findViewById(R.id.aw_location_selector_wheel);
        number_picker_cancel.setText(title);
        ok.setText("确定");
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.date_picker_popwindow_anim_style);
        popupWindow.showAtLocation(textView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before setText so that the old area can be compared with the new one below.
                String oldArea = textView.getText().toString();
                dismissPop(popupWindow);
                textView.setText(areasWheel.getArea());
                AppConstant.provinceId = areasWheel.getProvinceId();
                AppConstant.cityId = areasWheel.getCityId();
                // Example: old text "A" and new text "B" clears yiyuanText. Old text "" (a first
                // pick), or old "A" and new "A", leaves it as it is.
                if (oldArea != null && !oldArea.equals("") && !oldArea.equals(textView.getText().toString())) {
                    if (yiyuanText != null) {
                        yiyuanText.setText("");
                    }
                }
            }
        });
    }


    /**
     * Row adapter for the picker list. It keeps the target TextView and the popup so that one tap
     * can fill the first and close the second.
     */
    static class myAdapter extends BaseAdapter {
        String[] arr;
        String[] arrID;
        Context context;
        TextView tv;
        PopupWindow popupWindow;

        public myAdapter(Context context, String[] arr, TextView tv, PopupWindow popupWindow, String[] arrID) {
            this.arr = arr;
            this.context = context;
            this.tv = tv;
            this.arrID = arrID;
            this.popupWindow = popupWindow;
        }

        @Override
        public int getCount() {
            return arr.length;
        }

        @Override
        public Object getItem(int i) {
            return arr[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Every call inflates a fresh row and ignores the recycled view argument, so each row
            // gets its own listener bound to its own index i.
            View contentView = LayoutInflater.from(context).inflate(R.layout.poplistview_item, null);
            final TextView textView = (TextView) contentView.findViewById(R.id.tv_item);
            textView.setText(arr[i]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label goes into the text, and the id goes into the tag and into
                    // AppConstant.DEPID, so later code can read the id from either place.
                    tv.setText(arr[i]);
                    tv.setTag(arrID[i]);

                    AppConstant.DEPID = arrID[i];
                    dismissPop(popupWindow);
                }
            });
            return contentView;
        }
    }


}
