/*
 * Holds one chat message's fields as strings and turns them into a YiMessage. getYIMessage reads
 * every value through the getters, so a subclass such as AudioBody that overrides them supplies
 * its own values. It always copies the type, the body and seven shared params, then adds extra
 * params chosen by the message type. The type is kept as raw text and converted on each read.
 */
package com.belnevia.dictionaries;

import com.belnevia.db.bean.YiMessage;

public class Body {

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	private String msgId;
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	private String status;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	private String from;
	private String userLogo;

	public String getUserLogo() {
		return userLogo;
	}
	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}
	private String kbubblecolor;
	private String feedbackstatus;
	public String getKbubblecolor() {
		return kbubblecolor;
	}
	public void setKbubblecolor(String kbubblecolor) {
		this.kbubblecolor = kbubblecolor;
	}
	public String getFeedbackstatus() {
		return feedbackstatus;
	}
	public void setFeedbackstatus(String feedbackstatus) {
		this.feedbackstatus = feedbackstatus;
	}
	private String recordid;
	public String getRecordid() {
		return recordid;
	}
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	/**
	 * Kept as the raw text received; toString prints this text, while getType converts it.
	 */
	private String type;
	private String body;
	private String nickName;
	private String filePath;
	private String cafFilePath;
	private String chatRoomJid;
	private String textKey;
	private String imageKey;
	private String height;
	private String width;
	private String small_height;
	private String audioKey;
	/**
	 * Converts the stored text through YiMessage.MsgType.eval on every call, so each branch test
	 * in getYIMessage repeats the conversion.
	 */
	public YiMessage.MsgType getType() {
		return YiMessage.MsgType.eval(type);
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getChatRoomJid() {
		return chatRoomJid;
	}
	public void setChatRoomJid(String chatRoomJid) {
		this.chatRoomJid = chatRoomJid;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getCafFilePath() {
		return cafFilePath;
	}
	public void setCafFilePath(String cafFilePath) {
		this.cafFilePath = cafFilePath;
	}
	public String getTextKey() {
		return textKey;
	}
	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}
	public String getImageKey() {
		return imageKey;
	}
	public void setImageKey(String imageKey) {
		this.imageKey = imageKey;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getSmall_height() {
		return small_height;
	}
	public void setSmall_height(String small_height) {
		this.small_height = small_height;
	}
	public String getAudioKey() {
		return audioKey;
	}
	public void setAudioKey(String audioKey) {
		this.audioKey = audioKey;
	}
	public String getAudio_duration() {
		return audio_duration;
	}
	public void setAudio_duration(String audio_duration) {
		this.audio_duration = audio_duration;
	}
	private String audio_duration;
	
	/**
	 * Builds a new YiMessage on each call; status, from and small_height are not among the values
	 * it copies.
	 */
	public YiMessage getYIMessage(){
		YiMessage yiMsg = new YiMessage();
		yiMsg.setType(getType());
		yiMsg.setBody(getBody());
		// These shared params are added for every type, with the values passed as they are,
		// including null.
		yiMsg.addParam("feedbackstatus", getFeedbackstatus());
		yiMsg.addParam("userLogo", getUserLogo());
		yiMsg.addParam("nickName", getNickName());
		yiMsg.addParam("kbubblecolor", getKbubblecolor());
		yiMsg.addParam("msgId", getMsgId());
		yiMsg.addParam("recordid", getRecordid());
		yiMsg.addParam("chatRoomJid", getChatRoomJid());
		
		// Only the branch that matches the type adds extras: PLANTEXT adds textKey, AUDIO adds the
		// key, both paths and the duration, and IMAGE adds the key, both paths and the size.
		// FINISH_RECORD, REFUND_RECORD and any other type get only the shared params.
		if(YiMessage.MsgType.PLANTEXT == getType()){
			yiMsg.addParam("textKey", getTextKey());
		}
		else if(YiMessage.MsgType.AUDIO == getType()){
			// For an AudioBody these getters are AudioBody's overrides, so the values come from
			// its public fields rather than from Body's private ones.
			yiMsg.addParam("audioKey", getAudioKey());
			yiMsg.addParam("cafFilePath", getCafFilePath());
			yiMsg.addParam("filePath", getFilePath());
			yiMsg.addParam("audio_duration", getAudio_duration());
		}
		else if(YiMessage.MsgType.IMAGE == getType()){
			yiMsg.addParam("imageKey", getImageKey());
			// IMAGE reuses the same cafFilePath and filePath param names that AUDIO fills.
			yiMsg.addParam("cafFilePath", getCafFilePath());
			yiMsg.addParam("filePath", getFilePath());
			yiMsg.addParam("width", getWidth());
			yiMsg.addParam("height", getHeight());
		}
		else if(YiMessage.MsgType.FINISH_RECORD == getType()){
		}
		else if(YiMessage.MsgType.REFUND_RECORD == getType()){
		}
		return yiMsg;
	}

	/**
	 * Prints the raw type text and Body's own fields; AudioBody appends this output after its own
	 * fields.
	 */
	@Override
	public String toString() {
		return "Body{" +
				"msgId='" + msgId + '\'' +
				", status='" + status + '\'' +
				", userLogo='" + userLogo + '\'' +
				", kbubblecolor='" + kbubblecolor + '\'' +
				", feedbackstatus='" + feedbackstatus + '\'' +
				", recordid='" + recordid + '\'' +
				", type='" + type + '\'' +
				", body='" + body + '\'' +
				", nickName='" + nickName + '\'' +
				", filePath='" + filePath + '\'' +
				", cafFilePath='" + cafFilePath + '\'' +
				", chatRoomJid='" + chatRoomJid + '\'' +
				", textKey='" + textKey + '\'' +
				", imageKey='" + imageKey + '\'' +
				", height='" + height + '\'' +
				", width='" + width + '\'' +
				", small_height='" + small_height + '\'' +
				", audioKey='" + audioKey + '\'' +
				", audio_duration='" + audio_duration + '\'' +
				'}';
	}
}
