/*
 * Only code has a getter; msg and score can be read only through toString.
 */
package com.video.meng.guo.bean;

/**
 * 激励视频奖励结果
 */
public class RewardAdvert {
    private int code;
    private String msg;
    private int score;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "RewardAdvert{code=" + code + ", msg='" + msg + "', score=" + score + '}';
    }
}
