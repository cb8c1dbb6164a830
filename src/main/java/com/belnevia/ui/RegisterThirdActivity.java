/*
 * Shows the final registration layout and registers the activity with AppManager; onCreate calls
 * the UI setup and click wiring methods, whose bodies are empty.
 */
package com.belnevia.ui;

import android.os.Bundle;

import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;

public class RegisterThirdActivity extends CustomTitleFragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.layout_lastregister);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		init_UI();
		onClick_UI();

	}
	
	
	public void init_UI() 
	
	{
		
	}

	public void onClick_UI() {

	}
	
	
}
