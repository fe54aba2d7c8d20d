/*
 * Entity for one row of the keyless FIXEDS table: a template id, a text content, and five Float
 * values for font size, height, width and x and y position. Every field is boxed, so null mirrors
 * a NULL column. FixedsDao reads and writes it through these getters and the all-fields
 * constructor.
 */
package com.renteza.kyydatabase;

/**
 * Entity mapped to table "FIXEDS".
 */
public class Fixeds {

    /**
     * Not a primary key: FixedsDao treats the table as having no key, and nothing in its CREATE
     * statement stops several rows sharing this value.
     */
    private String neftemplateId;
    private String nefContent;
    private Float nefFontSize;
    private Float nefHeight;
    private Float nefWidth;
    private Float nefX;
    private Float nefY;

    public Fixeds() {
    }

    /**
     * The argument order matches column indexes 0 to 6, which FixedsDao.readEntity depends on
     * because it passes cursor values by position.
     */
    public Fixeds(String neftemplateId, String nefContent, Float nefFontSize, Float nefHeight, Float nefWidth, Float nefX, Float nefY) {
        this.neftemplateId = neftemplateId;
        this.nefContent = nefContent;
        this.nefFontSize = nefFontSize;
        this.nefHeight = nefHeight;
        this.nefWidth = nefWidth;
        this.nefX = nefX;
        this.nefY = nefY;
    }

    public String getNeftemplateId() {
        return neftemplateId;
    }

    public void setNeftemplateId(String neftemplateId) {
        this.neftemplateId = neftemplateId;
    }

    public String getNefContent() {
        return nefContent;
    }

    public void setNefContent(String nefContent) {
        this.nefContent = nefContent;
    }

    public Float getNefFontSize() {
        return nefFontSize;
    }

    public void setNefFontSize(Float nefFontSize) {
        this.nefFontSize = nefFontSize;
    }

    public Float getNefHeight() {
        return nefHeight;
    }

    public void setNefHeight(Float nefHeight) {
        this.nefHeight = nefHeight;
    }

    public Float getNefWidth() {
        return nefWidth;
    }

    public void setNefWidth(Float nefWidth) {
        this.nefWidth = nefWidth;
    }

    public Float getNefX() {
        return nefX;
    }

    public void setNefX(Float nefX) {
        this.nefX = nefX;
    }

    public Float getNefY() {
        return nefY;
    }

    public void setNefY(Float nefY) {
        this.nefY = nefY;
    }

}
