/*
 * A mutable event that pairs an integer message code with an untyped payload; two codes are
 * defined as constants, and a static getter returns the village-select one.
 */
package com.norlania.dealer.eventbus;

public class MessageEvent {

    public static final int MSG_TERMINAL_VILLAGE_SELECT = 1;
    public static final int MSG_TERMINAL_FINISH = 2;

    private int msg;

    /**
     * Payload has no fixed type, so receivers must pick the cast from msg.
     */
    private Object obj;

    public MessageEvent(int msg, Object obj) {
        this.msg = msg;
        this.obj = obj;
    }

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public static int getMsgTerminalVillageSelect() {
        return MSG_TERMINAL_VILLAGE_SELECT;
    }
}
