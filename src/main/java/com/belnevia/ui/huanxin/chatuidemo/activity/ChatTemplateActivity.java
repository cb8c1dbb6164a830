/*
 * Lists the saved chat templates newest first and lets the user delete one, pick one, or open
 * EditTemplateActivity to add one. getList needs templateDao, which initViews sets. initDatas
 * creates the adapter and both listeners only when the query returns rows. onRestart refreshes the
 * existing adapter, or falls back to initDatas when no adapter was made yet. Picking a row stores
 * its text in YiApplication.TEMPLATE_CONTENT and closes the screen.
 */
package com.belnevia.ui.huanxin.chatuidemo.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnevia.app.YiApplication;
import com.belnevia.common.SwipeListView;
import com.belnevia.db.TemplateDB.DatabaseHelper;
import com.belnevia.db.bean.TemplateModel;
import com.belnevia.health.R;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.ui.base.CustomTitleActivity;
import com.belnevia.ui.huanxin.chatuidemo.adapter.TemplateAdapter;
import com.belnevia.util.IntentUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 聊天模板
 */
public class ChatTemplateActivity extends CustomTitleActivity {

    private SwipeListView mListView;
    private RuntimeExceptionDao<TemplateModel, String> templateDao;
    private TextView noContent;
    private TemplateAdapter templateAdapter;
    private TemplateModel templateModel;
    /**
     * Holds the most recent query result; every getList call overwrites it.
     */
    private List<TemplateModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Android window feature has to be requested before any content is set, so this line
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mokuai_layout);
        super.onCreate(savedInstanceState);
        setTitleBarRightBtnText("添加");

    }

    @Override
    protected void onUIXmppResponse(XmppResult xmppResult) {
    }

    @Override
    public void processHandlerMessage(Message msg) {
    }

    @Override
    protected void initViews() {
        mListView = (SwipeListView) findViewById(R.id.tab_conversation_list);
        noContent = (TextView) findViewById(R.id.no_content_id);
        templateDao = DatabaseHelper.getHelper().getTemplateDao();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An adapter exists only if an earlier initDatas found templates. Otherwise the whole list
        // is built now, so the first template added in the editor still shows up when the user
        // returns.
        if (templateAdapter != null) {
            list = getList();
            if (list != null && list.size() > 0) {

                templateAdapter.setData(list);
                templateAdapter.notifyDataSetChanged();
                noContent.setVisibility(View.GONE);
            } else {
                // An empty result is still pushed into the adapter so deleted rows disappear, and
                // the empty-state text takes the list's place.
                templateAdapter.setData(list);
                templateAdapter.notifyDataSetChanged();
                noContent.setVisibility(View.VISIBLE);
            }
        } else {
            initDatas();
        }
    }

    @Override
    protected void initDatas() {
        list = getList();
        if (list != null && list.size() > 0) {
            noContent.setVisibility(View.GONE);

            templateAdapter = new TemplateAdapter(this);
            templateAdapter.setData(list);
            // 删除事件
            templateAdapter.setOnDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each delete button's tag holds that template's templateTime. Only that field
                    // is set on the model passed to delete, so the delete depends on templateTime
                    // identifying the row.
                    long date = (Long) v.getTag();

                    TemplateModel templateModel = new TemplateModel();
                    templateModel.setTemplateTime(date);
                    templateDao.delete(templateModel);
                    templateAdapter.setData(getList());

                    // The list is queried again after the delete; when no rows are left, the
                    // empty-state text is shown.
                    if (getList() == null || getList().size() < 1) {
                        noContent.setVisibility(View.VISIBLE);
                    }

                    templateAdapter.notifyDataSetChanged();

                }
            });
            // 选择模板
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row view's tag carries the template text, which is left in a static
                    // field for another screen to read after this one finishes.
                    YiApplication.TEMPLATE_CONTENT = (String) view.getTag();
                    ChatTemplateActivity.this.finish();

                }
            });
            mListView.setAdapter(templateAdapter);
        } else {
            noContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTitleBarRightBtnClick(View v) {
        super.onTitleBarRightBtnClick(v);
        // Opens the editor; on return, onRestart reloads the list, so a newly saved template
        // appears at the top.
        IntentUtil.intent(this, EditTemplateActivity.class);
    }

    @Override
    protected void installListeners() {

    }

    @Override
    protected void uninstallListeners() {

    }

    /**
     * Returns every template ordered by templateTime descending, since false in orderBy means
     * descending. For example, times 5, 9 and 7 come back as 9, 7, 5. The result also replaces the
     * list field.
     */
    public List<TemplateModel> getList() {

        // 创建查询构造器
        QueryBuilder<TemplateModel, String> qb = templateDao.queryBuilder();
        // 设置查询字段以及规则
        qb.orderBy("templateTime", false);
        // 准备sql语句
        PreparedQuery<TemplateModel> preparedQuery = null;
        try {
            preparedQuery = qb.prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        list = templateDao.query(preparedQuery);

        return list;
    }

}
