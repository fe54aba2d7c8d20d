/*
 * Mutable record of public fields whose toString lists every field in declaration order.
 */
package com.elrolio.model;

public class CustomListInfo {
	public String closeTimestamp;
	public String content;
	public String date;
	public String images;
	public String logo;
	public String music;
	public int number;
	public String templateUrl;
	public String thumb;
	public String timestamp;
	public String title;
	public int total;
	public String typeId;
	public String unquieId;
	public String url;
	@Override
	public String toString() {
		// Concatenation prints a null field as the text null, so this never throws; with number 3
		// and total 10 the output contains number=3 and total=10.
		return "CustomListInfo [closeTimestamp=" + closeTimestamp + ", content="
				+ content + ", date=" + date + ", images=" + images + ", logo="
				+ logo + ", music=" + music + ", number=" + number
				+ ", templateUrl=" + templateUrl + ", thumb=" + thumb
				+ ", timestamp=" + timestamp + ", title=" + title + ", total="
				+ total + ", typeId=" + typeId + ", unquieId=" + unquieId
				+ ", url=" + url + "]";
	}

}
