/*
 * Callback invoked when a dialog's button is clicked, carrying no data.
 */
package com.belnevia.ui.Lisitener;

public interface DialogListener {
	public void clickDialogBtn();
}
