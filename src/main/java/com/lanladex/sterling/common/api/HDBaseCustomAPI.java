package com.lanladex.sterling.common.api;

import com.yantra.interop.japi.YIFCustomApi;

import java.util.Properties;

/**
 * Base class for HD Custom API.
 * This will be helpful when we need to setProperties() in each and
 * every custom api.
 *
 */
public class HDBaseCustomAPI implements YIFCustomApi {

	Properties mProperties = new Properties();

	/**
	 * A null argument is ignored, so the previous set (initially empty) stays in place.
	 */
	public void setProperties(Properties aProperties) {

		if (aProperties != null) {
			mProperties = aProperties;
		}

	}

	public Properties getProperties() {
		return mProperties;
	}

}
