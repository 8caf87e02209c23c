// Host stand-in: the host's string checks, written for this project's calls.
package com.yantra.util;

import com.yantra.yfc.core.YFCObject;

public class YFCUtils extends YFCObject {
}
