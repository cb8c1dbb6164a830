/*
 * Callback for a wheel's selection moving from oldValue to newValue.
 */
package com.belnevia.util.wheelview.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
