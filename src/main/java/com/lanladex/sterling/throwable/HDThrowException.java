/*
 * Always throws a YFSException tagged with a fixed extension error code.
 */
package com.lanladex.sterling.throwable;

import com.yantra.yfs.japi.YFSException;

public class HDThrowException {
	public void throwException(){
		
		YFSException y = new YFSException();
		y.setErrorCode("EXTN_123");
		
		throw y;
	}
}
