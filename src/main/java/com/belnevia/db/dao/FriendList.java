/*
 * Holds one row of the FRIEND_LIST table as plain fields. FriendListDao reads them through the
 * getters and fills them through the setters, always in the same seven-column order. No field is
 * checked or defaulted, so any of them may be null, and a null read from the database stays null
 * here.
 */
package com.belnevia.db.dao;

/**
 * 好友列表
 **/
public class FriendList {

    /**
     * Stays null until the row is inserted. RowDao.updateKeyAfterInsert then sets it to the new
     * row id through setId, and RowDao.getKey reads it back as the key.
     */
    private Long id;
    private String nickName;
    private String logo;
    private String userId;
    private String owner;
    private java.util.Date cTime;
    private java.util.Date lUTime;

    public FriendList() {
    }

    public FriendList(Long id, String nickName, String logo, String userId, String owner, java.util.Date cTime, java.util.Date lUTime) {
        this.id = id;
        this.nickName = nickName;
        this.logo = logo;
        this.userId = userId;
        this.owner = owner;
        this.cTime = cTime;
        this.lUTime = lUTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public java.util.Date getCTime() {
        return cTime;
    }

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
