/*
 * Record of public mutable fields with no methods; callers read and write them directly, with
 * strings defaulting to null and the two ints to zero.
 */
package com.elrolio.model;

public class PartyListInfo {
	public String cardTypeId;
	public String unquieId;
	public String partyName;
	public String background;
	public String tape;
	public String telephone;
	public String contact;
	public String address;
	public String date;
	public String description;
	public String images;
	public String closeTimestamp;
	public int number;
	public String templateUrl;
	public int total;
	public String timestamp;
	public String url;
	public String thumb;
	public String typeId;
}
