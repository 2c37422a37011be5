// Stand-in for the HTML5 game engine's native launcher: no runtime or renderer runs here. It shows one
// placeholder view for the game, reports its progress, and carries messages between the app and the game's JS.
package org.egret.launcher.egret_android_launcher;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLauncher {
    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;
    /** What the app sent to the game's JS functions, as "name:message", since no JS runs here. */
    public final List<String> sentToJS = new ArrayList<>();
    private final NativeActivity activity;
    private final Map<String, INativePlayer.INativeInterface> nativeFunctions = new HashMap<>();

    NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    public void initViews(FrameLayout rootLayout) {
        View game = new View(activity);
        game.setBackgroundColor(Color.rgb(0x40, 0x80, 0xC0));
        rootLayout.addView(game, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void loadRuntime(String token) {
        report("loadingRuntime");
        report("loadingGame");
    }

    public void startRuntime(boolean showFPS) {
        report("gameStarted");
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface function) {
        nativeFunctions.put(name, function);
    }

    public void callExternalInterface(String name, String msg) {
        Log.d("NativeLauncher", "to JS " + name + ": " + msg);
        sentToJS.add(name + ":" + msg);
    }

    /** The game's JS side: calls the native function registered under that name. */
    public void callNative(String name, String msg) {
        nativeFunctions.get(name).callback(msg);
    }

    private void report(String msg) {
        Log.d("NativeLauncher", msg);
        if (activity.progressCallback != null) {
            activity.progressCallback.onCallback(msg, 0);
        }
    }
}
