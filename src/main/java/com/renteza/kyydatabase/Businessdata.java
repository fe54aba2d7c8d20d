/*
 * Holds one row of the BUSINESSDATA table as plain fields with getters and setters, every one
 * nullable. BusinessdataDao builds it through the twelve-argument constructor when reading a row
 * and reads it back through the getters when writing, where a null field is stored as NULL.
 */
package com.renteza.kyydatabase;

/**
 * Entity mapped to table "BUSINESSDATA".
 */
public class Businessdata {

    /**
     * Row key; null until the entity is inserted, when the DAO sets it to the new row id.
     */
    private Long id;
    private String activity;
    private String time;
    private String endtime;
    private String address;
    private String contactpeople;
    private String contactmanner;
    private String summary;
    private String images;
    private String localimages;
    private String music;
    private String musicname;

    /**
     * Argument order matches the table's column order, which readEntity relies on when it passes
     * cursor values by position.
     */
    public Businessdata(Long id, String activity, String time, String endtime, String address, String contactpeople, String contactmanner, String summary, String images, String localimages, String music, String musicname) {
        this.id = id;
        this.activity = activity;
        this.time = time;
        this.endtime = endtime;
        this.address = address;
        this.contactpeople = contactpeople;
        this.contactmanner = contactmanner;
        this.summary = summary;
        this.images = images;
        this.localimages = localimages;
        this.music = music;
        this.musicname = musicname;
    }

    public Long getId() {
        return id;
    }

    /**
     * The DAO calls this after an insert to record the generated key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactpeople() {
        return contactpeople;
    }

    public void setContactpeople(String contactpeople) {
        this.contactpeople = contactpeople;
    }

    public String getContactmanner() {
        return contactmanner;
    }

    public void setContactmanner(String contactmanner) {
        this.contactmanner = contactmanner;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLocalimages() {
        return localimages;
    }

    public void setLocalimages(String localimages) {
        this.localimages = localimages;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getMusicname() {
        return musicname;
    }

    public void setMusicname(String musicname) {
        this.musicname = musicname;
    }

}
