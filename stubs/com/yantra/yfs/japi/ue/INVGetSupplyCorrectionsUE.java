// Host stand-in: a user-exit interface that the host calls.
package com.yantra.yfs.japi.ue;

import org.w3c.dom.Document;

import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;

public interface INVGetSupplyCorrectionsUE {

	Document getSupplyCorrections(YFSEnvironment env, Document input) throws YFSUserExitException;
}
