// Stand-in for the HTML5 game engine's progress callback.
package org.egret.launcher.egret_android_launcher;

public interface NativeCallback {
    void onCallback(String msg, int val);
}
