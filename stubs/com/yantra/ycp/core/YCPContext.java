// Host stand-in: the one environment class of the run. It holds the user and program ids, the
// transaction objects, the API templates, the rollback flag, the key map of the record being
// processed, the database sequences and the connection.
package com.yantra.ycp.core;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

import com.yantra.shared.ycp.YFSContext;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;

public class YCPContext extends YFSContext implements YFSEnvironment, YFSConnectionHolder {

	private static final Map<String, Long> SEQUENCES = new HashMap<String, Long>();

	private final String userId;

	private final String progId;

	private final Map<String, Object> txnObjects = new HashMap<String, Object>();

	private final Map<String, Object> apiTemplates = new HashMap<String, Object>();

	private final Map<String, String> keyMap = new HashMap<String, String>();

	private boolean rollbackOnly;

	public YCPContext(String userId, String progId) {
		this.userId = userId;
		this.progId = progId;
	}

	public String getUserId() {
		return userId;
	}

	public String getProgId() {
		return progId;
	}

	public void setApiTemplate(String apiName, Document template) {
		apiTemplates.put(apiName, template);
	}

	public void setApiTemplate(String apiName, String templateName) {
		apiTemplates.put(apiName, templateName);
	}

	public void clearApiTemplate(String apiName) {
		apiTemplates.remove(apiName);
	}

	/** The template set for the API: a Document, a template name, or null. */
	public Object getApiTemplate(String apiName) {
		return apiTemplates.get(apiName);
	}

	public Object getTxnObject(String name) {
		return txnObjects.get(name);
	}

	public void setTxnObject(String name, Object value) {
		txnObjects.put(name, value);
	}

	public void setRollbackOnly(boolean rollback) {
		rollbackOnly = rollback;
	}

	public boolean isRollbackOnly() {
		return rollbackOnly;
	}

	public Map<String, String> getKeyMap() {
		return keyMap;
	}

	/** The next number of the named sequence, counted from 1 in this run. */
	public long getNextDBSeqNo(String sequence) {
		synchronized (SEQUENCES) {
			Long next = SEQUENCES.containsKey(sequence) ? SEQUENCES.get(sequence) + 1 : 1L;
			SEQUENCES.put(sequence, next);
			return next;
		}
	}

	public Connection getDBConnection() {
		return getConnection();
	}
}
