/*
 * A mutable data holder that DaoSession registers with MessageDao, carrying thirteen fields
 * through getters and setters that store and return values unchanged. Every field is a wrapper,
 * String or Date, so null marks an unset value, and unboxing a null result from getReceipt or
 * getIsSend into an int throws a NullPointerException. Flag-like fields mix types: isSend is an
 * Integer while isRooms is a String, so each check must match its field's type.
 */
package com.belnevia.db.dao;

/**
 * 消息
 **/
public class Message {

    private Long id;
    private Integer receipt;
    private String content;
    private String msgId;
    private String receiver;//接收方
    private String sender;//发送方
    /**
     * Named recordId with a capital I, whereas Conversation and Consultation use recordid, so
     * accessor names differ between the types.
     */
    private String recordId;//会话id
    private String feedbackstatus;//状态
    private String roomJid;
    private Integer isSend;
    /**
     * 是否是群聊
     * */
    private String isRooms;
    private java.util.Date cTime;
    private java.util.Date lUTime;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    /**
     * The thirteen arguments are positional and receiver and sender are adjacent Strings, so
     * swapping them compiles and silently stores each in the other's field.
     */
    public Message(Long id, Integer receipt, String content, String msgId, String receiver, String sender, String recordId, String feedbackstatus, String roomJid, Integer isSend, String isRooms, java.util.Date cTime, java.util.Date lUTime) {
        this.id = id;
        this.receipt = receipt;
        this.content = content;
        this.msgId = msgId;
        this.receiver = receiver;
        this.sender = sender;
        this.recordId = recordId;
        this.feedbackstatus = feedbackstatus;
        this.roomJid = roomJid;
        this.isSend = isSend;
        this.isRooms = isRooms;
        this.cTime = cTime;
        this.lUTime = lUTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getReceipt() {
        return receipt;
    }

    public void setReceipt(Integer receipt) {
        this.receipt = receipt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getFeedbackstatus() {
        return feedbackstatus;
    }

    public void setFeedbackstatus(String feedbackstatus) {
        this.feedbackstatus = feedbackstatus;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public Integer getIsSend() {
        return isSend;
    }

    public void setIsSend(Integer isSend) {
        this.isSend = isSend;
    }

    public String getIsRooms() {
        return isRooms;
    }

    public void setIsRooms(String isRooms) {
        this.isRooms = isRooms;
    }

    public java.util.Date getCTime() {
        return cTime;
    }

    /**
     * Stores the caller's Date reference, so later mutation of that Date changes this message's
     * value too.
     */
    public void setCTime(java.util.Date cTime) {
        this.cTime = cTime;
    }

    public java.util.Date getLUTime() {
        return lUTime;
    }

    public void setLUTime(java.util.Date lUTime) {
        this.lUTime = lUTime;
    }

}
