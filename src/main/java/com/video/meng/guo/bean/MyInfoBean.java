/*
 * Profile response for the current user: code and msg, plus a result object that holds vip, score,
 * user_name, avater and uid.
 */
package com.video.meng.guo.bean;

public class MyInfoBean {
    private int code;
    private String msg;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private boolean vip;
        private int score;
        private String user_name;
        private String avater;
        private int uid;

        /**
         * The getter is named isVIP while the field is vip.
         */
        public boolean isVIP() {
            return vip;
        }

        public int getScore() {
            return score;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAvater() {
            return avater;
        }

        public int getUid() {
            return uid;
        }
    }
}
