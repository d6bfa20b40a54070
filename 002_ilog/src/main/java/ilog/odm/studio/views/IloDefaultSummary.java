package ilog.odm.studio.views;

/**
 * Default implementation of the IloViewSummary interface. The created summary
 * indicates that its view is displayable and that there is no relaxation.
 *
 */
public class IloDefaultSummary implements IloViewSummary {

	public IloDefaultSummary() {
	}

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The class keeps no state, so this single shared instance can serve every view that needs the
	 * default summary.
	 */
	static public IloDefaultSummary DEFAULT_SUMMARY = new IloDefaultSummary();

	@Override
	public boolean isDisplayable() {
		return true;
	}
	
	@Override
	public boolean hasRelaxations() {
		return false;
	}

}
