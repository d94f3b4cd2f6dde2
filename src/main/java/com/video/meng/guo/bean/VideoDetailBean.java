/*
 * Detail of one video as returned for the current user, with nested lists of playback sources and
 * related videos. All fields are read through getters. purchase and need_points also have setters,
 * so they can change after parsing. getAndTryWatchTime turns the stored trial minutes into
 * milliseconds.
 */
package com.video.meng.guo.bean;

import java.util.List;

/**
 * 影片详情（按当前用户计算：是否收藏、已购买、VIP、所需积分、试看时长）
 */
public class VideoDetailBean {
    private int id;
    private String name;
    private String img;
    private String score;
    private String type;
    private String msg;
    private int hits;
    private String info;
    private String remarks;
    private String playlist;
    /**
     * Playback sources in response order, each holding icon, show and from strings.
     */
    private List<PlayerInfo> player_info;
    private List<LikesBean> likes;
    private boolean movie;
    private boolean collect;
    private boolean purchase;
    private boolean vip;
    private int need_points;
    private int try_watch_time;   // 试看分钟数

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public int getHits() {
        return hits;
    }

    public String getInfo() {
        return info;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPlaylist() {
        return playlist;
    }

    public List<PlayerInfo> getPlayer_info() {
        return player_info;
    }

    public List<LikesBean> getLikes() {
        return likes;
    }

    public boolean isMovie() {
        return movie;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isPurchase() {
        return purchase;
    }

    public void setPurchase(boolean purchase) {
        this.purchase = purchase;
    }

    public boolean isVip() {
        return vip;
    }

    public int getNeed_points() {
        return need_points;
    }

    public void setNeed_points(int need_points) {
        this.need_points = need_points;
    }

    /**
     * 试看时长（毫秒），0 表示不限
     */
    public long getAndTryWatchTime() {
        // try_watch_time * 60 is int arithmetic, then * 1000L widens to long. For example, 5
        // minutes gives 5 * 60 = 300 seconds, then 300000 ms, and 0 stays 0. The int step holds up
        // to about 35.7 million minutes before it overflows.
        return try_watch_time * 60 * 1000L;
    }

    @Override
    public String toString() {
        // try_watch_time prints in minutes, not in the milliseconds of getAndTryWatchTime; lists
        // and text fields are left out.
        return "VideoDetailBean{id=" + id + ", name='" + name + "', movie=" + movie + ", purchase=" + purchase
                + ", vip=" + vip + ", need_points=" + need_points + ", try_watch_time=" + try_watch_time + '}';
    }

    // 播放源
    public static class PlayerInfo {
        private String icon;
        private String show;
        private String from;

        public String getIcon() {
            return icon;
        }

        public String getShow() {
            return show;
        }

        public String getFrom() {
            return from;
        }
    }

    // 猜你喜欢 / 影片列表的一项
    public static class LikesBean {
        private int id;
        private String name;
        private String img;
        private String remarks;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
