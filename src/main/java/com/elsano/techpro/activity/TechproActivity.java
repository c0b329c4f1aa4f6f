/*
 * Qt-hosted activity that pulls text and a "ticket" extra from VIEW or SEND intents and passes the
 * text to native code through setQueryReceivedAndSaved. Intents that arrive before
 * checkPendingIntents has run are only flagged in the shared static fields, and
 * checkPendingIntents later replays the current intent. It also forwards results for REQUEST_CODE
 * to native code, checks whether a package is installed, and toggles keep-screen-on on the UI
 * thread.
 */
package com.elsano.techpro.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import org.qtproject.qt5.android.bindings.QtActivity;

public class TechproActivity extends QtActivity
{
    public static final int REQUEST_CODE = 1;
    /**
     * Static, so shared by every instance; set by checkPendingIntents and overwritten whenever a
     * VIEW or SEND intent is processed.
     */
    public static String workingQuery;
    public static String workingTicket;
    public static boolean isIntentPending;
    public static boolean isInitialized;
    
    public static native void setQueryReceivedAndSaved(String query) ;
    private static native void activityResultReceived();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null)
        {
            String action = intent.getAction();
            // Any action counts as pending, including a plain launcher action; processIntent later
            // ignores everything except VIEW and SEND.
            if(action != null)
                isIntentPending = true;
        }
	}
    
    @Override
    public synchronized void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // processIntent reads getIntent, so this makes it see the newest intent rather than the
        // one that launched the activity.
        setIntent(intent);
        if(!isInitialized)
        {
            isIntentPending = true;
            return;
        }
        processIntent();
    }
    
    // Marks the app as initialized and handles any intent that arrived earlier.
    public synchronized void checkPendingIntents(String working) {
        Log.d("checkPendingIntents", working);
        isInitialized = true;
        workingQuery = working;
        if(!isIntentPending)
            return;
        // Cleared before processing so a later call does not replay the same intent.
        isIntentPending = false;
        processIntent();
    }
    
    private void processIntent() {
        Intent intent = getIntent();
        Log.d("processIntent", "" + intent.getAction());
        if(Intent.ACTION_VIEW.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() ;
            // Missing keys then read as null, so workingQuery may reach native code as null.
            if(extras == null)
                extras = Bundle.EMPTY;
            workingQuery = (String)extras.get(Intent.EXTRA_TEXT) ;
            workingTicket = (String)extras.get("ticket");
            Log.d("android.intent.action.VIEW workingQuery", workingQuery + workingTicket);
        }
        else if(Intent.ACTION_SEND.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() ;
            if(extras == null)
                extras = Bundle.EMPTY;
            workingQuery = (String)extras.get(Intent.EXTRA_TEXT) ;
            workingTicket = (String) extras.get("ticket");
            Log.d("processIntent workingQuery", workingQuery + workingTicket);
        }
        else {
            Log.d("processIntent", "intentUri. non()");
            return;
        }
        setQueryReceivedAndSaved(workingQuery);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Other request codes are ignored, and resultCode and data are never read.
	    if(requestCode == REQUEST_CODE) {
            activityResultReceived();
        }
	}
    
    public boolean isAppInstalled(String appName) {
     PackageManager pm = getPackageManager();
     boolean isInstalled = false;
       try {
             // Throws NameNotFoundException when the package is absent, which yields false.
             pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
             isInstalled = true;
           } catch (PackageManager.NameNotFoundException e) {
             isInstalled = false;
           }
      return isInstalled;
     }
    
    public void allowLockScreen(final boolean allow)
    {
        runOnUiThread(new Runnable() {@Override public void run()
        {
            // true clears keep-screen-on so the device may lock; false keeps the screen on.
            if(allow)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }});
	}
}
