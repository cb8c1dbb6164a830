/*
 * Builds the personal centre screen: a header with profile and lesson links, and a five-row menu
 * of icons and titles shown through a SimpleAdapter. Tapping a row starts the screen at the same
 * index in a class array, so the title list, the icon array and the class array must stay in the
 * same order and the same length. onProfileClick and onLessonClick each take a View and start
 * their own screen.
 */
package com.belnevia.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.Advisory.RecordActivity;
import com.belnevia.ui.YiFragmentBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserMainActivity extends YiFragmentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_usermainview);
		// Registers this activity with the shared AppManager.
		AppManager.getAppManager().addActivity(this);
		ScrollView scrollV=(ScrollView)findViewById(R.id.LinearLayout01);
		scrollV.smoothScrollTo(0, 0);
        ListView list = (ListView) findViewById(R.id.ListView01);  
        List<String> listName = new ArrayList<String>();
        listName.add(getString(R.string.user_wallet));
        listName.add(getString(R.string.user_family));
        listName.add(getString(R.string.user_inter));
        listName.add(getString(R.string.user_invited));

        listName.add(getString(R.string.user_system));
        
        final int[] imageId = {
                R.drawable.dianliang,
                R.drawable.mybaby,
                R.drawable.hjjl,
                R.drawable.wodehuanzhe,
                R.drawable.xitongshezhi
            };  
        
        //创建一个List对象  
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();       
        // The bound of 5 must equal the length of both listName and imageId, or the loop throws
        // IndexOutOfBoundsException.
        for(int i=0;i<5;i++)  
        {  
            HashMap<String, Object> map = new HashMap<String, Object>();  
            // These keys must match the from array passed to the SimpleAdapter, which maps them to
            // the ImageView and TextView IDs in the same order.
            map.put("ItemImage", imageId[i]);
            map.put("ItemTitle", listName.get(i));  
            listItem.add(map);  
        }  
        
        //创建一个SimpleAdapter  
        SimpleAdapter listItemAdapter = new SimpleAdapter(this,listItem,  
            R.layout.layout_userlist,//每一行的布局  
        //动态数组与ImageItem对应的子项       
        new String[] {"ItemImage","ItemTitle"},  
          
        //ImageItem的XML文件里面的一个ImageView和一个TextView的ID  
        new int[] {R.id.ItemImage,R.id.ItemTitle}  
      );  
          
        //添加并且显示  
        list.setAdapter(listItemAdapter);  
          
        //添加点击  
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 钱包、家庭顾问团（我的参与）、问诊记录、我的邀请、系统设置（消息通知）
				Class<?>[] screens = {UserWalletActivity.class, UserPartakeActivity.class,
						RecordActivity.class, MyInvitationActivity.class, MessageNotActivity.class};
				// The position indexes the class array directly, for example row 2 starts
				// RecordActivity.
				startActivity(new Intent(UserMainActivity.this, screens[position]));
			}  
              
        });  
		
	}

	// 头部：个人资料、我的课程
	public void onProfileClick(View view) {
		startActivity(new Intent(this, UserInformationActivitys.class));
	}

	public void onLessonClick(View view) {
		startActivity(new Intent(this, LessonActivity.class));
	}

	/**
	 * Handler messages are ignored on this screen.
	 */
	@Override
	public void processHandlerMessage(Message msg) {

	}
	
}
