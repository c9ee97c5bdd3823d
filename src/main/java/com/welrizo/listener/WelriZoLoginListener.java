/*
 * Receives the login screen's result, whether success, error or cancel, as one WelriZoLoginInfo.
 */
package com.welrizo.listener;

import com.welrizo.entity.WelriZoLoginInfo;

public interface WelriZoLoginListener {
	void WelriZoLoginInfo(WelriZoLoginInfo welrizoLoginInfo);
}
