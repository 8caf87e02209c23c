// Host stand-in: the single-sign-on interface that the host calls.
package com.yantra.ycp.japi.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface YCPSSOManager {

	String getUserData(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
