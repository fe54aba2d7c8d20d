/*
 * Holds one row of the CONTACTS table: an id key plus name, number, message, mobile, timestamp and
 * nefid, every field nullable with plain getters and setters. ContactsDao reads rows through the
 * seven-argument constructor and writes through the getters.
 */
package com.renteza.kyydatabase;

/**
 * Entity mapped to table "CONTACTS".
 */
public class Contacts {

    /**
     * Null until insert, when ContactsDao stores the generated row id here.
     */
    private Long id;
    private String name;
    /**
     * Boxed so a NULL NUMBER column can be held as null.
     */
    private Integer number;
    private String message;
    private String mobile;
    private String timestamp;
    private String nefid;

    /**
     * Leaves every field null, so an entity can be filled through setters before saving.
     */
    public Contacts() {
    }

    public Contacts(Long id, String name, Integer number, String message, String mobile, String timestamp, String nefid) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.message = message;
        this.mobile = mobile;
        this.timestamp = timestamp;
        this.nefid = nefid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNefid() {
        return nefid;
    }

    public void setNefid(String nefid) {
        this.nefid = nefid;
    }

}
