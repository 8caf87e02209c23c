/*
 * Returns a constant resource pool capacity document in place of any external lookup. The
 * environment and input document are ignored, and each call parses one service slot from an inline
 * XML string, with a fixed time window and four per-date capacity values. Parsing failures are
 * only printed, so the caller then receives null.
 */
package com.lanladex.sterling.capacity.userexit;

import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.YFSGetExternalResourcePoolCapacityUE;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Returns a fixed resource pool capacity document.
 */

public class HDGetExternalResourcePoolCapacityUE implements YFSGetExternalResourcePoolCapacityUE {

	/**
	 * Logger shared by all instances. The debug flag below is read once at class load, so changing
	 * the log level later does not turn on debug output here.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetExternalResourcePoolCapacityUE.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private void debug(String aMsg) {
		if (mIsDebugEnabled) mLogger.debug(aMsg);
	}



	public Document getExternalResourcePoolCapacity(YFSEnvironment env,
			Document inputDoc) throws YFSUserExitException {
		// Stays null unless parsing succeeds, and is what the method returns after any of the
		// three caught exceptions.
		Document resourcePoolCapacity = null;
		debug("Starting HDGetExternalResourcePoolCapacityUE method - End");

		try {
			System.out.println("#################START######################");
			resourcePoolCapacity = XMLUtil
					.getDocument("<ResourcePoolCapacity> <ServiceSlots> <ServiceSlot EndTime=\"20:00:00\" StartTime=\"11:00:00\"> <Dates> <Date Capacity=\"12313.00\" Date=\"2012-01-13\" /> <Date Capacity=\"12314.00\" Date=\"2012-01-14\" /> <Date Capacity=\"12315.00\" Date=\"2012-01-15\" /> <Date Capacity=\"12316.00\" Date=\"2012-01-16\" /> </Dates> </ServiceSlot> </ServiceSlots> </ResourcePoolCapacity>");
		} catch (ParserConfigurationException e) {
			
			e.printStackTrace();
		} catch (SAXException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		System.out.println("#################END######################");
		
		debug("Leaving HDGetExternalResourcePoolCapacityUE method - End");
		return resourcePoolCapacity;
	}

}
