package com.belnevia.common.proxy;

import android.content.Context;

import com.belnevia.health.R;
import com.belnevia.sdk.api.XmppResult.XmppError;

/**
 *
 * 统一处理 Xmpp错误的行为
 */
public class XmppErrorTipProxy {
	/**
	 * 处理登录错误行为
	 * @param c 上下文
	 * @param dialog 用于显示错误的 dialog
	 * @param what 错误类型
	 * */
	public static boolean handle(Context c, YiDialogProxy.YiDialogExtProxiable dialog, XmppError what) {
		// Returns true only when a dialog was shown. On false the caller must report the error
		// itself.
		boolean dialogShown = true;
		switch(what) {
		// These three errors share one dialog. XMPP_ERR_NOT_AUTHED has a message in errorToString
		// but gets no dialog here.
		case XMPP_ERR_ILLEGAL_USERNAME: // fall through

		case XMPP_ERR_ILLEGAL_PASSWORD:  // fall through

		case XMPP_ERR_SERVER_NOT_CONNECTED:

			dialog.showMsgDialog(errorToString(c,  what));  // 密码/用户名非法或者服务器连接不上
			break;
		default:
			dialogShown = false;
			break;
		}
		return dialogShown;
	}
	
	/**
	 * 处理错误行为
	 * @param c 上下文
	 * @param dialog 用于显示错误的 dialog
	 * @param what 错误类型
	 * @param showDefaultDialog 外界没有处理的错误类型，是否用弹出框，处理。一般为 true
	 * */
	public static boolean handle(Context c, YiDialogProxy.YiDialogExtProxiable dialog, XmppError what, boolean showDefaultDialog) {
		boolean dialogShown = true;
		// With the flag false, XMPP_ERR_UNKNOWN reaches the default branch below and returns
		// false. A null what throws on equals.
		if(showDefaultDialog && what.equals(XmppError.XMPP_ERR_UNKNOWN)) {
			dialog.showMsgDialog(errorToString(c, what));  // 服务器连接过程中，未知错误
		}
		else {
			dialogShown = handle(c, dialog, what);
		}
		return dialogShown;
	}
	
	/**
	 * Every error maps to text, and unlisted values get the unknown-error string.
	 */
	public static String errorToString(Context c, XmppError err) {
		String ret = null;
		switch(err) {
		case XMPP_ERR_ILLEGAL_PASSWORD: //密码非法
			ret = c.getString(R.string.err_illegal_passwd);
			break;
		case XMPP_ERR_ILLEGAL_USERNAME:  // 用户名非法
			ret = c.getString(R.string.err_illegal_username);
			break;
		case XMPP_ERR_SERVER_NOT_CONNECTED:  // 服务器连接不可用
			ret = c.getString(R.string.err_server_not_connected);
			break;
		case XMPP_ERR_NOT_AUTHED:  // 还没完成认证，不能继续性登录
			ret = c.getString(R.string.err_server_not_authed);
			break;
		default: // 未知错误
			ret = c.getString(R.string.err_unknown);

		}
		return ret;
	}

}
