// Host stand-in: the sign-in interface that the host calls.
package com.yantra.yfs.japi.util;

import java.util.Map;

public interface YFSAuthenticator {

	Map authenticate(String userId, String password) throws Exception;
}
