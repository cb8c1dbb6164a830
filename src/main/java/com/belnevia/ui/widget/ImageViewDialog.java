/*
 * Shows a centred dialog with a transparent background and the imageviewdialog layout, then fills
 * its MyView with an image from Universal Image Loader. It loads baseUrl, or url when
 * YiUtils.isStringInvalid rejects baseUrl. The activity and both URLs are kept in static fields,
 * so each call replaces the values left by the one before.
 */
package com.belnevia.ui.widget;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.belnevia.health.R;
import com.belnevia.ui.YiBaseActivity;
import com.belnevia.util.YiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageViewDialog {
	private static YiBaseActivity  context ;
	static String mUrl ;
	static String mBaseUrl;
    public static AlertDialog creatAlertDialog(YiBaseActivity activity,String url,String baseUrl){
    	context=activity;
    	AlertDialog dlg = new AlertDialog.Builder(context).create();
    	// show() runs before the window is set up, so the layout set on the window replaces the
    	// content the dialog builds when it is shown.
    	dlg.show();
    	Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.transparent);
        View view = LayoutInflater.from(activity).inflate(R.layout.imageviewdialog, null);
     	window.setContentView(view);
     	mBaseUrl=baseUrl;
     	mUrl=url;
     	if(YiUtils.isStringInvalid(mBaseUrl)){
     		mBaseUrl=mUrl;
     	}
     	// the image loads in the background and is set once it is ready
     	final MyView  imageView=(MyView) view.findViewById(R.id.imageview);
     	ImageLoader.getInstance().loadImage(mBaseUrl, new SimpleImageLoadingListener() {
     		@Override
     		public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
     			imageView.setImageID(bitmap);
     		}
     	});
        return dlg;
    }
}
