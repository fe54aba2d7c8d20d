/*
 * Holds one record of a Long id and nine String fields, with plain getters and setters and no
 * validation or conversion. time and endtime are Strings with no ordering enforced between them.
 * images and localimages are stored independently of each other.
 */
package com.renteza.kyydatabase;

public class Weddingdata {
	private Long id;
	private String xlname;
	private String xnname;
	private String time;
	private String endtime;
	private String address;
	private String music;
	private String musicname;
	private String images;
	private String localimages;
	/**
	 * Leaves all ten fields null.
	 */
	public Weddingdata() {
	}
	public Weddingdata(Long id) {
		this.id=id;
	}
	/**
	 * Arguments follow field order, with endtime right after time and localimages last. All nine
	 * after the id are Strings, so a swapped pair compiles silently.
	 */
	public Weddingdata(Long id,String xlname,String xnname,String time,String endtime,
			String address,String music,String musicname,String images,String localimages) {
		this.id = id;
		this.xlname = xlname;
		this.xnname = xnname;
		this.time = time;
		this.endtime=endtime;
		this.address = address;
		this.music = music;
		this.musicname = musicname;
		this.images = images;
		this.localimages=localimages;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getXlname() {
		return xlname;
	}
	public void setXlname(String xlname) {
		this.xlname = xlname;
	}
	public String getXnname() {
		return xnname;
	}
	public void setXnname(String xnname) {
		this.xnname = xnname;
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
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	
	/**
	 * Independent of images. Setting one never updates the other.
	 */
	public String getLocalimages() {
		return localimages;
	}
	public void setLocalimages(String localimages) {
		this.localimages = localimages;
	}
	
}
