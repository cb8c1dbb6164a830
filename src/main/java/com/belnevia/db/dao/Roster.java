/*
 * Holds one ROSTER row as nine nullable fields that RosterDao copies in column order, id first.
 * The getters and setters only pass values through. Presence is the one Integer field besides the
 * id, and type here is a String, unlike RosterGroup's Integer type.
 */
package com.belnevia.db.dao;

/**
 * 好友详细资料信息
 **/
public class Roster {

    /**
     * Stays null for a new row. After insert, RowDao sets it to the row id and uses it as the key
     * for later updates.
     */
    private Long id;
    private Integer presence;
    private String type;
    private String groupName;
    private String jid;
    private String memo;
    private String owner;
    /**
     * Stored as a millisecond INTEGER value and rebuilt by RowDao as a new Date, so a read gives a
     * different Date object than the one written.
     */
    private java.util.Date cTime;
    private java.util.Date lUTime;

    public Roster() {
    }

    public Roster(Long id, Integer presence, String type, String groupName, String jid, String memo, String owner, java.util.Date cTime, java.util.Date lUTime) {
        this.id = id;
        this.presence = presence;
        this.type = type;
        this.groupName = groupName;
        this.jid = jid;
        this.memo = memo;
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

    public Integer getPresence() {
        return presence;
    }

    public void setPresence(Integer presence) {
        this.presence = presence;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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
