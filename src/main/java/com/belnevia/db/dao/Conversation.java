/*
 * A mutable data holder that DaoSession registers with ConversationDao, carrying eighteen fields
 * through getters and setters that store and return values unchanged. Every field is a wrapper,
 * String or Date, so null stands for an unset value, and unboxing a null Integer getter result
 * into an int throws a NullPointerException. Flag-like fields mix types: dealt and isDelete are
 * Integer while isRooms is a String, so each check must match its field's type.
 */
package com.belnevia.db.dao;

/**
 * 会话
 **/
public class Conversation {

    private Long id;
    /**
     * Boxed Integer, so an entity built with the no-arg or id-only constructor holds null here,
     * not 0.
     */
    private Integer dealt;//是否处理
    private Integer msgType;
    private String jid;
    private String owner;
    private String subMsg;
    private String recordid;
    private Integer isDelete;
    private String isRooms;
    private String roomJid;
    /**
     * Held as plain text, unlike cTime and lUTime which are Dates; nothing in this class parses or
     * validates it.
     */
    private String firstTime;
    private java.util.Date cTime;
    private java.util.Date lUTime;
    private Integer chatType;//会话的类型
    private String babyName;
    private String babySex;
    /**
     * A String rather than a number, so any ordering or arithmetic on it needs parsing by the
     * caller.
     */
    private String babyAge;
    private String userLogo;

    public Conversation() {
    }

    public Conversation(Long id) {
        this.id = id;
    }

    /**
     * The eighteen arguments are positional and many share the String or Integer type, so a
     * misordered call compiles and silently fills the wrong fields; keep callers in step with this
     * parameter order.
     */
    public Conversation(Long id, Integer dealt, Integer msgType, String jid, String owner, String subMsg, String recordid, Integer isDelete, String isRooms, String roomJid, String firstTime, java.util.Date cTime, java.util.Date lUTime, Integer chatType, String babyName, String babySex, String babyAge, String userLogo) {
        this.id = id;
        this.dealt = dealt;
        this.msgType = msgType;
        this.jid = jid;
        this.owner = owner;
        this.subMsg = subMsg;
        this.recordid = recordid;
        this.isDelete = isDelete;
        this.isRooms = isRooms;
        this.roomJid = roomJid;
        this.firstTime = firstTime;
        this.cTime = cTime;
        this.lUTime = lUTime;
        this.chatType = chatType;
        this.babyName = babyName;
        this.babySex = babySex;
        this.babyAge = babyAge;
        this.userLogo = userLogo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDealt() {
        return dealt;
    }

    public void setDealt(Integer dealt) {
        this.dealt = dealt;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    /**
     * Spelled getRecordid here while Message uses getRecordId, so code reading both types must use
     * each class's spelling.
     */
    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsRooms() {
        return isRooms;
    }

    public void setIsRooms(String isRooms) {
        this.isRooms = isRooms;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public java.util.Date getCTime() {
        return cTime;
    }

    /**
     * Keeps a reference to the caller's Date rather than a copy, so later changes to that Date
     * show up here.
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

    public Integer getChatType() {
        return chatType;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabySex() {
        return babySex;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public String getBabyAge() {
        return babyAge;
    }

    public void setBabyAge(String babyAge) {
        this.babyAge = babyAge;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }
}
