/*
 * Callback a view implements to receive the content of a share-button click.
 */
package com.belnevia.ui.Lisitener;

public interface ClickShareView {
	public void clickShareBtn(String content);
}
