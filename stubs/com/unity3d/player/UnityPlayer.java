// Stand-in for the Unity engine's player (the engine is not rebuilt here): it logs each message
// that the Java side sends to a game object, so that a run and the tests can read what Unity got.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity's own UnitySendMessage passes the call to a script on a scene object; this one
        // only logs it.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
