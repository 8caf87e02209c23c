// Host stand-in: the host engine's API. Every call is recorded and answered by host.Host from the
// run's responses folder (or with a copy of its input); nothing else is canned.
package com.yantra.interop.japi;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

import com.yantra.ycp.core.YCPContext;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import host.Host;

public class YIFApi {

	public Document invoke(YFSEnvironment env, String apiName, Document input) throws YFSException, RemoteException {
		return Host.call(apiName, input);
	}

	public Document executeFlow(YFSEnvironment env, String serviceName, Document input) throws YFSException, RemoteException {
		return Host.call(serviceName, input);
	}

	public Document getItemList(YFSEnvironment env, Document input) throws YFSException, RemoteException {
		return Host.call("getItemList", input);
	}

	/** A new environment with the userId and progId of the input root. */
	public YFSEnvironment createEnvironment(Document input) throws YFSException, RemoteException {
		Host.call("createEnvironment", input);
		return new YCPContext(input.getDocumentElement().getAttribute("userId"),
				input.getDocumentElement().getAttribute("progId"));
	}

	/** Ends an environment made by createEnvironment; the stand-in holds nothing for it. */
	public void releaseEnvironment(YFSEnvironment env) {
	}
}
