/*
 * Hosts one ConversationFragment in the main content area and sets it up from the "ActivType"
 * intent extra, which picks the title and decides whether the title bar's right image button is
 * resized and given an icon. onCreate reads that extra before initViews, because the fragment
 * arguments and the title depend on it. Tapping the right image button opens a full-screen popup
 * menu whose rows, drawn by the inner GroupAdapter, either clear or delete all unread messages for
 * the current user through IMSDK. After either action it broadcasts "Conversation_MESSAGE". The
 * unread total is read from IMSDK in onCreate and again on every onStart.
 */
package com.belnevia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.common.ActionSheet;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.ui.fragment.ConversationFragment;
import com.belnevia.util.YiLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ActionSheet.ActionSheetListener, but both of its callbacks have empty bodies here.
 */
public class ConversationActivity extends CustomTitleFragmentActivity implements ActionSheet.ActionSheetListener {


    private PopupWindow popupWindow;
    private ListView lv_group;
    private List<String> groups;
    private View view;
    public static boolean isForeground = false; // 保持 推送的前后台状态
    /**
     * GetCounts overwrites totalMsg on each call, and countsMsg receives the same value in
     * onCreate and onStart.
     */
    private int countsMsg, totalMsg;
    private String ActivType;
    private EditText msgText;
    // 界面相关
    private FragmentManager mFragmentManager;
    /**
     * Holds the fragment currently shown in R.id.main_content; initViews compares against it so
     * the same fragment is not added or shown twice.
     */
    private Fragment mContent = null;
    // fragment
    private ConversationFragment mConversationFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, since Android rejects window
        // features once content is set; both run before super.onCreate so the base class works on
        // a layout that is already in place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_conversation); // 设置界面
        super.onCreate(savedInstanceState); // 原始框架（标题栏，左，中，右按钮改造）完成
        AppManager.getAppManager().addActivity(this);   //  添加保存界面管理

        // Read here because initViews calls equals on it. A value other than "MsgType" or
        // "AdvType" leaves the fragment with no ActivType argument and keeps the default title.
        ActivType = getIntent().getExtras().getString("ActivType");

        initViews();
        initDatas();
        // onStart runs after onCreate and fetches the count again, so this first value is soon
        // replaced.
        countsMsg = GetCounts();
        installListeners();
    }
    @Override
    protected void onDestroy() {
        uninstallListeners();
        super.onDestroy();
    }
    /**
     * 标题栏右侧方文字按钮的响应事件
     */
    @Override
    public void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);

    }
    /**
     * 设置标题栏右侧方按钮的图片资源
     */
    @Override
    public void setTitleBarRightImageBtnSrc(int resId) {
        super.setTitleBarRightImageBtnSrc(resId);
    }


    @Override
    protected void onStart() {
        super.onStart();
        countsMsg = GetCounts();
        // 获得未读消息总数
    }
    /**
     * 获得未受消息数目
     */
    public int GetCounts() {

        // The IMSDK owner key is the user id prefixed with "huser", so user id 42 gives "huser42";
        // the popup's click handler builds the same key.
        String ownerId = "huser" + AppData.getInstance().getUserId();
        totalMsg = IMSDK.getInstance().totalUnReadMsg(ownerId);
        return totalMsg;
    }
    protected void initViews() {

        // 填充fragment
        mFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // The fragment and its arguments are built only on the first call, while
        // mConversationFragment is still null.
        if (mConversationFragment == null) { // 消息fragment
            mConversationFragment = new ConversationFragment();
            Bundle bundleMesFragment = new Bundle();
            // ActivType must be non-null here. "MsgType" sets the title, resizes the right image
            // button and gives it an icon, while "AdvType" only sets the title.
            if(ActivType.equals("MsgType"))
            {
                bundleMesFragment.putString("ActivType",
                        "MsgType");
                setTitle("咨询消息");
                if (mTitleRightImgBtn != null) {
                    // The cast assumes the button sits in a RelativeLayout. The values are pixels:
                    // 120 wide, 100 high, with a -20 right margin that pushes it past the bar's
                    // right edge.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleRightImgBtn
                            .getLayoutParams();
                    params.height = 100;
                    params.width = 120;
                    params.rightMargin = -20;
                    mTitleRightImgBtn.setLayoutParams(params);
                }
                setTitleBarRightImageBtnSrc(R.drawable.btn_title_info_selector);
            }else if(ActivType.equals("AdvType"))
            {
                setTitle("咨询患者");
                bundleMesFragment.putString("ActivType",
                        "AdvType");
            }
            mConversationFragment.setArguments(bundleMesFragment);
        }

        // 切换fragment
        Fragment to = mConversationFragment;
        // On the first call mContent is null, so nothing is hidden and the fragment is added to
        // R.id.main_content. Later calls with the same target skip the transaction entirely.
        if (mContent != to) {
            // A fragment that is already added is shown instead, because adding the same instance
            // a second time throws.
            if (!to.isAdded()) { // 先判断是否被add过
                if (mContent != null) {
                    fragmentTransaction.hide(mContent); // 隐藏当前的fragment
                }
                fragmentTransaction.add(R.id.main_content, to).commit(); // 添加到Activity布局文件中
            } else {
                if (mContent != null) {
                    fragmentTransaction.hide(mContent); // 隐藏当前的fragment
                }
                fragmentTransaction.show(to).commit(); // 显示新的fragment
            }

            // Recording the target is what stops a repeated initViews from running the transaction
            // again.
            mContent = to;
        }

    }

    protected void initDatas() {

    }

    /**
     * An empty hook called from onCreate after initDatas; uninstallListeners is its counterpart
     * and runs in onDestroy before super.onDestroy.
     */
    protected void installListeners() {

    }

    protected void uninstallListeners() {

    }

    /**
     * 连接上聊天服务器后回调方法
     */
    protected void onAuthed() {
        YiLog.getInstance().i("onAuthed");
    }

    /**
     * 标题栏右侧方图片按钮的响应事件
     */
    @Override
    public void onTitleBarRightImgBtnClick(View v) {
        // The popup is offered only after initViews has set mContent.
        if (mContent != null) {
            showWindow(v);
        }
    }
    /**
     * Builds the popup and its list only once, keeping popupWindow, view, lv_group and groups in
     * fields. On every call it reapplies the focus, the outside-touch setting, the background and
     * both listeners before showing the popup below the title bar.
     */
    private void showWindow(View v) {
        // 利用layoutInflater获得View
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.group_list, null);
            lv_group = (ListView) view.findViewById(R.id.lvGroup);
            // 设置内容适配器
            groups = new ArrayList<String>();
            // Row order matters, because the item click handler maps position 0 to marking all as
            // read and position 1 to deleting all.
            groups.add("全部标记已读");
            groups.add("全部删除");
            GroupAdapter adapter = new GroupAdapter(this, groups);
            lv_group.setAdapter(adapter);
            // 实例化popupWindow
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // 控制popupWindow消失
        popupWindow.setFocusable(true);
        // Focus plus outside touch, together with the background drawable set next, let taps
        // outside the popup and the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明黑色
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // The popup fills the screen, so lifting a finger anywhere on its root view closes it;
        // returning true consumes every event on that view.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int xPos = manager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getHeight() / 2;
        // Anchored to the inherited rl_titlebar so the popup opens just below the title bar.
        popupWindow.showAsDropDown(rl_titlebar, xPos, 0);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String ownerId = "huser" + AppData.getInstance().getUserId();
                // Both actions change IMSDK state first and then send the same
                // "Conversation_MESSAGE" broadcast through IMService's application context; only
                // the IMSDK call differs between them.
                if(position == 0)
                { // 全部标记已读
                    Intent intentCon = new Intent();
                    intentCon.setAction("Conversation_MESSAGE");
                    IMSDK.getInstance().clearAllUnReadMsg(ownerId);
                    IMService.getInstance().getApplicationContext()
                            .sendBroadcast(intentCon);
                }else if (position ==1) // 全部删除
                {
                    Intent intentCon = new Intent();
                    intentCon.setAction("Conversation_MESSAGE");
                    IMSDK.getInstance().delAllUnReadMsg(ownerId);
                    IMService.getInstance().getApplicationContext()
                            .sendBroadcast(intentCon);
                }
                // The popup is dismissed after any row click, whichever action ran.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Empty ActionSheet callback, so action sheet dismissals are ignored; onOtherButtonClick below
     * is empty as well.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, View v, int index) {
    }

    /**
     * An inner, non-static adapter over a list of strings, so it keeps a reference to the
     * activity. Positions double as item ids, and each row is a group_item_view TextView.
     */
    public class GroupAdapter extends BaseAdapter {
        private Context context;
        private List<String> grouplist;

        public GroupAdapter(Context context, List<String> grouplist) {
            this.context = context;
            this.grouplist = grouplist;
        }

        @Override
        public int getCount() {
            return grouplist.size();
        }

        @Override
        public Object getItem(int position) {
            return grouplist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when convertView is null, and its TextView is cached in a
            // ViewHolder tag, so findViewById runs once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
                viewHolder.groupItem = (TextView) convertView.findViewById(R.id.groupItem);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Color and text are set on every bind because a recycled view may still hold another
            // position's content.
            viewHolder.groupItem.setTextColor(Color.BLACK);
            viewHolder.groupItem.setText(grouplist.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView groupItem;
        }
    }

}
