/*
 * Builds a custom IloScenarioDataChecker from a scenarioChecker element. The javaClass attribute
 * names the class, and nested arg elements collect name/value pairs into Properties. At the
 * closing tag the class is loaded, checked to implement IloScenarioDataChecker and instantiated.
 * The instance is wrapped by IloExecContext.decorateCustomCode with the data service logger at
 * INFO level and registered with the scenario source provider, and control then returns to the
 * previous handler. Load, type and construction failures are reported as fatal
 * IloXmlParsingExceptions.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.datasvc.IloScenarioDataChecker;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odms.utils.logging.IloExecContext;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloScenarioDataCheckerHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  private final String _javaClassName;
  private final Properties _initArgs;
  private final IloScenarioSourceProvider _scenarioSourceProvider;

  public IloScenarioDataCheckerHandler(IloDefaultRecursiveHandler previous,
      Attributes attrs,
      IloScenarioSourceProvider scenarioSourceProvider) {
    super(previous);
    _initArgs = new Properties();
    _javaClassName = attrs.getValue("javaClass");
    _scenarioSourceProvider = scenarioSourceProvider;
  }

  @Override
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attrs) throws SAXException {
    if ("arg".equals(qName)) {
      String name = attrs.getValue("name");
      String value = attrs.getValue("value");
      // A repeated name keeps the last value.
      _initArgs.setProperty(name, value);
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName,
      String qName) throws SAXException {
    if ("scenarioChecker".equals(qName)) {
      Class clazz = null;
      try {
        clazz = IloClassUtils.forName(_javaClassName);
      } catch (Exception ex) {
        throw new IloXmlParsingException(this, ex.toString(), true /* isFatal */);
      }
      if (!IloScenarioDataChecker.class.isAssignableFrom(clazz)) {
        throw new IloXmlParsingException(this, clazz
            + " doesn't implement IloScenarioDataChecker", true /*
                                                                  * isFatal
                                                                  */);

      }
      Constructor c = null;
      // Constructor choice: a constructor taking Properties is used whenever it exists, even with
      // no args. Without one, having any arg is fatal, and with no args the no-argument
      // constructor is tried instead.
      try {
        c = clazz.getConstructor(new Class[] { Properties.class });
      } catch (Exception ex) {
        if (_initArgs.size() > 0) {
          throw new IloXmlParsingException(this,
              "No constructor " + clazz.getName()
                  + "(java.util.Properties)", true
                  /* isFatal */);
        }
      }

      if (c != null) {
        try {
          // Exceptions from the constructor, the cast or the registration here all surface as the
          // generic building error.
          Object checker = c.newInstance(new Object[] { _initArgs });
          _scenarioSourceProvider.addScenarioDataChecker(IloExecContext.decorateCustomCode(IloLogger.getDataServiceLogger(), Level.INFO, IloScenarioDataChecker.class, (IloScenarioDataChecker) checker));
          backToPreviousHandler();
          return;
        } catch (Exception ex) {
          throw new IloXmlParsingException(this,
              "Problem building the updater instance", true
                  /* isFatal */, ex);
        }
      }
      try {
        // Reached only when there is no Properties constructor and no args were given.
        c = clazz.getConstructor(new Class[] {});
        Object checker = c.newInstance(new Object[] {});
          _scenarioSourceProvider.addScenarioDataChecker(IloExecContext.decorateCustomCode(IloLogger.getDataServiceLogger(), Level.INFO, IloScenarioDataChecker.class, (IloScenarioDataChecker) checker));
        backToPreviousHandler();
        return;
      } catch (Exception ex) {
        throw new IloXmlParsingException(this,
            "No constructor without argument for " + clazz, true
                /* isFatal */, ex);
      }
    }

  }

}
