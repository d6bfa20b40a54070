package ilog.odm.studio.views.transferable;

import ilog.odm.studio.views.pivottable.IloPivotTablePane;
import ilog.odm.studio.views.transferable.converter.IloJTableTextConverter;
import ilog.odm.studio.views.transferable.converter.IloPivotTableHtmlConverter;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

/**
 * A Transferable that handles the transfer for a <code>IloPivotTablePane</code> object set for copy and drag
 * operations.
 */
public class IloPivotTableViewTransferable extends IloAbstractScenarioViewTransferable {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  public static DataFlavor INTERNAL_FLAVOR = new DataFlavor(	"text/internal; charset=utf-8; class=java.lang.String", "ODM internal");
  /**
   * These converters are static and shared by all pivot table transferables. Each conversion
   * reconfigures them first.
   */
  protected static IloPivotTableHtmlConverter _htmlConverter;
  protected static IloJTableTextConverter _textConverter;
  protected IloPivotTablePane _ptPane;

  /**
   * Creates a transferable view.
   *
   * @param ptPane the <code>IloPivotTablePane</code> to be created a transferable mode for
   * @param includesHeader the flag to specify if the transfer contains the headers.
   * @param restrictToSelection the flag to specify if the transfer shall be restricted to
   *          selected elements.
   */
  public IloPivotTableViewTransferable(IloPivotTablePane ptPane, boolean includesHeader, boolean restrictToSelection) {
    super(includesHeader, restrictToSelection);
    _ptPane = ptPane;
  }

  /**
   * Method called from constructor, to create converters.
   */
  protected void createConverters() {
    // This runs from the superclass constructor, before _ptPane is set. The converters are created
    // once for the class.
    if (_htmlConverter == null)
      _htmlConverter = new IloPivotTableHtmlConverter();
    if (_textConverter == null)
      _textConverter = new IloJTableTextConverter();
  }

  protected List<DataFlavor> createDataFlavors() {
    List<DataFlavor> flavors = super.createDataFlavors();
    // The internal flavor is always offered, unlike the optional flavors that depend on
    // converters.
    flavors.add(INTERNAL_FLAVOR);
    return flavors;
  }

  /**
   * Method called from getTransferData, to create the transfer data.
   */
  public void createTransferData() {
    // Every flavor is cached before the pane reference is dropped, so no later conversion needs
    // it.
    super.createTransferData();
    // Releases the pane reference
    _ptPane = null;
  }

  /**
   * Method called from createTransferData, to separate creation of transfer data.
   */
  protected Object createTransferData(DataFlavor flavor) {
    // Internal data is plain text without headers, whatever _includesHeader says.
    if (flavor.equals(INTERNAL_FLAVOR))
      return getViewAsString(false, _restrictToSelection);
    else
      return super.createTransferData(flavor);
  }

  /**
   * Returns true if string flavor is supported.
   */
  protected boolean isStringFlavorSupported() {
    return _textConverter != null;  
 }

  /**
   * Returns a text representation of the view, to be included in the transferable.
   */
  protected String getViewAsString(boolean includesHeader, boolean restrictToSelection) {
    _textConverter.setIncludesHeaders(includesHeader);
    _textConverter.setRestrictToSelection(restrictToSelection);
    _textConverter.setEscapeHtml(false);
    // The text form converts only the pane's data table, while the HTML form converts the whole
    // pane.
    return _textConverter.convert(_ptPane.getDataTable());
  }

  /**
   * Returns true if HTML flavor is supported (optional).
   */
  protected boolean isHTMLFlavorSupported() {
    return _htmlConverter != null; 
  }

  /**
   * Returns an HTML representation of the view, to be included in the transferable.
   */
  protected String getViewAsHTML(boolean includesHeader, boolean restrictToSelection) {
    _htmlConverter.setIncludesHeaders(includesHeader);
    _htmlConverter.setRestrictToSelection(restrictToSelection);
    _htmlConverter.setEscapeHtml(true);
    return _htmlConverter.convert(_ptPane);
  }
}
