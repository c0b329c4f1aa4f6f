// Stand-in for the app's native (Qt C++) side: a Robolectric shadow that takes TechproActivity's
// native calls.
package com.elsano.techpro.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(TechproActivity.class)
public class NativeSide extends ShadowActivity
{
    public static String savedQuery;
    public static int activityResults;

    @Implementation
    protected static void setQueryReceivedAndSaved(String query) {
        savedQuery = query;
    }

    @Implementation
    protected static void activityResultReceived() {
        activityResults++;
    }
}
