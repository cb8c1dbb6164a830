/*
 * A mutable data holder that DaoSession registers with ConsultationDao, carrying a Long id, three
 * Strings and two Dates through getters and setters that store and return values unchanged, with
 * no checks or defaults.
 */
package com.belnevia.db.dao;

public class Consultation {

    private Long id;
    private String content;
    private String msgId;
    private String recordid;
    private java.util.Date cTime;
    private java.util.Date lUTime;

    public Consultation() {
    }

    /**
     * Leaves every field except id null, so callers must set the rest before relying on them.
     */
    public Consultation(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional and three are Strings in a row, so swapping msgId and recordid
     * still compiles but silently stores each in the other's field.
     */
    public Consultation(Long id, String content, String msgId, String recordid, java.util.Date cTime, java.util.Date lUTime) {
        this.id = id;
        this.content = content;
        this.msgId = msgId;
        this.recordid = recordid;
        this.cTime = cTime;
        this.lUTime = lUTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public java.util.Date getCTime() {
        return cTime;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so changing that Date later also changes
     * this entity.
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
