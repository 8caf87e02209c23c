// Host stand-in: the environment the host hands to every call.
package com.yantra.yfs.japi;

import org.w3c.dom.Document;

public interface YFSEnvironment {

	String getUserId();

	String getProgId();

	void setApiTemplate(String apiName, Document template);

	void setApiTemplate(String apiName, String templateName);

	void clearApiTemplate(String apiName);

	Object getTxnObject(String name);

	void setTxnObject(String name, Object value);

	void setRollbackOnly(boolean rollback);
}
