/*
 * Holds three string lists as a plain bean. The setters store the caller's list references and the
 * getters hand the same references back without copying, so a change made through either side is
 * seen by the other.
 */
package com.lanladex.sterling.util;

import java.util.ArrayList;

public class ExclusionNodes{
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
