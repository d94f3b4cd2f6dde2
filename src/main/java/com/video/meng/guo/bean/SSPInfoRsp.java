/*
 * Holds a response made of a numeric code, a message and a data block. The data block carries two
 * sets of ad id strings, one under mini_ids and one under app_ids. Every type is a plain bean with
 * paired getters and setters and no logic, so any value may be null until a caller or mapper sets
 * it. Field names keep their snake_case form, so renaming a field or its accessors changes the
 * name that any name-based mapping sees.
 */
package com.video.meng.guo.bean;

public class SSPInfoRsp {
    /**
     * code and msg are stored as given; nothing here interprets a code value or checks msg.
     */
    private int code;
    private String msg;
    private SSPInfoData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SSPInfoData getData() {
        return data;
    }

    public void setData(SSPInfoData data) {
        this.data = data;
    }

    /**
     * Either id set may be absent, so callers should null-check getMini_ids and getApp_ids before
     * reading a slot.
     */
    public static class SSPInfoData {
        private MiniId mini_ids;//小程序
        private AppId app_ids;//网页端

        public MiniId getMini_ids() {
            return mini_ids;
        }

        public void setMini_ids(MiniId mini_ids) {
            this.mini_ids = mini_ids;
        }

        public AppId getApp_ids() {
            return app_ids;
        }

        public void setApp_ids(AppId app_ids) {
            this.app_ids = app_ids;
        }
    }

    //传媒广告id
    public static class AppId {
        /**
         * Seven id slots, one more than MiniId: banner_ad appears only here.
         */
        private String media_ad;
        private String open_ad;
        private String inter_ad;
        private String reward_ad;
        private String flow_ad;
        private String template_ad;
        private String banner_ad;

        public String getMedia_ad() {
            return media_ad;
        }

        public void setMedia_ad(String media_ad) {
            this.media_ad = media_ad;
        }

        public String getOpen_ad() {
            return open_ad;
        }

        public void setOpen_ad(String open_ad) {
            this.open_ad = open_ad;
        }

        public String getInter_ad() {
            return inter_ad;
        }

        public void setInter_ad(String inter_ad) {
            this.inter_ad = inter_ad;
        }

        public String getReward_ad() {
            return reward_ad;
        }

        public void setReward_ad(String reward_ad) {
            this.reward_ad = reward_ad;
        }

        public String getFlow_ad() {
            return flow_ad;
        }

        public void setFlow_ad(String flow_ad) {
            this.flow_ad = flow_ad;
        }

        public String getTemplate_ad() {
            return template_ad;
        }

        public void setTemplate_ad(String template_ad) {
            this.template_ad = template_ad;
        }

        public String getBanner_ad() {
            return banner_ad;
        }

        public void setBanner_ad(String banner_ad) {
            this.banner_ad = banner_ad;
        }

        @Override
        public String toString() {
            // Lists six slots and leaves banner_ad out, so a logged AppId never shows the banner
            // id.
            return "AppId{" +
                    "media_ad='" + media_ad + '\'' +
                    ", open_ad='" + open_ad + '\'' +
                    ", inter_ad='" + inter_ad + '\'' +
                    ", reward_ad='" + reward_ad + '\'' +
                    ", flow_ad='" + flow_ad + '\'' +
                    ", template_ad='" + template_ad + '\'' +
                    '}';
        }
    }

    //传媒广告id
    public static class MiniId {
        /**
         * Same slots as AppId but without banner_ad, and with no toString, so logging a MiniId
         * prints only the default object text.
         */
        private String media_ad;
        private String open_ad;
        private String inter_ad;
        private String reward_ad;
        private String flow_ad;
        private String template_ad;

        public String getMedia_ad() {
            return media_ad;
        }

        public void setMedia_ad(String media_ad) {
            this.media_ad = media_ad;
        }

        public String getOpen_ad() {
            return open_ad;
        }

        public void setOpen_ad(String open_ad) {
            this.open_ad = open_ad;
        }

        public String getInter_ad() {
            return inter_ad;
        }

        public void setInter_ad(String inter_ad) {
            this.inter_ad = inter_ad;
        }

        public String getReward_ad() {
            return reward_ad;
        }

        public void setReward_ad(String reward_ad) {
            this.reward_ad = reward_ad;
        }

        public String getFlow_ad() {
            return flow_ad;
        }

        public void setFlow_ad(String flow_ad) {
            this.flow_ad = flow_ad;
        }

        public String getTemplate_ad() {
            return template_ad;
        }

        public void setTemplate_ad(String template_ad) {
            this.template_ad = template_ad;
        }
    }
}
