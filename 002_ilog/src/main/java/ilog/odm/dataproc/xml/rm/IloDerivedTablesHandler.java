/*
 * Reads a deriveds section declaring derived tables and registers each one. A derivedTable start
 * tag resets the per-table state. A nested table tag creates an IloTableHandler in the derived
 * namespace profile and enters it in the shared table map. masterTable tags resolve existing
 * schemas from the full catalog, contentManager names a Java class, and arg tags add init
 * properties. At each derivedTable end tag the table handler is post-processed. When derived
 * content is in use, the class is also loaded and checked, the columns are marked derived, and the
 * table is registered with the content manager factory. The deriveds end tag returns control.
 */
package ilog.odm.dataproc.xml.rm;

import ilog.odm.dataproc.xml.IloRelationalModelParsingException;
import ilog.odm.datasvc.IloDerivedTableContentManager;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloDerivedTablesHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Keyed by fully qualified table id and shared with the caller, so duplicate ids are detected
     * against every table registered in it.
     */
    private final Map<String, IloTableHandler> _tableHandlers;
    private final IloNameSpaceProfileManager _nsProfileMgr;
    /**
     * The child of the root instance profile for the derived namespace id; every table declared
     * here belongs to it.
     */
    private final IloNameSpaceProfile _nsProfile;

    /**
     * _currentMasterTables through _currentInitArgs hold the state of the derivedTable being read,
     * and each derivedTable start tag resets them.
     */
    private Collection<IloSchema> _currentMasterTables;
    private IloTableHandler _currentTableHandler;
    private String _currentMgrClassName;
    private Properties _currentInitArgs;

    public IloDerivedTablesHandler(IloDefaultRecursiveHandler previous,
                                   Map<String, IloTableHandler> tableHandlers,
                                   IloNameSpaceProfileManager nsProfileMgr) {
        super(previous);
        _tableHandlers = tableHandlers;
        _nsProfileMgr = nsProfileMgr;
        _nsProfile = nsProfileMgr.getRootInstanceProfile()
            .getChildProfile(IloNameSpaceProfileManager
                             .getDerivedNameSpaceId());
    }

    @Override
    public void
        startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
    {
        if (qName.equals("derivedTable")) {
            _currentMasterTables = new ArrayList<IloSchema>();
            // Null until a table tag appears inside this derivedTable, so nothing from the
            // previous derived table carries over.
            _currentTableHandler = null;
            _currentMgrClassName = null;
            _currentInitArgs = new Properties();
            return;
        }

        if (qName.equals("table")) {
            String id = attributes.getValue("id");
            String concreteName = attributes.getValue("concreteName");
            // Only the exact string "true" makes the table single-row; any other value, or no
            // attribute, gives false.
            boolean singleRow = "true".equals(attributes.getValue("singleRow"));
            
            // Short ids get the profile id as a prefix. For example, with profile id "ns", "t1"
            // becomes "ns.t1", while "ns.t1" is kept as is.
            if(!id.startsWith(_nsProfile.getId().toString()+"."))
            	id = _nsProfile.getId().toString()+"."+id;
            	
            _currentTableHandler =
                new IloTableHandler(this,
                                    _tableHandlers,
                                    _nsProfile,
                                    _nsProfileMgr,
                                    id,
                                    concreteName,
                                    singleRow);
            
            // The handler is created before this check, but on a duplicate id it is not put in the
            // map, and the error cites the line of the earlier declaration.
            if(_tableHandlers.get(id)!=null){
            	IloTableHandler other = _tableHandlers.get(id);
            	throw new IloRelationalModelParsingException(this, "A table of id " + id + " has already been declared at line " + other.getStartLine(),true);
            }
            _tableHandlers.put(id, _currentTableHandler);
            return;
        }

        if (qName.equals("masterTable")) {
            // Master ids are looked up in the full catalog exactly as written, with no namespace
            // prefix added, and an unknown id is a parsing error.
            String id = attributes.getValue("id");
            IloSchema sch =
                _nsProfileMgr.getFullSchemaCatalog().getTableSchema(id);

            if (sch == null) {
                throw new IloRelationalModelParsingException(this,
                                      "The master table with id " + id
                                      + " does not exists at line "
                                      + this.getCurrentLocation(),
                                      true);
            }
            _currentMasterTables.add(sch);
            return;
        }
        
        if (qName.equals("contentManager")) {
            // If several contentManager tags appear, the last one's class name is used.
            _currentMgrClassName = attributes.getValue("javaClass");
            return;
        }

        if ("arg".equals(qName)) {
            String name = attributes.getValue("name");
            String value = attributes.getValue("value");

            // Both name and value must be present, since Properties rejects null keys and values.
            // A repeated name replaces the earlier value.
            _currentInitArgs.setProperty(name, value);
        }
    }
    
    @Override
    public void
        endElement(String uri, String localName, String qName)
            throws SAXException
    {
        if (qName.equals("deriveds")) {
            backToPreviousHandler();
            return;
        }
        if (qName.equals("derivedTable")) {
            // Class loading and registration happen only when the manager uses derived content;
            // otherwise the table is just post-processed.
            if (_nsProfileMgr.usesDerivedContent()) {
                Class clazz = null;
                try {
                    // Any exception while loading the named class, including when no
                    // contentManager was given, is reported as a parsing error carrying the
                    // exception's text.
                    clazz = IloClassUtils.forName(_currentMgrClassName);
                } catch (Exception ex) {
                    throw new IloXmlParsingException(this,
                                      ex.toString(),
                                      true);
                }

                // The named class must be IloDerivedTableContentManager or a subtype of it.
                if (!(IloDerivedTableContentManager.class.isAssignableFrom(clazz)))
                {
                    throw new IloXmlParsingException(this,
                                      clazz +" doesn't implement IloDerivedTableContentManager",
                                      true);
                }

                // Columns are marked derived before postProcess runs. The schema registered below
                // is then looked up in the full catalog by the handler's id after post-processing.
                _currentTableHandler.markAllColumnsDerived();
                _currentTableHandler.postProcess();
                _nsProfileMgr.getDerivedTableContentManagerFactory().addDerivedTableContentManager(_nsProfileMgr.getFullSchemaCatalog().getTableSchema(_currentTableHandler.getId()),
                                                           clazz,
                                                           _currentMasterTables,
                                                           _currentInitArgs);
            } else {

                _currentTableHandler.postProcess();
            }
        }
        return;
    }

    
}
