/*
 * Holds one record made of a Long id, fourteen String fields and an Integer nefsort, all nullable
 * wrapper types with plain getters and setters. The class applies no validation, parsing or
 * defaults, so each value is exactly what a constructor or setter last stored.
 */
package com.renteza.kyydatabase;

public class Template {

    /**
     * A Long rather than a long, so null can represent an id that has not been assigned yet.
     */
    private Long id;
    private String nefid;
    private String neftypeId;
    private String nefbackcolor;
    private String nefbackground;
    private String nefintegral;
    private String nefmark;
    private String nefmbbg;
    private String nefmbdw;
    private String nefname;
    private String nefthumburl;
    /**
     * Kept as a String. No parsing, comparison or time-zone handling happens here.
     */
    private String neftimestamp;
    private String nefurl;
    private String nefzipurl;
    private String nefpreview;
    /**
     * May be null. Callers that unbox it to an int without checking get a NullPointerException.
     * Any ordering by this value is done outside this class, which only stores it.
     */
    private Integer nefsort;

    /**
     * Leaves all sixteen fields null.
     */
    public Template() {
    }

    /**
     * Sets only the id; the other fifteen fields stay null.
     */
    public Template(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same position. Fourteen of the sixteen parameters
     * are Strings, so swapping two of them still compiles but stores each value in the wrong
     * field.
     */
    public Template(Long id, String nefid, String neftypeId, String nefbackcolor, String nefbackground, String nefintegral, String nefmark, String nefmbbg, String nefmbdw, String nefname, String nefthumburl, String neftimestamp, String nefurl, String nefzipurl, String nefpreview, Integer nefsort) {
        this.id = id;
        this.nefid = nefid;
        this.neftypeId = neftypeId;
        this.nefbackcolor = nefbackcolor;
        this.nefbackground = nefbackground;
        this.nefintegral = nefintegral;
        this.nefmark = nefmark;
        this.nefmbbg = nefmbbg;
        this.nefmbdw = nefmbdw;
        this.nefname = nefname;
        this.nefthumburl = nefthumburl;
        this.neftimestamp = neftimestamp;
        this.nefurl = nefurl;
        this.nefzipurl = nefzipurl;
        this.nefpreview = nefpreview;
        this.nefsort = nefsort;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNefid() {
        return nefid;
    }

    public void setNefid(String nefid) {
        // Accepts null and does no checking, like every other setter here.
        this.nefid = nefid;
    }

    public String getNeftypeId() {
        return neftypeId;
    }

    public void setNeftypeId(String neftypeId) {
        this.neftypeId = neftypeId;
    }

    public String getNefbackcolor() {
        return nefbackcolor;
    }

    public void setNefbackcolor(String nefbackcolor) {
        this.nefbackcolor = nefbackcolor;
    }

    public String getNefbackground() {
        return nefbackground;
    }

    public void setNefbackground(String nefbackground) {
        this.nefbackground = nefbackground;
    }

    public String getNefintegral() {
        return nefintegral;
    }

    public void setNefintegral(String nefintegral) {
        this.nefintegral = nefintegral;
    }

    public String getNefmark() {
        return nefmark;
    }

    public void setNefmark(String nefmark) {
        this.nefmark = nefmark;
    }

    public String getNefmbbg() {
        return nefmbbg;
    }

    public void setNefmbbg(String nefmbbg) {
        this.nefmbbg = nefmbbg;
    }

    public String getNefmbdw() {
        return nefmbdw;
    }

    public void setNefmbdw(String nefmbdw) {
        this.nefmbdw = nefmbdw;
    }

    public String getNefname() {
        return nefname;
    }

    public void setNefname(String nefname) {
        this.nefname = nefname;
    }

    public String getNefthumburl() {
        return nefthumburl;
    }

    public void setNefthumburl(String nefthumburl) {
        this.nefthumburl = nefthumburl;
    }

    public String getNeftimestamp() {
        return neftimestamp;
    }

    public void setNeftimestamp(String neftimestamp) {
        this.neftimestamp = neftimestamp;
    }

    public String getNefurl() {
        return nefurl;
    }

    public void setNefurl(String nefurl) {
        this.nefurl = nefurl;
    }

    public String getNefzipurl() {
        return nefzipurl;
    }

    public void setNefzipurl(String nefzipurl) {
        this.nefzipurl = nefzipurl;
    }

    public String getNefpreview() {
        return nefpreview;
    }

    public void setNefpreview(String nefpreview) {
        this.nefpreview = nefpreview;
    }

    public Integer getNefsort() {
        return nefsort;
    }

    public void setNefsort(Integer nefsort) {
        // Passing null clears the sort value rather than resetting it to zero.
        this.nefsort = nefsort;
    }

}
