// Host stand-in: a service class that the host configures with its properties.
package com.yantra.interop.japi;

import java.util.Properties;

public interface YIFCustomApi {

	void setProperties(Properties props) throws Exception;
}
