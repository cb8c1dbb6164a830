package com.belnevia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.belnevia.app.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Photo capture, choice and crop intents, and local file helpers.
 */
public class FileUtils {

	/**
	 * The file path behind a file: or content: uri; null when there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	private static void putCrop(Intent intent, int size) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
	}

	/**
	 * Asks for a square crop of size x size of the image at path; the bitmap comes back in the
	 * result's "data" extra.
	 */
	public static void cropImageUri(Activity activity, String path, int size, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		putCrop(intent, size);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * A new file uri under the cache folder for the camera to write to.
	 */
	public static Uri generateImageUri() {
		File dir = new File(AppConstant.CACHE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
	}

	public static void doTakePhoto(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Picks an image, asking the picker for a square crop of the given size.
	 */
	public static void doChoicePhoto(Activity activity, int size, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCrop(intent, size);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Object name of an upload: both ids and the time, e.g. "12_12_1500000000000.jpg".
	 */
	public static String getOssFileName(int userId, int id) {
		return userId + "_" + id + "_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Writes the stream to dir + name, creating dir; closes the stream.
	 */
	public static void savrFile(InputStream in, String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = new FileOutputStream(new File(folder, name));
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Opens the file in an app that views its type.
	 */
	public static void openFile(File file, Activity activity) {
		String name = file.getName();
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有能打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
