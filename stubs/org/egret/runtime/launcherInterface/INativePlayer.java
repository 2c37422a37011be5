// Stand-in for the HTML5 game engine's player interface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String msg);
    }
}
