/*
 * Declares a sink for checking issues that can be cleared, filled one at a time, and asked to fix
 * a selection of issues.
 */
package ilog.odm.studio.checking;

import ilog.odm.datasvc.IloIssue;

import java.util.Collection;

public interface IloErrorContainer {

	static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	public void clearIssues();

	public void addIssue(IloIssue issue);

	public void fixIssues(Collection<IloIssue> selectedErrors);

	/**
	 * Lets callers ask whether a set of issues can be fixed before calling fixIssues on it.
	 */
	boolean areIssuesFixable(Collection<IloIssue> issues);
}
