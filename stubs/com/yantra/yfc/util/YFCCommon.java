// Host stand-in: the host's common checks, written for this project's calls.
package com.yantra.yfc.util;

import com.yantra.yfc.core.YFCObject;

public class YFCCommon extends YFCObject {

	public static boolean isStringVoid(String str) {
		return isVoid(str);
	}

	public static boolean isDoubleVoid(double d) {
		return d == 0;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
