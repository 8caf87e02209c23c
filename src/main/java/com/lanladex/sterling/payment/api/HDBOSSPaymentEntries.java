/*
 * Flags sales-order payment details and sales-order lines with IsBOSSTender="Y" when the payment's
 * four EJ attributes match an HDRelatedEJKeys element elsewhere in the same input document.
 * processBOSSPaymentDetails picks the qualifying PaymentDetails, turns each one's EJ values into
 * an XPath predicate with getEJKeys, and for every hit lets formTenderLinesList collect the host
 * line references of the enclosing order into one shared list. A final pass marks each sales-order
 * line whose ExtnHostOrderLineReference is in that list. The payment type list comes from props,
 * set through setProperties before processing. The input document is changed in place and
 * returned.
 */
package com.lanladex.sterling.payment.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HDBOSSPaymentEntries extends HDBaseCustomAPI{
	
	 /**
	  * Stays null until setProperties is called.
	  */
	 Properties props;
	 
	 @Override
	 public void setProperties(Properties props){
		 this.props = props;
	 }
	
	private static YFCLogCategory mLogger = 
			YFCLogCategory.instance(HDBOSSPaymentEntries.class);
	/**
	 * Read once when the class loads, so later changes to the logger level do not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public static void main(String[] args) throws Exception{
		getInput();
		Properties props = new Properties();
		props.setProperty("PaymentTypes", "VI|MN");
	}
	
	/**
	 * Parses the XML at a fixed local path; the finally block closes the stream whether parsing
	 * succeeds or throws.
	 */
	public static Document getInput() throws FileNotFoundException, ParserConfigurationException, SAXException, IOException{
		FileInputStream in = new FileInputStream("C:\\HD\\input.txt");
		try {
			return XMLUtil.getDocument(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Same as getInput, reading a second fixed file.
	 */
	public static Document getSO() throws FileNotFoundException, ParserConfigurationException, SAXException, IOException{
		FileInputStream in = new FileInputStream("C:\\HD\\so.txt");
		try {
			return XMLUtil.getDocument(in);
		} finally {
			in.close();
		}
	}

	public Document processBOSSPaymentDetails(YFSEnvironment aEnvironment, Document aInputDoc)throws Exception{
		debug("Entering processBOSSPaymentDetails method - Start");
		debug(" Input of processBOSSPaymentDetails method : "+aInputDoc);
		// Without properties, or without PaymentTypes, the list is "MN"; otherwise it is the
		// PaymentTypes value. The list is tested with contains(), so a PaymentType matches when it
		// is a substring of the list, e.g. "VI|MN" matches VI and MN.
		String paymentTypes = props == null ? "MN" : props.getProperty("PaymentTypes", "MN");

		// The payment type list is spliced into a quoted XPath literal, so it must not contain a
		// single quote. Here an Order qualifies if any of its PaymentDetails has any attribute
		// whose name contains EJ.
		NodeList soNodeList = XPathUtil.getNodeList(aInputDoc, 
				"//Order[@DocumentType='0001' and descendant::PaymentMethod[contains('"+paymentTypes+"', @PaymentType)]/PaymentDetailsList/PaymentDetails/@*[contains(name(), 'EJ')]]");
		
		// Purchase orders are the Orders with DocumentType 0005.
		NodeList poNodeList = XPathUtil.getNodeList(aInputDoc, 
				"//Order[@DocumentType='0005']");
		
		// only a single sales order with EJ payment details and at least one purchase order is processed
		if(soNodeList.getLength() != 1 || poNodeList.getLength() == 0)
			return aInputDoc;
		
		// This query needs all four EJ attributes, which is stricter than the soNodeList test
		// above. A sales order can therefore pass the guard and still yield no payment details,
		// and then nothing is flagged.
		NodeList paymentDetailList = XPathUtil.getNodeList(aInputDoc,
				"//PaymentDetails[@EJDate and @EJRegister and @EJSeqNo and @EJStore and ancestor::Order[@DocumentType='0001']" +
				" and ancestor::PaymentMethod[contains('"+paymentTypes+"', @PaymentType)]]");
		
		List<String> tenderedLinesList = new ArrayList<String>();
		if(paymentDetailList.getLength()>0){
			for(int i=0; i<paymentDetailList.getLength(); i++){
				Element paymentDetails = (Element)paymentDetailList.item(i);
				String ejKeys = getEJKeys(paymentDetails);
				
				// The expression begins with //, so it searches the whole document even though the
				// context node is the document element.
				NodeList relatedPOList =  XPathUtil.getNodeList(aInputDoc.getDocumentElement(), 
						"//HDRelatedEJKeys["+ejKeys+"]");
				
				if(relatedPOList.getLength() > 0){
					paymentDetails.setAttribute("IsBOSSTender", "Y");
					// Only the first match is used. The cast assumes HDRelatedEJKeys sits exactly
					// three levels below its Order element.
					formTenderLinesList((Element)relatedPOList.item(0).getParentNode().getParentNode().getParentNode(), tenderedLinesList);
				}
				
			}
		}

		// The shared list may hold duplicates, which contains() handles.
		NodeList inputSOLineExtnList = XPathUtil.getNodeList(aInputDoc, "//Order[@DocumentType='0001']/OrderLines/OrderLine/Extn");
		for(int i=0; i<inputSOLineExtnList.getLength(); i++){
			String lineRef = ((Element)inputSOLineExtnList.item(i)).getAttribute("ExtnHostOrderLineReference");
			if(tenderedLinesList.contains(lineRef)){
				((Element)inputSOLineExtnList.item(i)).setAttribute("IsBOSSTender", "Y");
			}
		}
		debug("Leaving processBOSSPaymentDetails method - End");
		return aInputDoc;
	}

	private String getEJKeys(Element paymentDetails) {
		debug("Entering getEJKeys method - Start");
		debug(" Input of getEJKeys method : "+paymentDetails.toString());
		String[] attrList = {"EJDate", "EJRegister", "EJSeqNo", "EJStore"};

		StringBuffer sb = new StringBuffer();

		for(int i=0; i<attrList.length; i++){
			sb.append("@").append(attrList[i]).append("='").append(paymentDetails.getAttribute(attrList[i])).append("'");
			// The separator is skipped after the last name, so four attributes give three " and "
			// joins.
			if(i<attrList.length-1){
				sb.append(" and ");
			}
		}
		debug("Leaving getEJKeys method - End"+sb.toString());
		return sb.toString();
	}
	
	
	/**
	 * The path is relative to po, so only that order's lines are read. References are appended to
	 * the caller's list without checking for duplicates.
	 */
	private void formTenderLinesList(Element po, List<String> tenderedLinesList)throws Exception{
		debug("Entering getProcessedAmount method - Start");
		debug(" Input of getProcessedAmount method : "+po.toString());
		NodeList relatedSOLineList = XPathUtil.getNodeList(po, "OrderLines/OrderLine/Extn/@ExtnHostOrderLineReference");

		for(int i=0; i<relatedSOLineList.getLength(); i++){
			String lineRef = relatedSOLineList.item(i).getNodeValue(); 
			tenderedLinesList.add(lineRef);
		}
		debug("Leaving getProcessedAmount method - End");
	}
	
	
	
	private void debug(String aMsg) 
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}


}
