/*
 * Android service that creates a single YiXmppBinder in onCreate and returns it to every bind;
 * START_STICKY asks the system to restart it after it is killed.
 */
package com.belnevia.sdk.service;

import android.content.Intent;
import android.os.IBinder;

import com.belnevia.service.YiLocalService;

public class YiXmppService extends YiLocalService {
	
	private YiXmppBinder mXmppBinder;

	@Override
	public IBinder onBind(Intent intent) {
		return mXmppBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mXmppBinder = new YiXmppBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
}
