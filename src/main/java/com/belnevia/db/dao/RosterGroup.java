/*
 * Holds one ROSTER_GROUP row as six nullable fields that RosterGroupDao copies in column order, id
 * first. None is validated or defaulted.
 */
package com.belnevia.db.dao;

/**
 * 组表（用于界面显示）
 **/
public class RosterGroup {

    /**
     * Null until insert. RowDao.updateKeyAfterInsert then stores the new row id here through
     * setId.
     */
    private Long id;
    /**
     * An Integer, so it is stored in an INTEGER column and read with getInt. A null stays null
     * because RowDao checks isNull first.
     */
    private Integer type;
    private String name;
    private String owner;
    private java.util.Date cTime;
    private java.util.Date lUTime;

    public RosterGroup() {
    }

    public RosterGroup(Long id, Integer type, String name, String owner, java.util.Date cTime, java.util.Date lUTime) {
        this.id = id;
        this.type = type;
        this.name = name;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
