package ilog.odm.datasvc;

import java.util.EventObject;

/**
 * This class defines the event sent when the report on an issues report
 * changes.
 * <p>
 * Listeners with an object implementing <code>IloIssuesReportListener</code>
 * define the method that is called when an issues report event is broadcast.
 * When a model object registers or unregisters itself as a listener, its
 * arguments are an object that implements <code>IloIssuesReportListener</code>.
 * </p>
 * 
 * @see IloIssuesReport
 * @see IloIssuesReportListener
 * @see IloIssuesReport#addIssuesReportListener(IloIssuesReportListener)
 */
public class IloIssuesReportEvent extends EventObject {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Versioning indicator
	 */
	private static final long serialVersionUID = -932215210617812368L;
	
	/**
	 * Stored as given without a null check, so it may be null.
	 */
	private final IloScenario _scenario;

	/**
	 * Constructs a new <tt>IloIssuesReportEvent</tt> instance.
	 * 
	 * @param source
	 *          an object that holds a issues report.
	 * @param scenario the scenario responsible for the event.
	 */
	public IloIssuesReportEvent(final IloIssuesReport source, final IloScenario scenario) {
		super(source);
		_scenario = scenario;
	}

	/**
	 * Returns the <tt>IloIssuesReport</tt>object that was reported.
	 * 
	 * @return the <tt>IloIssuesReport</tt> object that was reported.
	 * @see java.util.EventObject#getSource()
	 */
	public IloIssuesReport getIssuesReport() {
		// The cast always holds, because the only constructor takes an IloIssuesReport as the
		// source.
		return (IloIssuesReport) this.getSource();
	}

	/**
	 * Returns the scenario passed at construction, possibly null.
	 */
	public IloScenario getScenario() {
		return _scenario;
	}
}
