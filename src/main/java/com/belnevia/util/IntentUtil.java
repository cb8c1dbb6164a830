/*
 * Starts an activity of the given class from any context, adding the new-task flag whenever that
 * context is not itself an activity.
 */
package com.belnevia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtil {

	/**
	 * Opens the given activity.
	 */
	public static void intent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
