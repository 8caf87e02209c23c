// Host stand-in: a condition that the host evaluates.
package com.yantra.ycp.japi;

import java.util.Map;

import org.w3c.dom.Document;

import com.yantra.yfs.japi.YFSEnvironment;

public interface YCPDynamicConditionEx {

	boolean evaluateCondition(YFSEnvironment env, String name, Map mapData, Document input);

	void setProperties(Map props);
}
