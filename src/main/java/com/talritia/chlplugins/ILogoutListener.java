/*
 * Lets a channel plug-in report that the user was signed out.
 */
package com.talritia.chlplugins;

public interface ILogoutListener {
	void onLogout();
}
