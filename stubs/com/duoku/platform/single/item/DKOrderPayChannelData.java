// Stand-in for the game platform SDK's pay channels.
package com.duoku.platform.single.item;

public enum DKOrderPayChannelData {
    DK_ORDER_CHANNEL_YEEPAY;

    public int getValue() {
        return ordinal();
    }
}
