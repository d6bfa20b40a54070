/*
 * Keeps at most one error message per category in an issues report built over a table container.
 * setErrorMessage clears the category and then adds one ERROR issue, all between a begin/end
 * modification pair. getErrorMessage returns the localized message of the first issue in the
 * category, and hasError tests whether that message exists.
 */
package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.impl.IloIssuesReportImpl;
import ilog.odm.datasvc.internal.IloIssuesReport;
import ilog.odm.scenario.IloNamespaceView;

import java.io.Serializable;
import java.util.Collection;

public class IloErrorReport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloIssuesReport _report;

	private final String _categoryId;

	/**
	 * @deprecated
	 */
	@Deprecated
	public IloErrorReport(IloNamespaceView ns, String categoryId) {
		this(ns.getTableContainer(), categoryId);
	}

	public IloErrorReport(IloTableContainer tableCont, String categoryId) {
		_categoryId = categoryId;
		_report = new IloIssuesReportImpl(tableCont);
	}

	public ilog.odm.datasvc.IloIssuesReport getIssuesReport() {
		return _report;
	}

	public boolean hasError() {
		return getErrorMessage() != null;
	}

	public String getErrorMessage() {
		Collection<IloIssue> issues = _report.getIssues(_categoryId, null, null);
		if (issues.isEmpty())
			return null;
		// Only the first issue in iteration order is reported, even if the category holds several.
		return issues.iterator().next().getLocalizedMessage();
	}

	public void setErrorMessage(String errorMessage) {
		setErrorMessage(errorMessage, null);
	}

	public void setErrorMessage(String errorMessage, Serializable[] args) {
		_report.beginModifications();
		// The category is cleared even when errorMessage is null, so passing null just removes the
		// error.
		_report.clearReport(_categoryId, false);
		if (errorMessage != null) {
			String[] string_params = null;
			if (args != null) {
				string_params = new String[ args.length ];
				for (int i = 0; i < args.length; i++) {
					// Arguments become strings, and null elements stay null: {42, null} becomes
					// {"42", null}.
					string_params[ i ] = args[ i ] == null ? null : args[ i ].toString();
				}
			}
			_report.addIssue(_categoryId, IloIssue.IssueType.ERROR, errorMessage, string_params);
		}
		_report.endModifications();
	}

	public void clear() {
		_report.clearReport(_categoryId, false);
	}

}
