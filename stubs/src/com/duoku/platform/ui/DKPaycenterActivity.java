// Stand-in for the DuoKu SDK's recharge screen: an empty activity.
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
