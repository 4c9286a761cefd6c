/*
 * A retained fragment with no view, attached to Unity's current activity, that asks for runtime
 * permissions and reports the outcome through a one-shot delegate. requestPermission stores the
 * callback and filters the requested names down to those not yet granted. It then either reports
 * success at once or asks the system on the UI thread, and onRequestPermissionsResult reports
 * success or the denied names. The delegate is a single field, so a second request made before the
 * first result arrives replaces the first callback.
 */
package com.mad.madplugin;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class MadFragment extends Fragment {
    public interface RequestPermissionDelegate {
        void onRequestPermissionResult(boolean result, String[] deniedPermissionNames);
    }

    public static final String TAG              = "MadFragment";

    /**
     * Identifies this fragment's own request in onRequestPermissionsResult; results with any other
     * code are passed to super.
     */
    private final int REQUEST_PERMISSION        = 362600;

    private RequestPermissionDelegate _requestPermissionDelegate = null;

    public static MadFragment create() {
        MadFragment madFragment = new MadFragment();
        madFragment.init();
        return madFragment;
    }


    /**
     * The transaction is committed, not executed at once, so getActivity() used by
     * requestPermission is only valid once the fragment is actually attached.
     */
    private void init() {
        android.app.FragmentManager fm = UnityPlayer.currentActivity.getFragmentManager();
        fm.beginTransaction().add(this, MadFragment.TAG).commit();
    }

    /**
     * Returns the names still ungranted, without duplicates, or null when the input is null or
     * empty or everything is already granted. The names are not trimmed, so "A, B" yields " B"
     * with its leading space.
     */
    private String[] makeRequestPermissionList(String ss) {
        String[] result = null;
        if (MadPlugin.getPluginDebug()) Log.d(TAG, "makeRequestPermissionList() ss :" + ss);
        if (ss == null || ss.isEmpty()) {
            if (MadPlugin.getPluginDebug()) Log.d(TAG, "result null");
        } else {
            String[] permissions = null;
            // Only one separator is used, and '|' wins. For "CAMERA|CAMERA,X" the split gives
            // "CAMERA" and "CAMERA,X", and the comma stays inside the second name.
            if (ss.contains("|"))
                permissions = ss.split("\\|");
            else if (ss.contains(","))
                permissions = ss.split(",");

            // With neither separator, the whole string is taken as a single permission name.
            if (permissions == null) {
                if (MadPlugin.getPluginDebug()) Log.d(TAG, "permissions == null");
                permissions = new String[1];
                permissions[0] = ss;
            }

            if (MadPlugin.getPluginDebug()) Log.d(TAG, "permissions count : " + permissions.length);
            ArrayList<String> list = new ArrayList<String>();

            for (int ii = 0; ii < permissions.length; ++ii) {
                if (ContextCompat.checkSelfPermission(getActivity(), permissions[ii]) != PackageManager.PERMISSION_GRANTED) {
                    if (list.contains(permissions[ii]) == false)
                        list.add(permissions[ii]);
                }
            }

            // Null rather than an empty array tells requestPermission there is nothing to ask.
            if (list.isEmpty()) {
                if (MadPlugin.getPluginDebug()) Log.d(TAG, "result null");
            } else {
                result = list.toArray(new String[list.size()]);
                if (MadPlugin.getPluginDebug()) Log.d(TAG, "makeRequestPermissionList() ee result count : " + result.length);
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the pending delegate and the fragment survive activity recreation while the
        // system permission prompt is showing.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (MadPlugin.getPluginDebug()) Log.d(TAG, "onRequestPermissionsResult() ss");
        if (requestCode != REQUEST_PERMISSION) {
            if (MadPlugin.getPluginDebug()) Log.d(TAG, "onRequestPermissionsResult() requestCode != REQUEST_PERMISSION");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        ArrayList<String> list = new ArrayList<String>();

        // Only denied entries are collected. Empty result arrays (an interrupted or cancelled
        // request) count as a failure with no names.
        for (int ii = 0; ii < grantResults.length; ++ii) {
            if (grantResults[ii] == PackageManager.PERMISSION_DENIED) {
                if (MadPlugin.getPluginDebug()) Log.d(TAG, "request fail() " + permissions[ii]);
                list.add(permissions[ii]);
            }
        }

        // Without a delegate the collected result is simply dropped.
        if (_requestPermissionDelegate == null) {
            if (MadPlugin.getPluginDebug()) Log.d(TAG, "onRequestPermissionsResult() _requestPermissionDelegate == null");
            return;
        }

        // Example: for [A, B] with results [GRANTED, DENIED] this reports false with ["B"]; if all
        // are granted it reports true with null.
        if (list.isEmpty() == false || grantResults.length == 0) {
            _requestPermissionDelegate.onRequestPermissionResult(false, list.toArray(new String[list.size()]));
        } else {
            if (MadPlugin.getPluginDebug()) Log.d(TAG, "request success");
            _requestPermissionDelegate.onRequestPermissionResult(true, null);
        }

        // Cleared so each callback fires at most once per request.
        _requestPermissionDelegate = null;
        if (MadPlugin.getPluginDebug()) Log.d(TAG, "onRequestPermissionsResult() ee");
    }

    /**
     * The fragment's requestPermissions exists only from API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(final String ss, RequestPermissionDelegate callback) {
        if (MadPlugin.getPluginDebug()) Log.d(TAG, "requestPermission :" + ss);
        // Stored before filtering so that the immediate-success branch below reports through the
        // same field.
        _requestPermissionDelegate = callback;

        final String[] requestPermissionNames = makeRequestPermissionList(ss);
        if (requestPermissionNames == null) {
            if (MadPlugin.getPluginDebug()) Log.d(TAG, "request result : true(requestPermissionNames == null)");
            _requestPermissionDelegate.onRequestPermissionResult(true, null);
        } else {
            // Posted to the UI thread because the caller may be on another thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (MadPlugin.getPluginDebug()) Log.d(TAG, "requestPermission  count :" + requestPermissionNames.length);
                    requestPermissions(requestPermissionNames, REQUEST_PERMISSION);
                }
            });
        }
    }
}
