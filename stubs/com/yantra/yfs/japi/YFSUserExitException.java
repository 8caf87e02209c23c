// Host stand-in: the error a user exit raises.
package com.yantra.yfs.japi;

public class YFSUserExitException extends YFSException {

	private static final long serialVersionUID = 1L;

	public YFSUserExitException() {
		super();
	}

	public YFSUserExitException(String message) {
		super(message);
	}
}
