/*
 * Builds a live IloModelFilter from a filter element whose customFilter child names an
 * implementation class. The inner handler records the class name at its start tag and turns
 * optional arguments into a properties accessor. At the customFilter end tag the class is
 * instantiated by reflection, wrapped through IloExecContext.decorateCustomCode, and stored in the
 * outer _filter. getFilter returns null if no customFilter element completed.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.utils.filtering.IloModelFilter;
import ilog.odm.viewconfig.IloPropertiesAccessor;
import ilog.odms.utils.logging.IloExecContext;

import java.lang.reflect.Constructor;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Xml parse handler to load an instance of an {@link IloModelFilter}.
 *
 */
public class IloFilterInstanceHandler extends IloDefaultRecursiveHandler {

  public IloFilterInstanceHandler(final IloDefaultRecursiveHandler parent) {
    super(parent);
  }

  public void startElement(final String namespaceURI, final String localName, final String qName,
      final Attributes attrs) throws SAXException {
    if (qName.equals(CUSTOM_FILTER_TAG)) {
      // The inner handler is not stored; it writes its result straight into _filter.
      new CustomFilterHandler(this, attrs);
    }
  }

  public void endElement(final String namespaceURI, final String localName, final String qName)
      throws SAXException {
    if (qName.equals(FILTER_TAG)) {
      backToPreviousHandler();
    }
  }

  public IloModelFilter<IloTable, IloRow> getFilter() {
    return _filter;
  }

  class CustomFilterHandler extends IloDefaultRecursiveHandler {

    public CustomFilterHandler(final IloDefaultRecursiveHandler parent, final Attributes attributes) {
      super(parent);
      _className = attributes.getValue(CUSTOM_CLASSNAME_FILTER_ATTR);
    }

    /**
     * Picks the constructor by whether arguments were seen: a public constructor taking
     * IloPropertiesAccessor when they were, otherwise the public no-argument one. A missing
     * constructor throws NoSuchMethodException.
     */
    public IloModelFilter<IloTable, IloRow> makeFilter() throws Exception {
      final Class filterClass = IloClassUtils.forName(_className, IloModelFilter.class);
      if (_arguments != null) {
        final Constructor<IloModelFilter> constructor =
            filterClass.getConstructor(IloPropertiesAccessor.class);
        return constructor.newInstance(_arguments);
      } else {
        final Constructor<IloModelFilter> constructor = filterClass.getConstructor();
        return constructor.newInstance();
      }
    }

    public void startElement(final String namespaceURI, final String localName,
        final String qName, final Attributes attrs) throws SAXException {
      if (qName.equals("arguments")) {
        _arguments = new IloArgumentsHandler(this).makePropertyAccessor();
      }
    }

    public void endElement(final String namespaceURI, final String localName, final String qName)
        throws SAXException {
      if (qName.equals(CUSTOM_FILTER_TAG)) {
        // load filter
        try {
          _filter =
              IloExecContext.decorateCustomCode(IloLogger.getDataServiceLogger(), Level.INFO,
                  IloModelFilter.class, makeFilter());
          // Control goes back only after the filter is built; on failure the exception below
          // propagates instead.
          backToPreviousHandler();
        } catch (Exception e) {
          // Any failure, whether class lookup, a missing constructor or an exception inside the
          // constructor, becomes a parsing error that keeps the cause.
          throw new IloXmlParsingException(this, e.getLocalizedMessage(), true, e);
        }
      }
    }

    private final String _className;

    /**
     * Null unless an arguments element appeared inside customFilter, and that choice selects the
     * constructor.
     */
    private IloPropertiesAccessor _arguments;
  }

  private IloModelFilter<IloTable, IloRow> _filter;

  private static final String FILTER_TAG = "filter";

  private static final String CUSTOM_FILTER_TAG = "customFilter";

  private static final String CUSTOM_CLASSNAME_FILTER_ATTR = "implementationClassName";
}
