// Stand-in for the Easemob chat client: a file body, its copy on the chat server and where it goes on the device.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class FileMessageBody extends MessageBody implements Parcelable {
	String fileName, localUrl, remoteUrl, secret;

	/** A file to send: the client uploads it and fills in the remote url and secret. */
	public FileMessageBody(String localUrl) {
		this.localUrl = localUrl;
		this.fileName = new java.io.File(localUrl).getName();
	}

	FileMessageBody(Parcel in) {
		fileName = in.readString();
		localUrl = in.readString();
		remoteUrl = in.readString();
		secret = in.readString();
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(localUrl);
		dest.writeString(remoteUrl);
		dest.writeString(secret);
	}

	public static final Creator<FileMessageBody> CREATOR = new Creator<FileMessageBody>() {
		public FileMessageBody createFromParcel(Parcel in) {
			return new FileMessageBody(in);
		}

		public FileMessageBody[] newArray(int size) {
			return new FileMessageBody[size];
		}
	};
}
