/*
 * A mutable data holder that DaoSession registers with RoomDao, carrying ten fields through
 * getters and setters that store and return values unchanged. autoJoin is a boxed Integer while
 * the flag-like sysgrp is a String, so null means unset for both and callers must unbox or compare
 * text to match each type.
 */
package com.belnevia.db.dao;

/**
 * 房间
 **/
public class Room {

    private Long id;
    private Integer autoJoin;//是否自动加入
    private String affiliation;//角色
    private String groupName;//组名
    private String jid;
    private String nick;//我在群里的昵称
    private String owner;
    private String sysgrp;//是否为系统组
    private java.util.Date cTime;
    private java.util.Date lUTime;

    public Room() {
    }

    public Room(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional; groupName, jid, nick and owner are adjacent Strings, so a
     * misordered call compiles and silently swaps their values.
     */
    public Room(Long id, Integer autoJoin, String affiliation, String groupName, String jid, String nick, String owner, String sysgrp, java.util.Date cTime, java.util.Date lUTime) {
        this.id = id;
        this.autoJoin = autoJoin;
        this.affiliation = affiliation;
        this.groupName = groupName;
        this.jid = jid;
        this.nick = nick;
        this.owner = owner;
        this.sysgrp = sysgrp;
        this.cTime = cTime;
        this.lUTime = lUTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns null when autoJoin was never set, so unboxing the result to an int throws a
     * NullPointerException.
     */
    public Integer getAutoJoin() {
        return autoJoin;
    }

    public void setAutoJoin(Integer autoJoin) {
        this.autoJoin = autoJoin;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSysgrp() {
        return sysgrp;
    }

    public void setSysgrp(String sysgrp) {
        this.sysgrp = sysgrp;
    }

    public java.util.Date getCTime() {
        return cTime;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, so later changes to that Date show up
     * here.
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
