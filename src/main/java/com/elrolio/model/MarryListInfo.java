/*
 * Record of public mutable fields with no behaviour; strings default to null, and number and total
 * default to zero.
 */
package com.elrolio.model;

public class MarryListInfo {
	public String closeTimestamp;
	public String address;
	public String background;
	public String bride;
	public String date;
	public String groom;
	public String images;
	public String musicUrl;
	public int number;
	public String templateUrl;
	public String thumb;
	public String timestamp;
	public int total;
	public String typeId;
	public String unquieId;
	public String url;
}
