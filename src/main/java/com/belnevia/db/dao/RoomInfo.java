/*
 * Holds one ROOM_INFO row as five nullable fields that RoomInfoDao copies in and out in column
 * order, id first. Nothing here validates or defaults a value.
 */
package com.belnevia.db.dao;

/**
 * 群组用户管理
 **/
public class RoomInfo {

    /**
     * Null before insert. RowDao.updateKeyAfterInsert then sets it to the assigned row id, and
     * later updates are keyed on it.
     */
    private Long id;
    private String jid;
    private String desc;
    private java.util.Date cTime;
    private java.util.Date lUTime;

    public RoomInfo() {
    }

    public RoomInfo(Long id, String jid, String desc, java.util.Date cTime, java.util.Date lUTime) {
        this.id = id;
        this.jid = jid;
        this.desc = desc;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
