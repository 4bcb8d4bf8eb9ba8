/*
 * Robolectric tests of the permission dialog the launcher opens and of the loading dialog. The
 * permission tests answer the system's request by hand through the shadow activity. They then
 * check the listener, the dialog's removal, and the alert that lists denied permission groups with
 * its buttons. The loading test shows and dismisses the dialog from an activity and from the
 * application.
 */
package com.dh.framework.widget;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.renberex.hd.hdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * This is the extra under which the platform's permission request intent carries the requested
     * names. It is read back and echoed in the reply.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * The alert message starts with LEAD and adds one line for each denied group, such as STORAGE.
     */
    private static final String LEAD = "The game needs these permissions to run.\nGrant them under Settings, Apps, Permissions:";
    private static final String STORAGE = "\nStorage: to save game data.";
    /**
     * The basic permissions, in the order the dialog requests them.
     */
    private static final String[] BASIC = {READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity's pending permission request as the system does; gives what was asked. */
    private static String answer(Activity a, int... results) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(NAMES);
        // The reply carries the same names with one code each: 0 for granted, -1 for denied.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return Arrays.toString(names);
    }

    private static DHPermissionDialog launch() {
        Activity a = Robolectric.buildActivity(hdActivity.class).setup().get();
        // The launcher's onCreate adds the dialog under this tag.
        return (DHPermissionDialog) a.getFragmentManager().findFragmentByTag("permission_dialog");
    }

    @Test
    public void allGrantedRunsListenerAndCloses() {
        // Phone state is granted before launch, so the request asks only for the two storage
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        DHPermissionDialog dialog = launch();
        Activity a = dialog.getActivity();
        shadowOf(a.getApplication()).grantPermissions(BASIC);
        assertEquals(Arrays.toString(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}), answer(a, 0, 0));
        idle();
        // The first hdActivity log line comes from the launcher's granted listener.
        assertEquals("basic permissions granted", ShadowLog.getLogsForTag("hdActivity").get(0).msg);
        // Once everything is granted, the dialog removes itself.
        assertNull(a.getFragmentManager().findFragmentByTag("permission_dialog"));
    }

    @Test
    public void denialAlertListsMissingGroups() {
        DHPermissionDialog dialog = launch();
        Activity a = dialog.getActivity();
        // With a rationale for every permission, the alert offers to ask again ("Next") instead of
        // sending the user to Settings.
        for (String p : BASIC) shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        answer(a, -1, -1, -1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // With all three denied, the message has a phone line and a single storage line, so both
        // storage permissions share one group entry.
        assertEquals(LEAD + "\nPhone: to identify this device." + STORAGE, shadowOf(alert).getMessage().toString());
        assertEquals("Close", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Next", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Next sends a fresh request for all three basic permissions.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(a.getApplication()).grantPermissions(READ_PHONE_STATE);
        // Phone is now granted, and write storage no longer shows a rationale, which switches the
        // alert to Settings.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        assertEquals(Arrays.toString(BASIC), answer(a, 0, -1, -1));
        alert = ShadowAlertDialog.getLatestAlertDialog();
        // Only the storage group remains in the message.
        assertEquals(LEAD + STORAGE, shadowOf(alert).getMessage().toString());
        assertEquals("Settings", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void loadingDialogFromActivityAndPlainContext() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DHLoadingDialog loading = new DHLoadingDialog(a);
        // From an activity, a ProgressDialog is shown straight away.
        loading.showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ProgressDialog && shown.isShowing());
        loading.dismissDialog();
        assertFalse(shown.isShowing());

        // With the application as the context, the main looper is idled before each check, and a
        // new dialog instance is expected.
        loading = new DHLoadingDialog(RuntimeEnvironment.getApplication());
        loading.showDialog();
        idle();
        Dialog shown2 = ShadowDialog.getLatestDialog();
        assertTrue(shown2 != shown && shown2.isShowing());
        loading.dismissDialog();
        idle();
        assertFalse(shown2.isShowing());
    }
}
