/*
 * The fields are set only by the constructors; there are no setters.
 */
package com.video.meng.guo.bean;

/**
 * 播放源：图标、名称、来源编码
 */
public class StringUrlBean {
    private int id;
    private String imgUrl;
    private String title;
    private String from;

    public StringUrlBean(int id, String imgUrl, String title) {
        // The three-argument form sets from to the empty string, never null.
        this(id, imgUrl, title, "");
    }

    public StringUrlBean(int id, String imgUrl, String title, String from) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.title = title;
        this.from = from;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }
}
