/*
 * A plain holder for three string lists that is read and written only through its getters and
 * setters; each setter keeps the caller's list reference rather than a copy, and each getter
 * returns null until its setter has run.
 */
package com.lanladex.sterling.sourcing.util;

import java.util.ArrayList;

public class ExclusionNodes {
	
private ArrayList<String> excludedNodes;
	
	private ArrayList<String> byoNbrList;
	
	private ArrayList<String> mktNbrList;

	public ArrayList<String> getExcludedNodes() {
		return excludedNodes;
	}

	public void setExcludedNodes(ArrayList<String> excludedNodes) {
		this.excludedNodes = excludedNodes;
	}

	public ArrayList<String> getByoNbrList() {
		return byoNbrList;
	}

	public void setByoNbrList(ArrayList<String> byoNbrList) {
		this.byoNbrList = byoNbrList;
	}

	public ArrayList<String> getMktNbrList() {
		return mktNbrList;
	}

	public void setMktNbrList(ArrayList<String> mktNbrList) {
		this.mktNbrList = mktNbrList;
	}

}
