// Stand-in for Qt for Android's Java binding, which ships with the Qt SDK: the host program, not rebuilt here.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

/**
 * Empty here; the real QtActivity loads and starts the Qt application in onCreate.
 */
public class QtActivity extends Activity
{
}
