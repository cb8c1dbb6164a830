/*
 * Callbacks fired when a wheel's scrolling starts and finishes.
 */
package com.belnevia.util.wheelview.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
