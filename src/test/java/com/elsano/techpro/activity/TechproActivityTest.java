/*
 * Robolectric tests that drive TechproActivity through a launch, shared and viewed text, activity
 * results, package lookups and window flag changes. They check the static state the activity keeps
 * and the calls it makes into the NativeSide shadow. Most tests follow the same order: start the
 * activity, confirm nothing has been forwarded yet, call checkPendingIntents to signal readiness,
 * then confirm the held intent was delivered.
 */
package com.elsano.techpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TechproActivityTest
{
    /**
     * These statics outlive any one activity instance, so each test resets them; otherwise a query
     * saved by an earlier test could make a later assertNull pass or fail depending on test order.
     */
    @Before
    public void resetStatics() {
        TechproActivity.workingQuery = null;
        TechproActivity.workingTicket = null;
        TechproActivity.isIntentPending = false;
        TechproActivity.isInitialized = false;
        NativeSide.savedQuery = null;
        NativeSide.activityResults = 0;
    }

    /**
     * The ticket extra is derived from the query, so "pump" gives "T-pump", which lets tests tie
     * workingTicket to the intent that set it.
     */
    private static Intent text(String action, String query) {
        return new Intent(action).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, query).putExtra("ticket", "T-" + query);
    }

    private static TechproActivity start(Intent intent) {
        // setup() runs the lifecycle through resume, so the activity's intent handling in its
        // creation callbacks has already run when this returns.
        return Robolectric.buildActivity(TechproActivity.class, intent).setup().get();
    }

    @Test
    public void launchFromManifestWaitsForNativeSide() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elsano.techpro");
        TechproActivity activity = start(launch);
        // The launch intent is held as pending because the native side has not yet signalled that
        // it is ready.
        assertTrue(TechproActivity.isIntentPending);
        // The string passed in acts as the ready signal: it marks the activity initialized, clears
        // the pending flag and becomes workingQuery.
        activity.checkPendingIntents("working");
        assertTrue(TechproActivity.isInitialized);
        assertFalse(TechproActivity.isIntentPending);
        assertEquals("working", TechproActivity.workingQuery);
    }

    @Test
    public void sharedTextWaitsForNativeSide() {
        TechproActivity activity = start(text(Intent.ACTION_SEND, "pump"));
        // Shared text is not forwarded until checkPendingIntents runs.
        assertNull(NativeSide.savedQuery);
        activity.checkPendingIntents("working");
        assertEquals("pump", NativeSide.savedQuery);
        assertEquals("T-pump", TechproActivity.workingTicket);
    }

    @Test
    public void newIntentsReachNativeSideOnceReady() {
        ActivityController<TechproActivity> controller = Robolectric.buildActivity(TechproActivity.class).setup();
        controller.newIntent(text(Intent.ACTION_VIEW, "early"));
        // An intent that arrives before readiness is held, then delivered by the next
        // checkPendingIntents call.
        assertNull(NativeSide.savedQuery);
        controller.get().checkPendingIntents("working");
        assertEquals("early", NativeSide.savedQuery);
        controller.newIntent(text(Intent.ACTION_VIEW, "valve"));
        // Once ready, each new VIEW intent is forwarded at once.
        assertEquals("valve", NativeSide.savedQuery);
        assertEquals("T-valve", TechproActivity.workingTicket);
        controller.newIntent(text(Intent.ACTION_EDIT, "other"));
        controller.newIntent(new Intent());
        // EDIT intents and intents with no action leave the saved query untouched.
        assertEquals("valve", NativeSide.savedQuery);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:1")));
        // A VIEW intent with a tel: URI and no EXTRA_TEXT is still forwarded, so the saved query
        // becomes null.
        assertNull(NativeSide.savedQuery);
    }

    @Test
    public void onlyRequestCodeResultReachesNativeSide() {
        TechproActivity activity = start(null);
        Intent pick = new Intent(Intent.ACTION_PICK);
        Intent other = new Intent(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(pick, TechproActivity.REQUEST_CODE);
        activity.startActivityForResult(other, TechproActivity.REQUEST_CODE + 1);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
        // Of the two results only the one for REQUEST_CODE is counted, giving 1.
        assertEquals(1, NativeSide.activityResults);
    }

    @Test
    public void isAppInstalled() {
        TechproActivity activity = start(null);
        assertTrue(activity.isAppInstalled("com.elsano.techpro"));
        assertFalse(activity.isAppInstalled("org.example.absent"));
    }

    @Test
    public void allowLockScreenFromAnotherThread() throws InterruptedException {
        TechproActivity activity = start(null);
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The call comes from a non-main thread, so the flag change lands on the main looper and
        // appears only after idle().
        Thread caller = new Thread(() -> activity.allowLockScreen(false));
        caller.start();
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        // Called on the main thread, the change shows without idling the looper.
        activity.allowLockScreen(true);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }
}
