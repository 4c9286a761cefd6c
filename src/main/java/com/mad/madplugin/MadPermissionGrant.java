/*
 * Lets Unity scripts request Android permissions through the retained MadFragment. Each request
 * moves to the UI thread, looks the fragment up by tag in the current activity's FragmentManager,
 * and answers back with UnitySendMessage, so the game gets its result as a string message rather
 * than a return value.
 */
package com.mad.madplugin;

import android.app.FragmentManager;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

/**
 * The game's way to ask for runtime permissions: asks through the MadFragment that MadPlugin added
 * to the current activity under MadFragment.TAG, and sends the outcome to the named Unity object
 * and method. The text is "true" when every permission is granted, otherwise "false:" followed by
 * the denied names joined with ',' (e.g. "false:android.permission.CAMERA").
 */
public class MadPermissionGrant {

    private FragmentManager             _fragmentManager        = null;

    public void init() {
        // Reads the current activity's manager once. requestPermission reads it again on every
        // call, so this value only matters until the first request.
        _fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
    }

    /**
     * permissions is split as MadFragment does: '|' or ',' between names, as
     * MadValue.getAndroidPermissions gives them.
     */
    public void requestPermission(final String callbackGameObject, final String callbackMethod, final String permissions) {
        // Fragment look-ups and executePendingTransactions must run on the UI thread, and Unity
        // calls in from a different thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The activity may have been recreated since init; the retained MadFragment is in
                // the current one's manager.
                _fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
                // MadFragment.init commits asynchronously; run that transaction before the look-up.
                _fragmentManager.executePendingTransactions();
                MadFragment fragment = (MadFragment) _fragmentManager.findFragmentByTag(MadFragment.TAG);
                fragment.requestPermission(permissions, new MadFragment.RequestPermissionDelegate() {
                    @Override
                    public void onRequestPermissionResult(boolean result, String[] deniedPermissionNames) {
                        // The game object and method are captured per request, so two overlapping
                        // requests each answer their own callback.
                        UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethod, result ? "true" : "false:" + TextUtils.join(",", deniedPermissionNames));
                    }
                });
            }
        });
    }
}
