/*
 * Sets up the application on start: it stores the static instance and initialises the image
 * loader, the web API helper and the IM service's context. It configures the IM SDK's host, server
 * name and port from resources, then binds the XMPP background service. The service's binder is
 * handed to the SDK when it connects and cleared when the connection is lost. The session's user
 * name and password are held only in memory fields.
 */
package com.belnevia.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.sdk.service.YiXmppService;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up what the screens rely on and keeps the chat account of the session.
 */
public class YiApplication extends Application {
	/**
	 * Set in onCreate; getInstance and getVersionCode return or use it and so need onCreate to
	 * have run.
	 */
	private static YiApplication instance;
	/** 当前用户的昵称 (never null) */
	public static String currentUserNick = "";
	/** 选中的回复模板 */
	public static String TEMPLATE_CONTENT;

	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		com.belnevia.util.webapi.WebApiHelper.init(this);
		IMService.getInstance().setApplicationContext(this);
		// the IM host from the app's settings; the service's binder carries the SDK's work
		IMSDK.getInstance().setHost(getString(R.string.xmpp_host));
		IMSDK.getInstance().setServerName(getString(R.string.xmpp_server_name));
		IMSDK.getInstance().setPort(getResources().getInteger(R.integer.xmpp_port));
		// BIND_AUTO_CREATE creates the service if needed, but the binder arrives asynchronously,
		// so it is not yet set when onCreate returns.
		bindService(new Intent(this, YiXmppService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IMSDK.getInstance().setBackgroundService(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				IMSDK.getInstance().setBackgroundService(null);
			}
		}, BIND_AUTO_CREATE);
	}

	public static YiApplication getInstance() {
		return instance;
	}

	/** 版本号 of the installed app */
	public static int getVersionCode() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for an unknown version when the package lookup fails.
			return 0;
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
