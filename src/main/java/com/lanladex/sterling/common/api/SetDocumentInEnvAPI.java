package com.lanladex.sterling.common.api;

import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Stores a clone of the input in the environment under the key configured as hd.setdoc.env.key.
 * setProperties must run first.
 */
public class SetDocumentInEnvAPI extends HDBaseCustomAPI {

		private Properties props;
		
		private static Logger logger = Logger.getLogger(SetDocumentInEnvAPI.class.getName());
	
		/** This API will set document in the environment and return
		 * clone of the passed input 
		 * @param env
		 * @param inDoc
		 * @return
		 * @throws Exception
		 */
		public Document setDocumentInEnv(YFSEnvironment env, Document inDoc) throws Exception {			
			
			String docid =props.getProperty("hd.setdoc.env.key");
			// The stored clone and the returned document are the same object, so later changes to
			// the returned document also appear in the environment.
			Document cloneDoc = CommonUtil.cloneDocument(inDoc);
			CommonUtil.setContextObject(env,docid,cloneDoc);
			return cloneDoc;
		}
		
		/** This API will set a clone of document passed in the input in environment and 
		 * return the input Document 
		 * @param env
		 * @param inDoc
		 * @return
		 * @throws Exception
		 */
		public Document setClonedDocumentInEnv(YFSEnvironment env, Document inDoc) throws Exception {			
			String docid =props.getProperty("hd.setdoc.env.key");
			// The original is returned, so later changes to it do not reach the stored copy.
			Document cloneDoc = CommonUtil.cloneDocument(inDoc);
			CommonUtil.setContextObject(env,docid,cloneDoc);
			return inDoc;
		}
		
		public void setProperties(Properties props){
			this.props = props;
		}
		
}
