/*
 * Appends a one-line record of a work order's number and host reference to a per-node log file. It
 * reads WorkOrderNo, ExtnHostOrderReference and NodeKey from the input root. It builds the file
 * name from the FOUNDATION_LOG_PATH property, and any failure is printed to standard output
 * instead of thrown, so the input document is always returned.
 */
package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfs.japi.YFSEnvironment;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TransactionAuditor extends HDBaseCustomAPI{

	
	public Document logTransaction(YFSEnvironment env, Document inputDoc) throws Exception{
		String strWorkOrderNo;
		String strExtnHostOrderRef;
		String strNodeKey;
		Element eleWorkOrderDetail = inputDoc.getDocumentElement();
		strWorkOrderNo = eleWorkOrderDetail.getAttribute("WorkOrderNo");
		strExtnHostOrderRef = eleWorkOrderDetail.getAttribute("ExtnHostOrderReference");
		strNodeKey = eleWorkOrderDetail.getAttribute("NodeKey");

		try
		{
			Logger rootLogger = Logger.getRootLogger();
			PatternLayout layout = new PatternLayout("%m%n");
			String foundationLogs = super.getProperties().getProperty("FOUNDATION_LOG_PATH");
			// Plain concatenation, so the property needs its trailing separator: "/logs/" with
			// NodeKey N1 gives "/logs/N1_failed_conversion.log".
			String newFileName = foundationLogs + strNodeKey + "_failed_conversion.log";
			// Rejects NodeKeys that leave the folder. For example, "../etc/a" resolves to a file
			// whose parent is "/etc", not "/logs".
			if (!isInLogFolder(foundationLogs, newFileName)) {
				throw new IllegalArgumentException("NodeKey does not name a file in the log folder: " + strNodeKey);
			}
			RollingFileAppender fileAppender = new RollingFileAppender(layout, newFileName);
			fileAppender.setThreshold(Level.INFO);
			fileAppender.activateOptions();
			// The appender is attached to the root logger, so the record also reaches every other
			// root appender.
			rootLogger.addAppender(fileAppender);
			try {
				rootLogger.info(("WorkOrderNo : "+strWorkOrderNo+"     ")+ 
								  ("ExtnHostOrderReference : "+strExtnHostOrderRef));
			} finally {
				// Detaching and closing in finally keeps appenders from piling up on the root
				// logger across calls.
				rootLogger.removeAppender(fileAppender);
				fileAppender.close();
			}
		}
		catch(Exception ex)
		{
			System.out.println("TransactionAuditor Stack Trace " + ex);
			System.out.println("Logger returned Null, we dont want to throw error from logger below is the transaction details:");
			System.out.println("WorkOrderNo : "+strWorkOrderNo);
			System.out.println("ExtnHostOrderReference : "+strExtnHostOrderRef);
		}
		
		return inputDoc;
	}

	private static boolean isInLogFolder(String aLogPath, String aFileName) throws IOException {
		// Appending "x" makes the folder path name a child, so its canonical parent is the folder
		// itself. For example, "/logs/" becomes "/logs/x", whose parent is "/logs".
		File logFolder = new File(aLogPath + "x").getCanonicalFile().getParentFile();
		File fileFolder = new File(aFileName).getCanonicalFile().getParentFile();
		return logFolder != null && logFolder.equals(fileFolder);
	}
}
