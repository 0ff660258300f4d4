// Stand-in for the 360 game-centre SDK's screen (login, pay, settings, quit): an empty activity.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
