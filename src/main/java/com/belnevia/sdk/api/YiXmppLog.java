/*
 * Logging facade built as a lazily created singleton. Its level switches write to both IMCore's
 * level table and YiLog's static flags, while its queries read IMCore alone. Levels are numbered 0
 * for verbose, 1 debug, 2 info, 3 warn and 4 error. The print methods and their long-name aliases
 * pass the format and arguments straight to YiLog's singleton, and check no flag here.
 */
package com.belnevia.sdk.api;

import com.belnevia.sdk.core.IMCore;
import com.belnevia.util.YiLog;

public class YiXmppLog {

	private static YiXmppLog mInstance = null;

	/**
	 * Synchronized on the class, so two threads that make the first call at the same time still
	 * share one instance.
	 */
	public static final synchronized YiXmppLog getInstance() {
		if (null == mInstance) {
			mInstance = new YiXmppLog();
		}

		return mInstance;
	}

	/**
	 * Another name for getInstance.
	 */
	public static final YiXmppLog defaultLog() {
		return getInstance();
	}

	public boolean isEnableLogVerbose() {
		// Reads only IMCore, so a change made directly to YiLog.ENABLE_VERBOSE does not show here.
		return IMCore.isLogLevelOpened(0);
	}
	
	public boolean isEnableLogDebug() {
		return IMCore.isLogLevelOpened(1);
	}
	
	public boolean isEnableLogInfo() {
		return IMCore.isLogLevelOpened(2);
	}
	
	public boolean isEnableLogWarn() {
		return IMCore.isLogLevelOpened(3);
	}
	
	public boolean isEnableLogError() {
		return IMCore.isLogLevelOpened(4);
	}

	/**
	 * 设置是否打印VERBOSE日志
	 */
	public void setEnableLogVerbose(boolean enable) {
		// Sets both switches, so IMCore's level 0 and YiLog's verbose flag stay in step when they
		// are changed through this method.
		IMCore.setLogLevel(0, enable);
		YiLog.ENABLE_VERBOSE = enable;
	}

	/**
	 * 打印VERBOSE日志
	 */
	public void v(String format, Object ... args) {
		// Whether anything is printed depends on YiLog; this method makes no level check.
		YiLog.getInstance().v(format, args);
	}

	/**
	 * 设置是否打印DEBUG日志
	 */
	public void setEnableLogDebug(boolean enable) {
		IMCore.setLogLevel(1, enable);
		YiLog.ENABLE_DEBUG = enable;
	}

	/**
	 * 打印DEBUG日志
	 */
	public void d(String format, Object ... args) {
		YiLog.getInstance().d(format, args);
	}

	/**
	 * 设置是否打印INFO日志
	 */
	public void setEnableLogInfo(boolean enable) {
		IMCore.setLogLevel(2, enable);
		YiLog.ENABLE_INFO = enable;
	}

	/**
	 * 打印INFO日志
	 */
	public void i(String format, Object ... args) {
		YiLog.getInstance().i(format, args);
	}

	/**
	 * 设置是否打印WARN日志
	 */
	public void setEnableLogWarn(boolean enable) {
		IMCore.setLogLevel(3, enable);
		YiLog.ENABLE_WARN = enable;
	}

	/**
	 * 打印WARN日志
	 */
	public void w(String format, Object ... args) {
		YiLog.getInstance().w(format, args);
	}

	/**
	 * 设置是否打印ERROR日志
	 */
	public void setEnableLogError(boolean enable) {
		IMCore.setLogLevel(4, enable);
		YiLog.ENABLE_ERROR = enable;
	}

	/**
	 * 打印ERROR日志
	 */
	public void e(String format, Object ... args) {
		YiLog.getInstance().e(format, args);
	}
	
	/*******以下函数为 v/i/d/w/e 的别名******************************/
	public void verbose(String format, Object ... args) {
		YiLog.getInstance().v(format, args);
	}

	public void info(String format, Object ... args) {
		YiLog.getInstance().i(format, args);
	}

	public void debug(String format, Object ... args) {
		YiLog.getInstance().d(format, args);
	}

	public void warn(String format, Object ... args) {
		YiLog.getInstance().w(format, args);
	}

	public void error(String format, Object ... args) {
		YiLog.getInstance().e(format, args);
	}

}
