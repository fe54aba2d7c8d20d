/*
 * Holds one row of the MUSIC table as a Long id plus five String fields, any of which may be null.
 * MusicDao builds these objects from cursor rows and binds their fields into statements. An object
 * can be built empty and filled through the setters, or filled in one step through the full
 * constructor.
 */
package com.renteza.kyydatabase;

/**
 * Entity mapped to table "MUSIC".
 */
public class Music {

    private Long id;
    private String name;
    private String url;
    private String uniqueId;
    private String timestamp;
    private String typeId;

    public Music() {
    }

    /**
     * The parameter order id, name, url, uniqueId, timestamp, typeId matches MusicDao's columns 0
     * to 5.
     */
    public Music(Long id, String name, String url, String uniqueId, String timestamp, String typeId) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.uniqueId = uniqueId;
        this.timestamp = timestamp;
        this.typeId = typeId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

}
