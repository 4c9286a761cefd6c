/*
 * Robolectric tests of MadPlugin that drive it as the game would and check what comes back, either
 * as return values or as texts the game receives, read through Game.texts from the log. setUp
 * gives each test a fresh plugin: it clears the static singleton, turns debug logging off, starts
 * the game activity and only then asks for the instance. Permission tests play the system dialog
 * themselves. The plugin's request shows up as a started activity whose names extra they read, and
 * answer or receiveResult feeds a result back to that activity. Alert tests click the dialog's
 * buttons, and also recreate or restore the activity while a popup shows.
 */
package com.mad.madplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.igaworks.unity.plugin.IgaworksUnityPluginAos;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class MadPluginTest {

    /**
     * Platform extra under which a permission request intent carries the names; requested() reads
     * it and answer() echoes it back in the result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String MIC = "android.permission.RECORD_AUDIO";

    private Activity activity;
    private MadPlugin plugin;

    @Before
    public void setUp() throws Exception {
        // Nulls the private static _instance so that no plugin made in an earlier test carries
        // into this one.
        Field instance = MadPlugin.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The debug flag is static too, so it is reset here; only the permission split test turns
        // it on.
        MadPlugin.setPluginDebug(false);
        activity = Game.start();
        plugin = MadPlugin.getInstance();
    }

    @Test
    public void localeAndInstalledPackages() {
        // Runs work posted to the UI thread before the fragment is looked up by its tag.
        Game.idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag(MadFragment.TAG) instanceof MadFragment);
        assertEquals(Locale.getDefault(), plugin.getDefaultLocale());
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launchable activity of com.other.game so the package manager knows that
        // package; com.absent.game gets none and must report false.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertTrue(plugin.isInstalledPackage("com.other.game"));
        assertFalse(plugin.isInstalledPackage("com.absent.game"));
    }

    @Test
    public void manifestPermissionsAndHashKey() throws Exception {
        // The manifest's requested permissions, joined by commas with no spaces, in manifest
        // order.
        assertEquals("android.permission.INTERNET,android.permission.ACCESS_NETWORK_STATE,android.permission.WAKE_LOCK,"
                + "android.permission.READ_EXTERNAL_STORAGE,android.permission.WRITE_EXTERNAL_STORAGE,"
                + "com.google.android.c2dm.permission.RECEIVE,com.example.sample.permission.C2D_MESSAGE",
                plugin.getMadValue().getAndroidPermissions());
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
        // Gives the package one signature made of the bytes 1, 2, 3; the hash key must be the
        // Base64 of their SHA-1 digest.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        // installPackage replaces the info the package manager returns, so the plugin reads the
        // edited signatures here and the edited permissions below.
        shadowOf(pm).installPackage(info);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new byte[] {1, 2, 3});
        // The expected key ends in a newline, which java.util.Base64 does not add, so it is
        // appended here.
        assertEquals(Base64.getEncoder().encodeToString(sha1) + "\n", plugin.getMadValue().getHashKey());
        // With no requested permissions the result is an empty string, not null.
        info.requestedPermissions = null;
        shadowOf(pm).installPackage(info);
        assertEquals("", plugin.getMadValue().getAndroidPermissions());
    }

    @Test
    public void denialThenGrantReachGame() {
        ShadowApplication app = shadowOf(activity.getApplication());
        // Both names start denied, so the plugin has to ask for them.
        app.denyPermissions(CAMERA, MIC);
        // Names go comma separated. answer gives results in the order of the request's names: here
        // CAMERA is granted and MIC denied, so the game gets "false:" followed by the still denied
        // MIC.
        plugin.getPermissionGrant().requestPermission("Obj", "OnGrant", CAMERA + "," + MIC);
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        plugin.getPermissionGrant().requestPermission("Obj", "OnGrant", CAMERA + "," + MIC);
        // Both granted, the game gets "true".
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // A cancelled request delivers no data, so both arrays come back empty.
        plugin.getPermissionGrant().requestPermission("Obj", "OnGrant", CAMERA);
        Game.idle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Game.idle();
        // Texts come oldest first: the partial denial, the full grant, then the cancel, whose list
        // after the colon is empty.
        assertEquals(Arrays.asList("false:" + MIC, "true", "false:"), Game.texts("Obj", "OnGrant"));
        // Recreated, as on a rotation, the activity hands the request to the retained fragment.
        activity.recreate();
        Game.idle();
        // The recreated activity replaces the old one as UnityPlayer.currentActivity;
        // shadowOf(activity) must look at the new one to see the next request.
        activity = UnityPlayer.currentActivity;
        plugin.getPermissionGrant().requestPermission("Obj", "OnGrant", CAMERA);
        // The retained fragment passes this result on to the game, adding a fourth text.
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("false:" + MIC, "true", "false:", "true"), Game.texts("Obj", "OnGrant"));
    }

    @Test
    public void permissionListSplitsOnBarOrCommaAndAsksOnlyMissingNamesOnce() {
        // MIC is already granted, so only CAMERA can be missing.
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        MadPlugin.setPluginDebug(true);
        MadPermissionGrant grant = plugin.getPermissionGrant();
        // When the list holds a bar, only bars split it: the parts are CAMERA, "MIC,CAMERA",
        // CAMERA and MIC. The duplicate CAMERA and the granted MIC drop out, leaving two names,
        // the second with its comma kept.
        grant.requestPermission("Obj", "OnGrant", CAMERA + "|" + MIC + "," + CAMERA + "|" + CAMERA + "|" + MIC);
        assertEquals(Arrays.asList(CAMERA, MIC + "," + CAMERA), requested());
        // No bar, so commas split: MIC is granted and the second CAMERA is a duplicate, which
        // leaves CAMERA alone.
        grant.requestPermission("Obj", "OnGrant", MIC + "," + CAMERA + "," + CAMERA);
        assertEquals(Arrays.asList(CAMERA), requested());
        // Every part is granted, so no request starts and the game gets "true" at once; the two
        // earlier requests were never answered and sent nothing.
        grant.requestPermission("Obj", "OnGrant", MIC + "|" + MIC);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("true"), Game.texts("Obj", "OnGrant"));
        // With debug on, the plugin logs under MadFragment.TAG.
        assertFalse(ShadowLog.getLogsForTag(MadFragment.TAG).isEmpty());
    }

    @Test
    public void eachAlertButtonReachesGame() {
        // Each pass shows a fresh popup and clicks one button, and the game gets that button's
        // label, so positive then negative gives "Yes", then "No".
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            plugin.showAlertPopup("Obj", "OnAlert", "Title", "Message", "Yes", "No");
            Game.idle();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
            Game.idle();
        }
        assertEquals(Arrays.asList("Yes", "No"), Game.texts("Obj", "OnAlert"));

        // Recreated, as on a rotation, the alert still shows and its button still reaches the game.
        ActivityController<IgaworksUnityPluginAos> game = Robolectric.buildActivity(IgaworksUnityPluginAos.class).setup();
        plugin.showAlertPopup("Obj", "OnAlert", "Title", "Message", "Yes", "No");
        Game.idle();
        game.recreate();
        Game.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertEquals(Arrays.asList("Yes", "No", "Yes"), Game.texts("Obj", "OnAlert"));

        // Restored in a new process, it has no delegate: a click only closes it.
        plugin.showAlertPopup("Obj", "OnAlert", "Title", "Message", "Yes", "No");
        Game.idle();
        Bundle saved = new Bundle();
        game.saveInstanceState(saved);
        Robolectric.buildActivity(IgaworksUnityPluginAos.class).setup(saved);
        Game.idle();
        AlertDialog restored = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        restored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertFalse(restored.isShowing());
        // The count stays at three because the restored popup's click sent nothing.
        assertEquals(3, Game.texts("Obj", "OnAlert").size());
    }

    /**
     * Idles so that the request starts its activity, then returns that intent's names; each call
     * consumes one started intent, so successive calls see successive requests.
     */
    private List<String> requested() {
        Game.idle();
        return Arrays.asList(shadowOf(activity).getNextStartedActivity().getStringArrayExtra(NAMES));
    }

    /** Plays the system's permission dialog: answers the last request with these results. */
    private void answer(int... results) {
        Game.idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Echoes the request's own names with RESULT_OK, so results[i] answers the i-th requested
        // name.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, request.getStringArrayExtra(NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Game.idle();
    }
}
