/*
 * Contract a wheel uses to read item count, text, width and ids.
 */
package com.belnevia.util.wheelview.wheelview;

public interface WheelAdapter {
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
	String getCurrentId(int index);
}
