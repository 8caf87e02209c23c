// Host stand-in: hands out the one YIFApi of this run.
package com.yantra.interop.japi;

public class YIFClientFactory {

	private static final YIFClientFactory INSTANCE = new YIFClientFactory();

	private static final YIFApi API = new YIFApi();

	public static YIFClientFactory getInstance() {
		return INSTANCE;
	}

	public YIFApi getApi() throws YIFClientCreationException {
		return API;
	}

	public YIFApi getLocalApi() throws YIFClientCreationException {
		return API;
	}
}
