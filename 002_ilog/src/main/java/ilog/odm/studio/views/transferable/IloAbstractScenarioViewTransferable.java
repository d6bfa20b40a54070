package ilog.odm.studio.views.transferable;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Transferable that handles the transfer for a <code>ScenarioView</code> object set for copy and drag operations.
 */
public abstract class IloAbstractScenarioViewTransferable implements Transferable, ClipboardOwner {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  
  /**
   * This field is not final. Reassigning it changes which flavor createDataFlavors lists and
   * createTransferData recognises.
   */
  public static DataFlavor HTML_FLAVOR = new DataFlavor("text/html; charset=utf-8; class=java.lang.String", "HTML");
  
  private final List<DataFlavor> _flavors;
  private List<Object> _transferData;
  private final Map<DataFlavor, Object> _additionalFlavors;

  protected boolean _includesHeader;
  protected boolean _restrictToSelection;

  /**
   * Creates a transferable view.
   * 
   * @param includesHeader
   *          the flag to specify if the transfer contains the headers.
   * @param restrictToSelection
   *          the flag to specify if the transfer shall be restricted to selected elements.
   */
  public IloAbstractScenarioViewTransferable(boolean includesHeader,
      boolean restrictToSelection) {
    _includesHeader = includesHeader;
    _restrictToSelection = restrictToSelection;
    // The constructor calls overridable methods before any subclass field is assigned. Overrides
    // must not rely on subclass instance fields. Converters are created first so that the
    // create*Flavors checks can see them.
    createConverters();
    _flavors = createDataFlavors();
    // Transfer data is built lazily, on the first getTransferData call.
    _transferData = null;
    // This map is assigned after createDataFlavors, so createDataFlavors must not call
    // addDataFlavor.
    _additionalFlavors = new HashMap<DataFlavor, Object>();
  }

  /**
   * Call this before the first getTransferData call, because the cached data list is never rebuilt
   * afterwards. Adding a flavor that is already listed replaces its data without listing it twice.
   */
  public void addDataFlavor(DataFlavor dataFlavor, Object transferData) {
	  if (!_flavors.contains(dataFlavor))
		  _flavors.add(dataFlavor);
	  _additionalFlavors.put(dataFlavor, transferData);
  }
  
  /**
   * Method called from constructor, to create converters.
   */
  protected abstract void createConverters();

  /**
   * Method called from constructor, to create data flavors.
   */
  protected List<DataFlavor> createDataFlavors() {
    List<DataFlavor> flavors = new ArrayList<DataFlavor>();
    // Initializes the data flavors.
    if (isStringFlavorSupported())
      flavors.add(DataFlavor.stringFlavor);
    if (isHTMLFlavorSupported())
      flavors.add(HTML_FLAVOR);
    if (isImageFlavorSupported())
      flavors.add(DataFlavor.imageFlavor);
    return flavors;
  }

  /**
   *  Method called from getTransferData, to create the transfer data.
   */
  public void createTransferData() {
    // Initializes the transfer data.
    if (_transferData == null) {
      // The data list parallels _flavors by index: entry i holds the data for _flavors.get(i).
      _transferData = new ArrayList<Object>(_flavors.size());
      for (DataFlavor flavor : _flavors) {
    	  Object data = _additionalFlavors.get(flavor);
	      // Registered additional data takes precedence over generated data. A null registered
	      // value falls back to the generated one.
	      _transferData.add(data == null ? createTransferData(flavor) : data);
      }
    }
  }

  /**
   * Method called from createTransferData, to separate creation of transfer data.
   */
  protected Object createTransferData(DataFlavor flavor) {
	  // A flavor that is null or not handled here yields null data, not an exception.
	  if (flavor == null)
		  return null;
	  else if (flavor.equals(DataFlavor.stringFlavor))
		  return getViewAsString(_includesHeader, _restrictToSelection);
	  else if (flavor.equals(HTML_FLAVOR))
		  return getViewAsHTML(_includesHeader, _restrictToSelection);
	  else if (flavor.equals(DataFlavor.imageFlavor))
		  return getViewAsImage(_includesHeader, _restrictToSelection);
	  else
		  return null;
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors() {
    return _flavors.toArray(new DataFlavor[_flavors.size()]);
  }

  /**
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
    // A null dataFlavor throws NullPointerException here.
    for (DataFlavor flavor: _flavors)
      if (dataFlavor.equals(flavor))
        return true;
    return false;
  }

  /**
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException,
      IOException {
    // All flavors are built together on the first call. Later calls return the same objects, so
    // later changes to the view are not reflected.
    createTransferData();
    int count = _flavors.size();
    for (int i=0; i < count; i++)
      if (dataFlavor.equals(_flavors.get(i)))
        return _transferData.get(i);
    // This is reached only when the flavor is not listed, including one added by no create or add
    // method.
    throw new UnsupportedFlavorException(dataFlavor);
  }

  /**
   * Returns true if string flavor is supported.
   */
  protected boolean isStringFlavorSupported() {
    // The default is false. Subclasses opt in, and the answer is read once, from the constructor.
    return false;
  }

  /**
   * Returns a string representation of the view, to be included in the transferable.
   */
  protected String getViewAsString(boolean includesHeader, boolean restrictToSelection) {
	  return null;
  }

  /**
   * Returns true if HTML flavor is supported (optional).
   */
  protected boolean isHTMLFlavorSupported() {
    return false;
  }

  /**
   * Returns an HTML representation of the view, to be included in the transferable.
   */
  protected String getViewAsHTML(boolean includesHeader, boolean restrictToSelection) {
    return null;
  }

  /**
   * Returns true if image flavor is supported (optional).
   */
  protected boolean isImageFlavorSupported() {
    return false;
  }

  /**
   * Returns an image representation of the view, to be included in the transferable.
   */
  protected Image getViewAsImage(boolean includesHeader, boolean restrictToSelection) {
    return null;
  }

  /**
   * There is nothing to release, because the data is kept in this object either way.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    // Nothing to do.
  }
}
