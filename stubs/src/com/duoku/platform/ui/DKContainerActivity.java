// Stand-in for the DuoKu SDK's screen (login and the rest): an empty activity.
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
