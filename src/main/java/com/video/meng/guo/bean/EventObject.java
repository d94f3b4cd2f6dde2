/*
 * Pairs an integer event code with an untyped payload; receivers switch on getWhat and cast
 * getObject themselves.
 */
package com.video.meng.guo.bean;

/**
 * EventBus 事件：2 退出登录，3 收藏变化，4 积分变化
 */
public class EventObject {
    private int what;
    private Object object;

    public EventObject(int what, Object object) {
        this.what = what;
        this.object = object;
    }

    public int getWhat() {
        return what;
    }

    public Object getObject() {
        return object;
    }
}
