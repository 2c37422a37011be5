// Stand-in for the game platform SDK's order states.
package com.duoku.platform.single.item;

public enum DKOrderStatus {
    DK_ORDER_STATUS_DEALING, DK_ORDER_STATUS_FAIL, DK_ORDER_STATUS_SMS_SEND, DK_ORDER_STATUS_SUCCESS, DK_ORDER_STATUS_UNKNOWN;

    public int getValue() {
        return ordinal();
    }
}
