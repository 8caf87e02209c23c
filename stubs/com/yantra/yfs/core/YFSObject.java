// Host stand-in: the host's emptiness checks, written for this project's calls.
package com.yantra.yfs.core;

import com.yantra.yfc.core.YFCObject;

public class YFSObject extends YFCObject {
}
