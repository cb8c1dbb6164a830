/*
 * Shows one EMConversation's messages in a list: refresh takes the conversation's current message
 * list and redraws, and getView builds each row from it. Rows align right for sent messages and
 * left for received ones, with a matching bubble color. File messages show their name and open the
 * local file, or a file screen when it isn't on the device. Text messages are looked up through
 * HXDBManager as a Body and shown as plain text, an image, or a tappable voice label. Until
 * refresh first runs, the list is empty.
 */
package com.belnevia.ui.huanxin.chatuidemo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.db.bean.YiMessage;
import com.belnevia.dictionaries.Body;
import com.belnevia.health.R;
import com.belnevia.ui.huanxin.chatuidemo.activity.ShowNormalFileActivity;
import com.belnevia.ui.huanxin.chatuidemo.db.HXDBManager;
import com.belnevia.util.FileUtils;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation: sent ones on the right, received ones on the left. A text
 * message's body is the JSON of a YiMessage; a file message opens its file.
 */
public class MessageAdapter extends BaseAdapter {
	private final Activity activity;
	private final EMConversation conversation;
	/**
	 * Empty until refresh first runs, so getCount is 0 before that; afterwards it holds whatever
	 * list getAllMessages returned.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public MessageAdapter(Activity activity, EMConversation conversation) {
		this.activity = activity;
		this.conversation = conversation;
	}

	/** Reads the conversation again and redraws. */
	public void refresh() {
		messages = conversation.getAllMessages();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the image is hidden and the click listener cleared for every row
		// before the message type decides them again; without this a reused row would keep a
		// previous message's picture or tap handler.
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.row_chat_message, parent, false);
		EMMessage message = messages.get(position);
		boolean sent = message.direct == EMMessage.Direct.SEND;
		((LinearLayout) view).setGravity(sent ? Gravity.END : Gravity.START);
		TextView text = (TextView) view.findViewById(R.id.tv_chatcontent);
		text.setBackgroundResource(sent ? R.color.chat_send_bg : R.color.chat_receive_bg);
		ImageView image = (ImageView) view.findViewById(R.id.iv_chatimage);
		image.setVisibility(View.GONE);
		view.setOnClickListener(null);
		// Any message that isn't FILE goes down the text path below, where its body is cast to
		// TextMessageBody.
		if (message.getType() == EMMessage.Type.FILE) {
			final FileMessageBody file = (FileMessageBody) message.getBody();
			text.setText("[文件] " + file.getFileName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A file already on the device opens in a viewer app; otherwise the body
					// itself is passed to ShowNormalFileActivity under "msgbody".
					File local = new File(file.getLocalUrl());
					if (local.exists())
						FileUtils.openFile(local, activity);
					else
						activity.startActivity(new Intent(activity, ShowNormalFileActivity.class).putExtra("msgbody", file));
				}
			});
			return view;
		}
		String content = ((TextMessageBody) message.getBody()).getMessage();
		final Body body = HXDBManager.getHXDBManager().getBody(content);
		// When getBody returns null for this text, the raw text is shown as it is.
		if (body == null) {
			text.setText(content);
		} else if (body.getType() == YiMessage.MsgType.IMAGE) {
			text.setText("[图片]");
			image.setVisibility(View.VISIBLE);
			// For this type, getBody() is passed as the image's uri, and the "[图片]" label stays
			// above the image.
			ImageLoader.getInstance().displayImage(body.getBody(), image);
		} else if (body.getType() == YiMessage.MsgType.AUDIO) {
			// The duration is shown as given, followed by a double quote, e.g. a duration of 5
			// shows as [语音] 5".
			text.setText("[语音] " + body.getAudio_duration() + "\"");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(body);
				}
			});
		} else {
			text.setText(body.getBody());
		}
		return view;
	}

	// plays a voice message from the device when its file is here, else from its url
	private void play(Body body) {
		String path = body.getFilePath();
		try {
			// Each tap creates its own player, which releases itself in the completion listener.
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(path != null && new File(path).exists() ? path : body.getBody());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// prepare() blocks until the source is ready; any exception from setting, preparing or
			// starting is printed and nothing plays.
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
