// Stand-in for the game platform SDK's item on sale.
package com.duoku.platform.single.item;

public class GamePropsInfo {
    public final String id;
    public final String price;

    public GamePropsInfo(String id, String price, String name, String userData) {
        this.id = id;
        this.price = price;
    }
}
