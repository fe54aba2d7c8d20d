/*
 * Plain mutable holder for one record: a boxed Long id plus nine String fields, all nullable,
 * filled through the constructors or setters and read back through the getters; DaoSession
 * registers it as the entity class that CustomdataDao handles.
 */
package com.renteza.kyydatabase;

public class Customdata {

    /**
     * Boxed Long so it can be null, which is its value after the no-argument constructor.
     */
    private Long id;
    private String topimg;
    private String title;
    private String content;
    private String time;
    private String endtime;
    /**
     * images and localimages are each kept as a single string; this class never splits or checks
     * their contents.
     */
    private String images;
    private String localimages;
    private String music;
    private String musicname;

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public Customdata() {
    }

    public Customdata(Long id) {
        this.id = id;
    }

    /**
     * Assigns all ten fields in declaration order; time and endtime are plain strings, so no date
     * format is checked or parsed here.
     */
    public Customdata(Long id, String topimg, String title, String content, String time, String endtime, String images, String localimages, String music, String musicname) {
        this.id = id;
        this.topimg = topimg;
        this.title = title;
        this.content = content;
        this.time = time;
        this.endtime = endtime;
        this.images = images;
        this.localimages = localimages;
        this.music = music;
        this.musicname = musicname;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTopimg() {
        return topimg;
    }

    public void setTopimg(String topimg) {
        this.topimg = topimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
