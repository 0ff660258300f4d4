/*
 * Receives the result of a sign-in: either the user's details or a failure code with a
 * description.
 */
package com.talritia.chlplugins;

import com.talritia.chlplugins.common.UserInfo;

public interface IPluginsCallback {
	void onSuccess(UserInfo info);

	void onFailed(int resultCode, String resultDesc);
}
