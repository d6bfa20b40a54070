/*
 * Parses one scenario-source XML section with SAX, gathering the datFiles and mappingFile children
 * and the input table ids it contains. When the element named by the configured start tag closes,
 * endElement turns what was gathered into an OPL datasource scenario updater. That updater is
 * added to the shared IloCompositeUpdater, and parsing returns to the previous handler.
 * getScenarioUpdater needs both the mappingFile and datFiles elements to have started first,
 * because their fields are set only in startElement.
 */
package ilog.oplodm.service;

import ilog.odm.dataproc.datasource.IloCompositeUpdater;
import ilog.odm.dataproc.xml.IloURLLocatedItemHandler;
import ilog.odm.dataproc.xml.IloURLLocation;
import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.service.data.IloOplDatasourceScenarioUpdater;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloOplScenarioSourceHandler extends IloDefaultRecursiveHandler
{

   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   private IloURLLocatedItemHandler _dataFiles;
   private IloURLLocatedItemHandler _mappingFile;
   private final String _startTag;
   /**
    * Table ids taken from input elements, in document order; duplicate ids are kept as given.
    */
   private final List<IloTableId> _restrictedInputList = new ArrayList<IloTableId>();
   private final IloSchemaCatalog _schemaCatalog;
   private final IloCompositeUpdater _container;
   private final boolean _commitBetweenTables;

   public IloOplScenarioSourceHandler(IloDefaultRecursiveHandler previous,
                                      IloSchemaCatalog  schemaCatalog,
                                      IloCompositeUpdater container,
                                      String startTag,
                                      boolean commitBetweenTables)
   {
      super(previous);
      _startTag = startTag;
      _schemaCatalog = schemaCatalog;
      _container = container;
      _commitBetweenTables = commitBetweenTables;
   }

   private static final String DATA_FILE_TAG = "datFiles";

   private static final String MAPPING_FILE_TAG = "mappingFile";

   private static final String INPUT_TAG = "input";

   private static final String INPUT_ATTR = "id";

   @Override
   public void startElement(String namespaceURI, String localName, String qName,
                            Attributes attrs) throws SAXException
   {
      if (DATA_FILE_TAG.equals(qName))
      {
         // A fresh handler is made for each datFiles element, chained back to this one, so a later
         // datFiles element replaces the earlier one.
         _dataFiles = new IloURLLocatedItemHandler(this, DATA_FILE_TAG);
      }
      if (MAPPING_FILE_TAG.equals(qName))
      {
         _mappingFile = new IloURLLocatedItemHandler(this, MAPPING_FILE_TAG);
      }
      if (INPUT_TAG.equals(qName))
      {
         // The raw id is resolved to a full application id through the schema catalog; a null
         // result means no table matched, which aborts parsing with the badTable message.
         final String tidString =
            IloHelper.makeFullAppId(_schemaCatalog,  attrs.getValue(INPUT_ATTR));
         if (tidString == null)
         {
            final String message = IloOdmResourceProvider.getResourceProvider().getFormattedString("ilog.odm.dataproc.xml.datasources.badTable",new String[]{attrs.getValue(INPUT_ATTR)});
            throw new IloXmlParsingException(this, message, true);
         }
         _restrictedInputList.add(IloTableId.create(tidString));
      }
   }


   @Override
   public void endElement(String namespaceURI, String localName, String qName) throws SAXException
   {
      // Only the closing tag that opened this section ends it; other end tags change nothing here.
      if (_startTag.equals(qName))
      {
         _container.addScenarioUpdater(getScenarioUpdater());
         backToPreviousHandler();
      }
   }

   public IloScenarioUpdater getScenarioUpdater()
   {
      // Only the first located URL under mappingFile is used, and the null second argument is
      // passed as is.
      IloOplDatasourceScenarioUpdater result =
         new IloOplDatasourceScenarioUpdater(_mappingFile.getFirstURLLocation().getURL(),
                                             null,
                                             _commitBetweenTables);
      // Each dat file URL is added in the order the located-item handler yields them.
      for (Iterator it = _dataFiles.urlLocations(); it.hasNext(); )
      {
         final IloURLLocation datFile = (IloURLLocation) it.next();
         result.addDatFile(datFile.getURL());
      }
      // With no input elements, the restricted list is left unset on the updater.
      if (_restrictedInputList.size() > 0)
      {
         result.setRestictedInputList(_restrictedInputList.toArray(new IloTableId[0]));
      }

      return result;
   }
}
