// Stand-in for the DuoKu SDK's answer callback: the answer is JSON text.
package com.duoku.platform;

public interface IDKSDKCallBack {
	void onResponse(String response);
}
