// Stand-in for the HTML5 game engine's native launcher activity: the engine can't be had here.
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;

public class NativeActivity extends Activity {
    public NativeLauncher launcher = new NativeLauncher(this);
    protected NativeCallback progressCallback;
}
