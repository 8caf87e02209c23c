// Host stand-in: the base of an agent that the host runs: getJobs, then executeJob for each job.
package com.yantra.ycp.japi.util;

import java.util.List;

import org.w3c.dom.Document;

import com.yantra.yfs.japi.YFSEnvironment;

public abstract class YCPBaseAgent {

	/** The jobs of one round; by default those of getJobs(env, criteria) in the first round, and none after. */
	public List getJobs(YFSEnvironment env, Document criteria, Document lastMessage) throws Exception {
		return lastMessage == null ? getJobs(env, criteria) : null;
	}

	/** The jobs for the criteria; an agent overrides this or the three-argument form. */
	public List getJobs(YFSEnvironment env, Document criteria) throws Exception {
		return null;
	}

	public abstract void executeJob(YFSEnvironment env, Document job) throws Exception;
}
