// Host stand-in: raised where the host's API client can't be made.
package com.yantra.interop.japi;

public class YIFClientCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public YIFClientCreationException(String message) {
		super(message);
	}
}
