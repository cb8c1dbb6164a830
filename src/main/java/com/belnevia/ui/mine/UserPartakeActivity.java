/*
 * Shows a list of participation entries built from five identical fixed maps with four keys each,
 * and hands them to UserPartakeAdapter for display. Row dividers are removed.
 */
package com.belnevia.ui.mine;

import android.os.Bundle;
import android.widget.ListView;

import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserPartakeActivity extends CustomTitleFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_userpartake);		
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);		
		ListView listview = (ListView) this.findViewById(R.id.partakeListView);
		listview.setDivider(null);
		
		ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        // Each of the five rows gets the same sample title, time and text, and an in-progress
        // button label read from resources.
        for (int i = 0; i < 5; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("partakelist01", "土豆的健康顾问团");
            map.put("partakelist02", "07-09 12:14");
            map.put("partakelist03", "身体不舒服");
            map.put("partakeBtn",getString(R.string.partake_ing));   
            listItem.add(map);
        }
        
		listview.setAdapter(new UserPartakeAdapter(this, listItem));
	}
}
