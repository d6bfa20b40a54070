/*
 * Parses a customView element into an IloCustomViewDescription. Nested arguments, dependencies and
 * hooks elements each start a sub-handler. The arguments handler fills the shared _properties, and
 * the dependencies handler checks each table id against the schema provider before appending it to
 * _dependenciesVec. The hooks handler is kept for its hook descriptions. The description is built
 * only at the customView end tag, so it sees everything collected by then, and getViewDescription
 * returns null before that.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloCustomViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;

import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * IloCustomViewDescriptionHandler is used to parse custom view xml description.
 */
public class IloCustomViewDescriptionHandler extends IloViewDescriptionHandler {

  public static final String CUSTOM_VIEW_TAG = "customView";

  public static final String ARGUMENTS_TAG = "arguments";

  public static final String ARGUMENT_DEF_TAG = "arg";

  public static final String ARGUMENT_NAME_ATTR = "name";

  public static final String ARGUMENT_VALUE_ATTR = "value";

  public static final String DEPENDENCIES_TAG = "dependencies";

  public static final String TABLE_DEPENDENCY_TAG = "tableDependency";

  public static final String TABLE_DEPENDENCY_ID_ATTR = "tableId";

  public IloCustomViewDescriptionHandler(final IloViewDescriptionHandler previous) {
    super(previous);
    _properties = new Properties();
    _dependenciesVec = new Vector<String>();
  }

  public void startElement(final String namespaceURI, final String localName, final String qName,
      final Attributes attrs) throws SAXException {
    if (CUSTOM_VIEW_TAG.equals(qName)) {
      // The class name is stored now and read back when the description is built at the end tag.
      setImplementationClassName(attrs.getValue("implementationClassName"));
    }
    if (ARGUMENTS_TAG.equals(qName)) {
      // The sub-handler is not stored; only its writes to _properties are used later.
      new ArgumentsHandler(this);
    }
    if (DEPENDENCIES_TAG.equals(qName)) {
      new UsedTablesHandler(this);
    }
    if ("hooks".equals(qName)) {
      // Kept in a field because its hook descriptions are read at the customView end tag.
      _hooksHandler = new IloTableHooksHandler(this, CUSTOM_VIEW_TAG, getSchemaCatalog());
    }
  }

  public void endElement(final String namespaceURI, final String localName, final String qName)
      throws SAXException {
    if (qName.equals(CUSTOM_VIEW_TAG)) {
      _description =
          new IloCustomViewDescription(getViewId(), getRMAnnotation(), getImplementationClassName(),
              _properties);
      // A zero-length array lets toArray size the result, so no dependencies gives an empty array,
      // not null.
      final String[] ids = _dependenciesVec.toArray(new String[0]);
      _description.setTableIdDependencies(ids);
      // Without a hooks element, no hook descriptions are set.
      if (_hooksHandler != null) {
        _description.setHookDescriptions(_hooksHandler.getHookDescriptions());
      }
    }
  }

  public IloViewDescription getViewDescription() {
    return _description;
  }

  class UsedTablesHandler extends IloDefaultRecursiveHandler {

    public UsedTablesHandler(final IloDefaultRecursiveHandler previous) {
      super(previous);
    }

    public void startElement(final String namespaceURI, final String localName,
        final String qName, final Attributes attrs) throws SAXException {
      if (qName.equals(TABLE_DEPENDENCY_TAG)) {
        // Validation comes first, so an unknown table id stops parsing before it is recorded.
        validateTableId(attrs.getValue(TABLE_DEPENDENCY_ID_ATTR));
        try {
          _dependenciesVec.add(attrs.getValue(TABLE_DEPENDENCY_ID_ATTR));
        } catch (final Exception e) {
          e.printStackTrace();
        }
      }
    }

    public void endElement(final String namespaceURI, final String localName, final String qName)
        throws SAXException {
      if (qName.equals(DEPENDENCIES_TAG)) {
        backToPreviousHandler();
      }
    }
  }

  class ArgumentsHandler extends IloDefaultRecursiveHandler {

    public ArgumentsHandler(final IloDefaultRecursiveHandler previous) {
      super(previous);
    }

    public void startElement(final String namespaceURI, final String localName,
        final String qName, final Attributes attrs) throws SAXException {
      if (qName.equals(ARGUMENT_DEF_TAG)) {
        // A repeated argument name overwrites the earlier value, and an arg missing its name or
        // value makes setProperty throw NullPointerException because Properties rejects nulls.
        _properties.setProperty(attrs.getValue(ARGUMENT_NAME_ATTR), attrs
            .getValue(ARGUMENT_VALUE_ATTR));
      }
    }

    public void endElement(final String namespaceURI, final String localName, final String qName)
        throws SAXException {
      if (qName.equals(ARGUMENTS_TAG)) {
        backToPreviousHandler();
      }
    }
  }

  public void validateTableId(final String tableId) throws SAXException {
    // check if tableId has a corresponding schema
    boolean valid = true;
    try {
      // The id is valid only when makeTableId succeeds and the provider returns a schema; an
      // exception from either call counts as not found.
      if (getSchemaProvider().getSchema(getSchemaProvider().makeTableId(tableId)) == null) {
        valid = false;
      }
    } catch (Exception e) {
      valid = false;
    }

    if (valid == false) {
      throw new IloXmlParsingException(this, "Cannot find a table with the id \"" + tableId + "\"",
          true);
    }
  }

  private final Properties _properties;

  private final Vector<String> _dependenciesVec;

  private IloCustomViewDescription _description;

  private IloTableHooksHandler _hooksHandler;
}
