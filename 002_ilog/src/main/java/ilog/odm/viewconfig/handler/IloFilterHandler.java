/*
 * Parses a filter element into an IloFilterDescription for a table view. The constructor reads the
 * filter element's attributes once and chooses between the supplied default description and none.
 * A customFilter child replaces that choice with an IloCustomFilterDescription through the inner
 * handler, which can also attach argument properties. At the filter end tag the stored flags are
 * copied onto whichever description is current, and control returns to the previous handler.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.filter.IloCustomFilterDescription;
import ilog.odm.viewconfig.filter.IloFilterDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Xml parse handler for <tt>filter</tt> handler.
 *
 */
public class IloFilterHandler extends IloDefaultRecursiveHandler {

  public IloFilterHandler(final IloDefaultRecursiveHandler previous,
      final IloFilterDescription defaultFilterDescription, final Attributes attributes) {
    super(previous);
    // Each flag is read with getBoolean, with true passed as the third argument in all five calls.
    _realtime = getBoolean(attributes, REAL_TIME_FILTERING_ATTR, true);
    _displayFilterEditor = getBoolean(attributes, DISPLAY_FILTER_EDITOR_ATTR, true);
    _displayAllRowsSelected = getBoolean(attributes, DISPLAY_ALL_ROWS_SELECTED_ATTR, true);
    _displayAllRowsVisible = getBoolean(attributes, DISPLAY_ALL_ROWS_VISIBLE_ATTR, true);
    boolean visible = getBoolean(attributes, VISIBLE_ATTR, true);
    // visible="false" leaves no description, so no flags are applied at the end tag and
    // getFilterDescription returns null, unless a customFilter child sets a description
    // afterwards.
    if (!visible) {
      setFilterDescription(null);
    } else {
      setFilterDescription(defaultFilterDescription);
    }
  }

  public void startElement(final String namespaceURI, final String localName, final String qName,
      final Attributes attrs) throws SAXException {
    if (qName.equals(CUSTOM_FILTER_TAG)) {
      new CustomFilterHandler(attrs);
    }
  }

  public void endElement(final String namespaceURI, final String localName, final String qName)
      throws SAXException {
    if (qName.equals(FILTER_TAG)) {
      final IloFilterDescription filterDescription = getFilterDescription();
      // Null means the filter is hidden, so there is nothing to configure.
      if (filterDescription != null) {
        _filterDesc.setFilteringInRealtime(_realtime);
        _filterDesc.setDisplayFilterEditor(_displayFilterEditor);
        _filterDesc.setDisplayAllRowsVisible(_displayAllRowsVisible);
      }
      backToPreviousHandler();
    }
  }

  public IloFilterDescription getFilterDescription() {
    return _filterDesc;
  }

  private void setFilterDescription(final IloFilterDescription filterDesc) {
    _filterDesc = filterDesc;
  }

  class CustomFilterHandler extends IloDefaultRecursiveHandler {

    public CustomFilterHandler(final Attributes attributes) {
      // The outer handler is passed as previous, so ending customFilter goes back to
      // IloFilterHandler.
      super(IloFilterHandler.this);
      final String className = attributes.getValue(CUSTOM_CLASSNAME_FILTER_ATTR);
      _customFilterDescription = new IloCustomFilterDescription(className);
      // Replaces whatever description the outer handler held, including the null left by
      // visible="false".
      setFilterDescription(_customFilterDescription);
    }

    public void startElement(final String namespaceURI, final String localName,
        final String qName, final Attributes attrs) throws SAXException {
      if (qName.equals("arguments")) {
        // The accessor is taken right after the arguments handler is created and is attached to
        // the custom description.
        _customFilterDescription.setPropertiesAccessor(new IloArgumentsHandler(this)
            .makePropertyAccessor());
      }
    }

    public void endElement(final String namespaceURI, final String localName, final String qName)
        throws SAXException {
      if (qName.equals(CUSTOM_FILTER_TAG)) {
        backToPreviousHandler();
      }
    }

    private final IloCustomFilterDescription _customFilterDescription;
  }

  /**
   * XML tag names
   */
  public static final String FILTER_TAG = "filter";

  /**
   * These attribute names are read from the filter element only once, in the constructor.
   */
  private static final String REAL_TIME_FILTERING_ATTR = "realtime";

  private static final String DISPLAY_FILTER_EDITOR_ATTR = "displayFilterEditor";

  private static final String DISPLAY_ALL_ROWS_SELECTED_ATTR = "displayAllRowsSelected";

  private static final String DISPLAY_ALL_ROWS_VISIBLE_ATTR = "displayAllRowsVisible";

  private static final String VISIBLE_ATTR = "visible";

  public static final String CUSTOM_FILTER_TAG = "customFilter";

  public static final String CUSTOM_CLASSNAME_FILTER_ATTR = "implementationClassName";

  private IloFilterDescription _filterDesc;

  private final boolean _realtime;

  private final boolean _displayFilterEditor;

  private final boolean _displayAllRowsSelected;

  private final boolean _displayAllRowsVisible;

}
