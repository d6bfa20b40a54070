package ilog.odm.studio.views.gantt.editor.style;

/**
 * Description: Panel of the style page in the Gantt chart properties dialog
 * ({@link ilog.odm.studio.views.gantt.editor.style.IloStylePage}): this
 * panel presents the attributes describing <code>IloStyleSet</code>.
 */
public class IloStyleSetPanel extends IloStylePanel {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Constructor.
	 * @param page the page containing this panel.
	 */
	public IloStyleSetPanel(final IloStylePage page) {
		super(page);
	}
	
	/*-----------------------------------------------------------
	 * Overriden methods
	 *-----------------------------------------------------------*/
	
	@Override
	protected String getPageTitle() {
		// Called from the superclass constructor before this class's fields exist, so an override
		// must not rely on instance fields.
		return getString("StyleEditor.styleSet.title");
	}
	
	@Override
	protected String getSelectorDescription() {
		return getString("StyleEditor.selector.styleset.description");
	}

}
