/*
 * A lazily created singleton that the Unity side calls into. Its first use attaches the permission
 * fragment to the current activity. It builds its helpers on demand and checks whether a package
 * is installed. It also shows a two-button dialog and sends the chosen button's title back to a
 * named game object method.
 */
package com.mad.madplugin;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class MadPlugin {

    private static MadPlugin            _instance               = null;
    /**
     * Static and read by MadFragment to decide whether it writes debug logs.
     */
    private static boolean              _pluginDebug            = false;

    private MadFragment                 _pluginFragment         = null;
    private MadPermissionGrant          _permissionGrant        = null;
    private MadValue                    _madValue               = null;

    /**
     * The first call needs UnityPlayer.currentActivity to be set, because init adds the fragment
     * to that activity.
     */
    public static MadPlugin getInstance() {
        if (_instance == null) {
            _instance = new MadPlugin();
            _instance.init();
        }
        return _instance;
    }

    public static boolean getPluginDebug() { return _pluginDebug; }

    public static void setPluginDebug(boolean d) {
        _pluginDebug = d;
    }

    private void init() {

        if( _pluginFragment == null )
            _pluginFragment = MadFragment.create();
    }

    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * Given the application context rather than the activity, so the cached instance does not hold
     * on to a particular activity.
     */
    public MadValue getMadValue(){
        if( _madValue == null ) {
            _madValue = new MadValue();
            _madValue.init( UnityPlayer.currentActivity.getApplicationContext());
        }
        return _madValue;
    }


    public MadPermissionGrant getPermissionGrant() {
        if( _permissionGrant == null ) {
            _permissionGrant = new MadPermissionGrant();
            _permissionGrant.init();
        }
        return _permissionGrant;
    }

    public boolean isInstalledPackage(String packageName) {
        // A null launch intent gives false, which includes a package that is installed but has no
        // launcher entry.
        Intent intent = UnityPlayer.currentActivity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
        return (intent != null);
    }

    /**
     * The result sent back is the title of the button that was tapped; for example, tapping the
     * second button sends btn2_title.
     */
    public void showAlertPopup(final String callbackGameObject, final String callbackMethod, String title, String message, String btn1_title, String btn2_title) {
        MadDialog.create(title, message, btn1_title, btn2_title, new MadDialog.Delegate() {
            @Override
            public void dialogDidFinishWithResult(MadDialog dialog, String result) {
                UnityPlayer.UnitySendMessage(callbackGameObject, callbackMethod, result);
            }
        }).show(UnityPlayer.currentActivity.getFragmentManager(), "MadDialog");
    }
}
