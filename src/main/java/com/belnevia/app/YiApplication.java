package com.belnevia.app;

import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up what the screens rely on and keeps the chat account of the session.
 */
public class YiApplication extends Application {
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
	}

	public static YiApplication getInstance() {
		return instance;
	}

	/** 版本号 of the installed app */
	public static int getVersionCode() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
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
