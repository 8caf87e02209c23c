/*
 * Plain holder for three string lists with no XML binding. Each getter returns the very list given
 * to its setter, and all three are null until set, so callers must check before iterating.
 */
package com.lanladex.sterling.sourcing.addressverifier.response;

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
