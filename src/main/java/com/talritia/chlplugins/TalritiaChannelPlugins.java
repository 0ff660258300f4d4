/*
 * Defines the contract each channel plug-in implements, covering sign-in, re-login, charging and
 * the host activity's lifecycle. Only the logout listener and a no-op onStop are provided here.
 * The listener field is null until setLogoutListener runs, so LoongActivity sets it before it
 * calls onCreate.
 */
package com.talritia.chlplugins;

import android.content.Context;
import android.content.Intent;

/**
 * A channel's plug-in: its SDK's sign-in and payment, and the host activity's lifecycle.
 */
public abstract class TalritiaChannelPlugins {
	// Told when the channel signs the user out.
	protected ILogoutListener logoutListener;

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setLogoutListener(ILogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public abstract void onInit(Context context);

	public abstract boolean isLogin();

	public abstract void onCreate(Context context);

	public abstract void onDestory(Context context);

	public abstract void onPause(Context context);

	public abstract void onResume(Context context);

	/**
	 * Not abstract, so a plug-in with nothing to do on stop need not override it.
	 */
	public void onStop() {
	}

	public abstract void onDispatchCharge(Context context, int amt, int chargeTotal);

	public abstract String getChannelId();

	public abstract void login(Context context, IPluginsCallback pluginsCallback);

	public abstract void onEnterGame(Context context);

	public abstract void relogin(Context context, IPluginsCallback pluginsCallback);

	public abstract void charge(Context context, String chargeID, String chargeName,
			String chargeDesc, String itemName, float unitPrice,
			String callBackInfo, IChargeCallback chargeCallback, String gameName);

	public abstract void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data);
}
