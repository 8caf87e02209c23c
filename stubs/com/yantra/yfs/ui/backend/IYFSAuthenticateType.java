// Host stand-in: tells the host whether its own login page is needed.
package com.yantra.yfs.ui.backend;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IYFSAuthenticateType {

	boolean isPlatformLoginNeeded(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
