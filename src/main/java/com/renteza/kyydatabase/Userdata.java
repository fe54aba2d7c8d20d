/*
 * Holds one record of twenty-nine nullable fields: a Long id, twenty-five Strings and three
 * Integers (nefnumber, neftotal, neftype), each with a plain getter and setter. Nothing here
 * validates, converts or relates fields to one another, so values such as dates, counts and type
 * identifiers are kept exactly as given. Objects are filled either field by field through setters
 * or in one step through the full constructor, whose parameter order matches the field order.
 */
package com.renteza.kyydatabase;

public class Userdata{
    /**
     * A Long, so null can represent a record that has no id yet.
     */
    private Long id;
    private String nefid;
    private String nefbride;
    private String nefgroom;
    private String nefaddress;
    private String neflocation;
    /**
     * A single String. Any list format inside it is up to the code that writes and reads it.
     */
    private String nefimages;
    /**
     * This and nefdate and nefclosetimestamp are Strings, so nothing here checks their format or
     * compares them as times.
     */
    private String neftimestamp;
    private String nefdate;
    private String nefurl;
    private String neftypeId;
    private String neftemplateurl;
    private String nefbackground;
    private String nefmusicurl;
    private String nefthumb;
    /**
     * nefnumber and neftotal are independent Integers. Nothing keeps nefnumber within neftotal,
     * and either may be null.
     */
    private Integer nefnumber;
    private Integer neftotal;
    private String nefinviter;
    private String neftape;
    private String nefclosetimestamp;
    private String nefdescription;
    private String nefpartyname;
    /**
     * A String distinct from neftypeId and from the Integer neftype. The three are separate fields
     * with no link maintained between them.
     */
    private String nefcardtypeId;
    private String neftitle;
    private String neflogo;
    private String nefmusic;
    private String nefcontent;
    /**
     * The only field whose name has a capital after the prefix. Its accessors are getNefAccount
     * and setNefAccount.
     */
    private String nefAccount;
    private Integer neftype;

    /**
     * Leaves all twenty-nine fields null.
     */
    public Userdata() {
    }

    /**
     * Sets only the id; the other twenty-eight fields stay null.
     */
    public Userdata(Long id) {
        this.id = id;
    }

    /**
     * Takes all twenty-nine values in field order. Most parameters are Strings, so two swapped
     * String arguments still compile but land in the wrong fields. For example, nefbride and
     * nefgroom are adjacent and easily exchanged.
     */
    public Userdata(Long id, String nefid, String nefbride, String nefgroom, String nefaddress, String neflocation, String nefimages, String neftimestamp, String nefdate, String nefurl, String neftypeId, String neftemplateurl, String nefbackground, String nefmusicurl, String nefthumb, Integer nefnumber, Integer neftotal, String nefinviter, String neftape, String nefclosetimestamp, String nefdescription, String nefpartyname, String nefcardtypeId, String neftitle, String neflogo, String nefmusic, String nefcontent, String nefAccount, Integer neftype) {
        this.id = id;
        this.nefid = nefid;
        this.nefbride = nefbride;
        this.nefgroom = nefgroom;
        this.nefaddress = nefaddress;
        this.neflocation = neflocation;
        this.nefimages = nefimages;
        this.neftimestamp = neftimestamp;
        this.nefdate = nefdate;
        this.nefurl = nefurl;
        this.neftypeId = neftypeId;
        this.neftemplateurl = neftemplateurl;
        this.nefbackground = nefbackground;
        this.nefmusicurl = nefmusicurl;
        this.nefthumb = nefthumb;
        this.nefnumber = nefnumber;
        this.neftotal = neftotal;
        this.nefinviter = nefinviter;
        this.neftape = neftape;
        this.nefclosetimestamp = nefclosetimestamp;
        this.nefdescription = nefdescription;
        this.nefpartyname = nefpartyname;
        this.nefcardtypeId = nefcardtypeId;
        this.neftitle = neftitle;
        this.neflogo = neflogo;
        this.nefmusic = nefmusic;
        this.nefcontent = nefcontent;
        this.nefAccount = nefAccount;
        this.neftype = neftype;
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
        this.nefid = nefid;
    }

    public String getNefbride() {
        return nefbride;
    }

    public void setNefbride(String nefbride) {
        this.nefbride = nefbride;
    }

    public String getNefgroom() {
        return nefgroom;
    }

    public void setNefgroom(String nefgroom) {
        this.nefgroom = nefgroom;
    }

    public String getNefaddress() {
        return nefaddress;
    }

    public void setNefaddress(String nefaddress) {
        this.nefaddress = nefaddress;
    }

    public String getNeflocation() {
        return neflocation;
    }

    public void setNeflocation(String neflocation) {
        this.neflocation = neflocation;
    }

    public String getNefimages() {
        return nefimages;
    }

    public void setNefimages(String nefimages) {
        this.nefimages = nefimages;
    }

    public String getNeftimestamp() {
        return neftimestamp;
    }

    public void setNeftimestamp(String neftimestamp) {
        this.neftimestamp = neftimestamp;
    }

    public String getNefdate() {
        return nefdate;
    }

    public void setNefdate(String nefdate) {
        this.nefdate = nefdate;
    }

    public String getNefurl() {
        return nefurl;
    }

    public void setNefurl(String nefurl) {
        this.nefurl = nefurl;
    }

    public String getNeftypeId() {
        return neftypeId;
    }

    public void setNeftypeId(String neftypeId) {
        this.neftypeId = neftypeId;
    }

    public String getNeftemplateurl() {
        return neftemplateurl;
    }

    public void setNeftemplateurl(String neftemplateurl) {
        this.neftemplateurl = neftemplateurl;
    }

    public String getNefbackground() {
        return nefbackground;
    }

    public void setNefbackground(String nefbackground) {
        this.nefbackground = nefbackground;
    }

    public String getNefmusicurl() {
        return nefmusicurl;
    }

    public void setNefmusicurl(String nefmusicurl) {
        this.nefmusicurl = nefmusicurl;
    }

    public String getNefthumb() {
        return nefthumb;
    }

    public void setNefthumb(String nefthumb) {
        this.nefthumb = nefthumb;
    }

    /**
     * Returns null when unset. Code such as "int n = getNefnumber();" then throws a
     * NullPointerException during unboxing, so callers need a null check.
     */
    public Integer getNefnumber() {
        return nefnumber;
    }

    public void setNefnumber(Integer nefnumber) {
        this.nefnumber = nefnumber;
    }

    /**
     * Same null rule as getNefnumber. A computation such as nefnumber divided by neftotal must
     * also guard against a stored zero.
     */
    public Integer getNeftotal() {
        return neftotal;
    }

    public void setNeftotal(Integer neftotal) {
        this.neftotal = neftotal;
    }

    public String getNefinviter() {
        return nefinviter;
    }

    public void setNefinviter(String nefinviter) {
        this.nefinviter = nefinviter;
    }

    public String getNeftape() {
        return neftape;
    }

    public void setNeftape(String neftape) {
        this.neftape = neftape;
    }

    public String getNefclosetimestamp() {
        return nefclosetimestamp;
    }

    public void setNefclosetimestamp(String nefclosetimestamp) {
        this.nefclosetimestamp = nefclosetimestamp;
    }

    public String getNefdescription() {
        return nefdescription;
    }

    public void setNefdescription(String nefdescription) {
        this.nefdescription = nefdescription;
    }

    public String getNefpartyname() {
        return nefpartyname;
    }

    public void setNefpartyname(String nefpartyname) {
        this.nefpartyname = nefpartyname;
    }

    public String getNefcardtypeId() {
        return nefcardtypeId;
    }

    public void setNefcardtypeId(String nefcardtypeId) {
        this.nefcardtypeId = nefcardtypeId;
    }

    public String getNeftitle() {
        return neftitle;
    }

    public void setNeftitle(String neftitle) {
        this.neftitle = neftitle;
    }

    public String getNeflogo() {
        return neflogo;
    }

    public void setNeflogo(String neflogo) {
        this.neflogo = neflogo;
    }

    public String getNefmusic() {
        return nefmusic;
    }

    public void setNefmusic(String nefmusic) {
        this.nefmusic = nefmusic;
    }

    public String getNefcontent() {
        return nefcontent;
    }

    public void setNefcontent(String nefcontent) {
        this.nefcontent = nefcontent;
    }

    public String getNefAccount() {
        return nefAccount;
    }

    public void setNefAccount(String nefAccount) {
        this.nefAccount = nefAccount;
    }

    /**
     * An Integer, unlike the String neftypeId, so comparisons with it use numeric values.
     */
    public Integer getNeftype() {
        return neftype;
    }

    public void setNeftype(Integer neftype) {
        this.neftype = neftype;
    }

}
