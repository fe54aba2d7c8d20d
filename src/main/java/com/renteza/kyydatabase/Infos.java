/*
 * Plain holder for one row of the INFOS table: a Long id and nine other fields. Every field uses a
 * boxed type (Long, Float or String), so null can mark a missing value instead of 0 or 0.0f. The
 * setters store whatever they receive, null included, without checks, and the getters return it
 * unchanged.
 */
package com.renteza.kyydatabase;

/**
 * Entity mapped to table "INFOS".
 */
public class Infos {

    private Long id;
    private String fontColor;
    private Float fontSize;
    private Float height;
    private String parameterName;
    private String templateId;
    private String timeType;
    private Float width;
    private Float x;
    private Float y;

    /**
     * Leaves every field null, so an object can be created empty and filled through the setters.
     */
    public Infos() {
    }

    /**
     * Stores all ten values as given, with no validation. Arguments must follow the field order;
     * swapping two Float arguments or two String arguments still compiles.
     */
    public Infos(Long id, String fontColor, Float fontSize, Float height, String parameterName, String templateId, String timeType, Float width, Float x, Float y) {
        this.id = id;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.height = height;
        this.parameterName = parameterName;
        this.templateId = templateId;
        this.timeType = timeType;
        this.width = width;
        this.x = x;
        this.y = y;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public Float getFontSize() {
        return fontSize;
    }

    public void setFontSize(Float fontSize) {
        this.fontSize = fontSize;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

}
