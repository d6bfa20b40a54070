package ilog.odm.studio.views.transferable;

import ilog.odm.studio.views.transferable.converter.IloJTableHtmlConverter;
import ilog.odm.studio.views.transferable.converter.IloJTableTextConverter;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.JTable;

/**
 * A Transferable that handles the transfer for a <code>JTable</code> object set for copy and drag
 * operations.
 */
public class IloJTableTransferable extends IloAbstractScenarioViewTransferable {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * This has the same MIME type as IloPivotTableViewTransferable.INTERNAL_FLAVOR, so instances
	 * of the two compare equal.
	 */
	public static DataFlavor INTERNAL_FLAVOR = new DataFlavor(	
			"text/internal; charset=utf-8; class=java.lang.String",
			"ODM internal");


	/**
	 * The converters are static and shared by every instance. Each getViewAs call sets all of
	 * their options again before converting.
	 */
	protected static IloJTableHtmlConverter _htmlConverter;

	protected static IloJTableTextConverter _textConverter;

	protected JTable _table;

	/**
	 * Creates a transferable view.
	 * 
	 * @param table
	 *            the JTable to be created a transferable mode for
	 * @param includesHeader
	 *            the flag to specify if the transfer contains the headers.
	 * @param restrictToSelection
	 *            the flag to specify if the transfer shall be restricted to
	 *            selected elements.
	 */
	public IloJTableTransferable(JTable table, boolean includesHeader,
			boolean restrictToSelection) {
		super(includesHeader, restrictToSelection);
		_table = table;
	}

	/**
	 * Method called from constructor, to create converters.
	 */
	@Override
	protected void createConverters() {
		// This runs from the superclass constructor, before _table is set. The converters are
		// created only once for the class.
		if (_htmlConverter == null)
			_htmlConverter = new IloJTableHtmlConverter();
		if (_textConverter == null)
			_textConverter = new IloJTableTextConverter();
	}

	@Override
	protected List<DataFlavor> createDataFlavors() {
		List<DataFlavor> flavors  = super.createDataFlavors();
		// This runs after createConverters, so the support checks in the superclass already see
		// non-null converters.
		if (isInternalFlavorSupported())
			flavors.add(INTERNAL_FLAVOR);
		return flavors;
	}

	/**
	 * Method called from getTransferData, to create the transfer data.
	 */
	@Override
	public void createTransferData() {
		// Every flavor has been converted and cached before the table reference is dropped. Later
		// getTransferData calls read only the cache.
		super.createTransferData();
		// Releases the table reference
		_table = null;
	}

	/**
	 * Method called from createTransferData, to separate creation of transfer
	 * data.
	 */
	@Override
	protected Object createTransferData(DataFlavor flavor) {
		// Internal data is plain text without headers, whatever _includesHeader says.
		if (flavor.equals(INTERNAL_FLAVOR))
			return getViewAsString(false, _restrictToSelection);
		else
			return super.createTransferData(flavor);
	}

	protected boolean isInternalFlavorSupported() {
		return true;
	}

	/**
	 * Returns true if string flavor is supported.
	 */
	@Override
	protected boolean isStringFlavorSupported() {
		return getJTableTextConverter() != null; 
	}

	/**
	 * Returns a text representation of the view, to be included in the
	 * transferable.
	 */
	@Override
	protected String getViewAsString(boolean includesHeader, boolean restrictToSelection) {
		IloJTableTextConverter converter = getJTableTextConverter();
		// The options are set on each call because the converter is shared and may hold another
		// caller's settings.
		converter.setIncludesHeaders(includesHeader);
		converter.setRestrictToSelection(restrictToSelection);
		// Escaping is turned off for plain text and turned on only for the HTML flavor.
		converter.setEscapeHtml(false);
		return converter.convert(_table);
	}

	/**
	 * Returns true if HTML flavor is supported (optional).
	 */
	@Override
	protected boolean isHTMLFlavorSupported() {
		return getJTableHtmlConverter() != null; 
	}

	/**
	 * Returns an HTML representation of the view, to be included in the
	 * transferable.
	 */
	@Override
	protected String getViewAsHTML(boolean includesHeader, boolean restrictToSelection) {
		IloJTableHtmlConverter converter = getJTableHtmlConverter();
		converter.setIncludesHeaders(includesHeader);
		converter.setRestrictToSelection(restrictToSelection);
		converter.setEscapeHtml(true);
		return converter.convert(_table);
	}

	protected IloJTableHtmlConverter getJTableHtmlConverter() {
		return _htmlConverter;
	}

	protected IloJTableTextConverter getJTableTextConverter() {
		return _textConverter;
	}

}
