// Stand-in for the game platform SDK's callback: each answer is a JSON text.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String result);
}
