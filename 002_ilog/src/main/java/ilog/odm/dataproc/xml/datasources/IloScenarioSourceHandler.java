/*
 * Assembles a scenario source from a scenarioSource element. The constructor reads the flags and
 * the connection id. Each recognised child start spins up a dedicated handler for a template, an
 * OPL source loaded by reflection, a database, a file, a custom source or location types, and each
 * shares this handler's composite updater, schema catalog or location-type list. At the closing
 * scenarioSource tag the template is built for this id and given the flags and location types. It
 * is then registered with the provider together with the composite updater and the current parse
 * location.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.dataproc.datasource.IloCompositeUpdater;
import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloScenarioSourceHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  private final IloScenarioSourceProvider _scenarioUpdaterProvider;
  private final String _id;
  private IloScenarioSourceTemplateHandler _templateHandler;
  private final IloSchemaCatalog _schemaCatalog;
  /**
   * Every source child adds its updater to this one composite, so the order of the children is the
   * order in which updaters are added.
   */
  private final IloCompositeUpdater _updater = new IloCompositeUpdater();
  private final Map<String, IloDBConnectionProfileImpl> _connections;
  private final boolean _inAdd, _inReplace, _internal, _commitBetweenTables;
  private final String _dbConnectionId;
  private final List<IloFileDataSourceLocationType> _dataSourceLocationTypes;

  public IloScenarioSourceHandler(IloDefaultRecursiveHandler previous,
      String id, Attributes attrs,
      Map<String, IloDBConnectionProfileImpl> connections,
      IloScenarioSourceProvider scenarioUpdaterProvider,
      IloSchemaCatalog schemaCatalog) {
    super(previous);
    _id = id;
    _scenarioUpdaterProvider = scenarioUpdaterProvider;
    _schemaCatalog = schemaCatalog;
    _connections = connections;
    Boolean inAddBoolean = IloCommonParserUtils.makeBooleanFromString(attrs
        .getValue("inAdd"));
    // When makeBooleanFromString gives null, defaults apply: inAdd and inReplace default to true
    // and internal to false. commitBetweenTables is true only for the exact text true.
    _inAdd = inAddBoolean == null ? true : inAddBoolean.booleanValue();

    Boolean inReplaceBoolean = IloCommonParserUtils
        .makeBooleanFromString(attrs.getValue("inReplace"));
    // default is inReplace
    _inReplace = inReplaceBoolean == null ? true : inReplaceBoolean
        .booleanValue();

    Boolean internalBoolean = IloCommonParserUtils
        .makeBooleanFromString(attrs.getValue("internal"));
    _internal = internalBoolean == null ? false : internalBoolean
        .booleanValue();
    _commitBetweenTables = "true"
        .equals(attrs.getValue("commitBetweenTables"));
    // Passed to every dbSource child; null when the attribute is absent.
    _dbConnectionId = attrs.getValue("connectionId");
    _dataSourceLocationTypes = new ArrayList<IloFileDataSourceLocationType>();
  }

  @Override
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attrs) throws SAXException {
    if ("template".equals(qName)) {
      _templateHandler = new IloScenarioSourceTemplateHandler(this,
          _schemaCatalog);
    }
    if ("oplScenarioSource".equals(qName)) {
      // use reflection to load ilog.oplodm.service.IloOplScenarioSourceHandler
      String handlerClassName = "ilog.oplodm.service.IloOplScenarioSourceHandler";
      try {
		Class<?> clazz = IloClassUtils.forName(handlerClassName);
			Constructor<?> constructor = clazz.getConstructor(IloDefaultRecursiveHandler.class,
	  				IloSchemaCatalog.class, IloCompositeUpdater.class, String.class, boolean.class);
	  		constructor.newInstance(this, _schemaCatalog, _updater, qName, _commitBetweenTables);
      } catch (Exception ex) {
    	  	// if plugin not available: exception
    	  	ex.printStackTrace();
    	  	String message = IloOdmResourceProvider.getResourceProvider().getFormattedString("ilog.odm.dataproc.xml.datasources.oplSourceNotAvailable", null);
          throw new IloXmlParsingException(this, message, true /*isFatal*/);
      }
    }
    if ("dbSource".equals(qName)) {
      // Child handlers are not stored: each gets this handler as its previous one and returns
      // control to it at its own closing tag.
      new IloDBSourceHandler(this, attrs, _connections, _updater,
          _schemaCatalog, _commitBetweenTables, _dbConnectionId);
    }
    if ("fileSource".equals(qName)) {
      new IloFileSourceHandler(this, attrs, _updater, _schemaCatalog,
          _commitBetweenTables);
    }
    if ("customSource".equals(qName)) {
      new IloCustomSourceHandler(this, attrs, _updater);
    }
    if ("locationTypes".equals(qName)) {
        new IloLocationTypesHandler(this, _dataSourceLocationTypes);
    }

  }

  @Override
  public void endElement(String namespaceURI, String localName,
      String qName) throws SAXException {
    if (qName.equals("scenarioSource")) {
      // A template child is required before the closing tag, since _templateHandler is only set
      // when that element starts.
      IloScenarioSourceTemplate template = _templateHandler.getScenarioSourceTemplate(_id);
      template.setInAdd(_inAdd);
      template.setInReplace(_inReplace);
      template.setInternal(_internal);
      template.setFileDataSourceTypes(_dataSourceLocationTypes);
      _scenarioUpdaterProvider.addScenarioSource(template, _updater,
          getCurrentLocation());
      backToPreviousHandler();
    }
  }

}
