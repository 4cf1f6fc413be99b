/*
 * Hooks the game's launch activity into the SdkCenter singleton: init runs once per created
 * activity, and onEnterForeground runs on every resume, including the first one Android makes
 * right after onCreate.
 */
package com.games.planet.invader;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.sdk.SdkCenter;

/**
 * The game's launcher activity. The Unity view itself belongs to the engine; this only starts
 * the SDK bridge and tells it when the player comes back.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkCenter.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkCenter.getInstance().onEnterForeground();
    }
}
