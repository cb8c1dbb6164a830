/*
 * Holds one ROOM_ITEM row, carrying both a jid and a roomJid plus display and role fields, as ten
 * nullable fields. RoomItemDao reads them through the getters into an array in column order and
 * writes them back through the setters. A new field therefore needs a getter, a setter, a place in
 * both DAO methods and an entry in its Properties.
 */
package com.belnevia.db.dao;

/**
 * 群组成员
 **/
public class RoomItem {

    /**
     * Null until insert, when RowDao.updateKeyAfterInsert copies the row id in through setId.
     */
    private Long id;
    private String jid;
    private String roomJid;
    private String nickName;
    private String logo;
    private String groupName;
    private String affiliation;
    private String role;
    /**
     * Date fields go to the database as milliseconds. A null Date is skipped when binding, so the
     * column is stored as NULL and read back as null.
     */
    private java.util.Date cTime;
    private java.util.Date lUTime;

    public RoomItem() {
    }

    /**
     * Takes the values in column order, the same order as RoomItemDao.Properties.
     */
    public RoomItem(Long id, String jid, String roomJid, String nickName, String logo, String groupName, String affiliation, String role, java.util.Date cTime, java.util.Date lUTime) {
        this.id = id;
        this.jid = jid;
        this.roomJid = roomJid;
        this.nickName = nickName;
        this.logo = logo;
        this.groupName = groupName;
        this.affiliation = affiliation;
        this.role = role;
        this.cTime = cTime;
        this.lUTime = lUTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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
