/*
 * Handles a scenarioExporter element. Its template child is delegated to
 * IloScenarioSourceTemplateHandler and its customExporter child to IloCustomExporterHandler. At
 * the closing tag it registers the exporter, with the template for this id, on the scenario source
 * provider and returns to the previous handler.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.datasvc.IloScenarioExporter;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloScenarioExporterHandler extends IloDefaultRecursiveHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

  private final IloScenarioSourceProvider _scenarioSourceProvider;
  private IloScenarioSourceTemplateHandler _templateHandler;
  private final IloSchemaCatalog _schemaCatalog;
  private final String _id;
  private ExporterHandler _exporterHandler;

  public IloScenarioExporterHandler(IloDataSourcesHandler previous,
      String id, Attributes attrs,
      IloScenarioSourceProvider scenarioSourceProvider,
      IloSchemaCatalog schemaCatalog) {
    super(previous);
    _scenarioSourceProvider = scenarioSourceProvider;
    _schemaCatalog = schemaCatalog;
    _id = id;
  }

  @Override
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attrs) throws SAXException {
    if ("template".equals(qName)) {
      _templateHandler = new IloScenarioSourceTemplateHandler(this, _schemaCatalog);
    }
    if ("customExporter".equals(qName)) {
      _exporterHandler = new IloCustomExporterHandler(this, attrs);
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName,
      String qName) throws SAXException {
    if (qName.equals("scenarioExporter")) {
      // Both children must have appeared before the closing tag, since their handlers are only
      // created when those elements start.
      IloFormTemplate template = _templateHandler.getScenarioSourceTemplate(_id);
      _scenarioSourceProvider.addScenarioExporter(template, _exporterHandler.getExporter());
      backToPreviousHandler();
    }
  }

  /**
   * Implemented by the customExporter handler to hand back the exporter it built.
   */
  public interface ExporterHandler {
    IloScenarioExporter getExporter();
  }

}
