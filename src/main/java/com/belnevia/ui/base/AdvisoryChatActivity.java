/*
 * Chat screen for an advisory conversation built on BaseChatActivity. It adds a collapsible
 * evaluation panel showing three star scores and a comment, all taken from the launching intent.
 * initChat loads either a room name or the peer's vCard display name and posts it back as the
 * title. initViews binds the evaluation widgets that initDatas then fills, so initViews must run
 * first. initDatas also shows or hides the status bar and the comment button according to
 * chatType, while sending, record loading, XMPP responses and refresh are empty here.
 */
package com.belnevia.ui.base;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.adapter.ChatMsgViewAdapter;
import com.belnevia.app.AppData;
import com.belnevia.health.R;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.YiXmppRoomInfo;
import com.belnevia.sdk.api.YiXmppVCard;
import com.belnevia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryChatActivity extends BaseChatActivity {
    private TextView mStar1;
    private TextView mStar2;
    private TextView mStar3;
    private TextView mEvalutionMsg;
    private TextView mCommentTitle;
    private ImageView mCommentImage;

    @Override
    protected void initChat() {
        // A room JID loads room info for the title; any other address is treated as a single
        // contact and loads its vCard.
        if (StringUtils.isRoomJid(mUserTo)) {
            try {
                final YiXmppRoomInfo roomInfo = new YiXmppRoomInfo();
                roomInfo.load(this, mUserTo, false, true,
                        new YiXmppRoomInfo.YiXmppRoomInfoListener() {
                            @Override
                            public void onSuccess() {
                                // The title update is posted to the activity handler so that
                                // setTitle runs on the UI thread.
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setTitle(roomInfo.getName());
                                    }
                                });
                            }

                            // A failed load, like any exception caught below, leaves the title
                            // unchanged.
                            @Override
                            public void onFailed() {
                            }
                        });
            } catch (Exception e) {
            }
        } else {
            try {
                final YiXmppVCard vcard = new YiXmppVCard();
                vcard.load(this, mUserTo, false, true,
                        new YiXmppVCard.YiXmppVCardListener() {
                            @Override
                            public void onSuccess() {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setTitle(vcard.displayName());
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initAdapter(Object cursor) {
        // The adapter receives the current user as "huser" plus the user id; for example, user id
        // 42 gives "huser42".
        mAdapter = new ChatMsgViewAdapter(this, mGifEmotionUtils, (Cursor) cursor,
                "huser" + AppData.getInstance().getUserId(), mEmotionManager);
    }


    @Override
    protected void installListeners() {
        super.installListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mStar1 = (TextView) findViewById(R.id.comment_star1);
        mStar2 = (TextView) findViewById(R.id.comment_star2);
        mStar3 = (TextView) findViewById(R.id.comment_star3);
        mEvalutionMsg = (TextView) findViewById(R.id.comment_textView);
        mCommentTitle = (TextView) findViewById(R.id.comment_titile);
        mCommentImage = (ImageView) findViewById(R.id.comment_topImage);
        // Tapping the title toggles the panel: when it is selected, the comment text is visible,
        // the label reads close and the sl_x image is shown; tapping again hides the text and
        // restores sl.
        mCommentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentTitle.isSelected()) {
                    mEvalutionMsg.setVisibility(View.GONE);
                    mCommentTitle.setSelected(false);
                    mCommentTitle.setText("点击查看评价");
                    mCommentImage.setBackgroundResource(R.drawable.sl);
                } else {
                    mEvalutionMsg.setVisibility(View.VISIBLE);
                    mCommentTitle.setSelected(true);
                    mCommentTitle.setText("点击关闭");
                    mCommentImage.setBackgroundResource(R.drawable.sl_x);
                }
            }
        });
    }

    /**
     * Repeats the title click toggle; both read mCommentTitle's selected state, so either path
     * flips the same panel.
     */
    public void commentClick(View view) {
        if (mCommentTitle.isSelected()) {
            mEvalutionMsg.setVisibility(View.GONE);
            mCommentTitle.setSelected(false);
            mCommentTitle.setText("点击查看评价");
            mCommentImage.setBackgroundResource(R.drawable.sl);
        } else {
            mEvalutionMsg.setVisibility(View.VISIBLE);
            mCommentTitle.setSelected(true);
            mCommentTitle.setText("点击关闭");
            mCommentImage.setBackgroundResource(R.drawable.sl_x);
        }

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // A missing extra makes getStringExtra return null, and concatenation then shows "null分".
        mStar1.setText(getIntent().getStringExtra("star1") + "分");
        mStar2.setText(getIntent().getStringExtra("star2") + "分");
        mStar3.setText(getIntent().getStringExtra("star3") + "分");
        // The comment text is set only when the extra is present and non-empty; otherwise the view
        // keeps whatever text it had.
        if (getIntent().getStringExtra("evalutionmsg") != null
                && getIntent().getStringExtra("evalutionmsg").length() > 0) {
            mEvalutionMsg
                    .setText("评论:" + getIntent().getStringExtra("evalutionmsg"));
        }
        // Any other chatType leaves both views unchanged here.
        if (chatType == ChatType.CHATING) {// 正在咨询状态,隐藏咨询评价按钮
            mChatComment.setVisibility(View.GONE);
        } else if (chatType == ChatType.CHATHIDDENCOMMENT) {// 聊天记录状态,隐藏咨询评价按钮和输入框底部
            mChatStatusBar.setVisibility(View.GONE);
            mChatComment.setVisibility(View.GONE);
        } else if (chatType == ChatType.CHATSHOWCOMMENT) {// 显示咨询评价按钮,可以对当前量聊天进行评论
            mChatStatusBar.setVisibility(View.GONE);
            mChatComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overridden as a no-op: sending, like record loading and XMPP responses below, does nothing
     * in this screen.
     */
    @Override
    protected void sendYiIMMessage(String text, String msgType, long playTime,
            String upLoadAudioId) {
    }

    @Override
    protected void loadRecrod() {
    }

    @Override
    protected void onUIXmppResponse(XmppResult result) {
    }

    @Override
    List<String> getAllPoints() {
        return new ArrayList<String>();
    }

    @Override
    void refreshItem() {
    }

    @Override
    public void onRefresh() {
    }
}
