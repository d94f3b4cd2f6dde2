/*
 * One cast member whose name, image and role can be read through getters.
 */
package com.video.meng.guo.bean;

public class VideoActor {
    private int id;
    private String name;
    private String img;
    private String role;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getRole() {
        return role;
    }
}
