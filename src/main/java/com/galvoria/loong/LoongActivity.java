/*
 * Creates the game's single Android activity and wires it to a channel plug-in. onCreate publishes
 * the activity and a new ChannelPlugins in static fields, registers a logout listener, and then
 * creates the plug-in. Each later lifecycle callback and each activity result is passed on to that
 * plug-in after the framework's own handling. A second onCreate overwrites both static fields.
 */
package com.galvoria.loong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.talritia.chlplugins.ChannelPlugins;
import com.talritia.chlplugins.ILogoutListener;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.GameFunction;

/**
 * The game's activity: it hosts the channel plug-in and forwards its lifecycle to it.
 */
public class LoongActivity extends Activity {
	/**
	 * Set in onCreate and read by other code for a Context, such as string lookup and dialogue
	 * building, so it is null before the first activity is created.
	 */
	public static LoongActivity instance;

	public static TalritiaChannelPlugins plugins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		plugins = new ChannelPlugins();
		// A logout in the channel takes the game back to its logo.
		plugins.setLogoutListener(new ILogoutListener() {
			@Override
			public void onLogout() {
				// closeConnection only queues the close on the sender thread, so requests queued
				// before it are still written first.
				Utilities.closeConnection();
				GameFunction.switchToFunction(GameFunction.LOGO);
				CommonData.closeConnectionToLogo();
			}
		});
		// The listener is registered before the plug-in's onCreate, so a logout reported from then
		// on already has somewhere to go.
		plugins.onCreate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		plugins.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		plugins.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		plugins.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		plugins.onDestory(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		plugins.onActivityResult(this, requestCode, resultCode, data);
	}
}
