/*
 * Top-level SAX handler for a relational-model document. Attributes of the root element configure
 * the shared namespace profile manager. Each section element (enums, globals, inputs, outputs,
 * deriveds) is passed to a nested handler that fills the same id-to-table-handler map, and table
 * elements that arrive here directly are registered under their parent namespace. When
 * relationalModel closes, every table is post-processed in declaration order. Foreign keys that
 * target nullable columns are then rejected, master-table cycles are recorded, and control returns
 * to the previous handler.
 */
package ilog.odm.dataproc.xml.rm;

import ilog.odm.dataproc.xml.IloRelationalModelParsingException;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.scenario.data.IloForeignKeyDescriptorImpl;
import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloRMHandler extends IloDefaultRecursiveHandler {
  
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation " //NLS-IGNORE
  + "2005,2012"; //NLS-IGNORE
  
  
  
  private final IloNameSpaceProfileManager _nsProfileMgr;
  /**
   * A LinkedHashMap under a HashMap type, so post-processing and cycle checks follow declaration
   * order.
   */
  private final HashMap<String, IloTableHandler> _tableHandlers; // id -> table
  
  
  public IloRMHandler(IloDefaultRecursiveHandler previous,
                      IloNameSpaceProfileManager nsProfileMgr) {
    super(previous);
    this._nsProfileMgr = nsProfileMgr;
    this._tableHandlers = new LinkedHashMap<String, IloTableHandler>();
  }
  
  @Override
  public void startElement(String uri,
                           String localName,
                           String qName,
                           Attributes attributes) throws SAXException {
    try {
    if (qName.equals("relationalModel")) { //NLS-IGNORE
      final String appDataId = attributes.getValue("appDataId"); //NLS-IGNORE
      final String appDataVersion = attributes.getValue("appDataVersion"); //NLS-IGNORE
      // Root attributes go to the shared manager as read, including null for absent ones.
      _nsProfileMgr.setAppDataId(appDataId, appDataVersion);
      
      final String appDomId = attributes.getValue("appDomId"); //NLS-IGNORE
      _nsProfileMgr.setAppDomId(appDomId);
      _nsProfileMgr.setAppDomCollector(attributes.getValue("appDomCollector")); //NLS-IGNORE
    } else if (qName.equals("enums")) { //NLS-IGNORE
      // The nested handler is only constructed and not kept here; it hands control back through
      // backToPreviousHandler when its section ends.
      new IloEnumsHandler(this, _tableHandlers,
        IloNameSpaceProfile.getNameSpaceProfile(
            _nsProfileMgr.getRootStaticProfile(), 
            IloNameSpaceProfileManager.getEnumNameSpaceId()));
    } else if (qName.equals("globals")) { //NLS-IGNORE
      // Globals are resolved under the root static profile, whereas inputs, outputs and direct
      // tables use the root instance profile.
      new IloIOHandler(this, _tableHandlers, 
        IloNameSpaceProfile.getNameSpaceProfile(
            _nsProfileMgr.getRootStaticProfile(), 
            IloNameSpaceProfileManager.getGlobalNameSpaceId()),
            _nsProfileMgr
            );
    } else if (qName.equals("inputs")) { //NLS-IGNORE
      new IloIOHandler(this, _tableHandlers, 
        IloNameSpaceProfile.getNameSpaceProfile(
            _nsProfileMgr.getRootInstanceProfile(), 
            IloNameSpaceProfileManager.getInputNameSpaceId()),
            _nsProfileMgr
            );
    } else if (qName.equals("outputs")) { //NLS-IGNORE
      new IloIOHandler(this, _tableHandlers, 
        IloNameSpaceProfile.getNameSpaceProfile(
            _nsProfileMgr.getRootInstanceProfile(), 
            IloNameSpaceProfileManager.getOutputNameSpaceId()),
            _nsProfileMgr
            );
    } else if (qName.equals("deriveds")) { //NLS-IGNORE
      new IloDerivedTablesHandler(this, _tableHandlers, _nsProfileMgr);
    } else if (qName.equals("table")) { //NLS-IGNORE
      final String table_id = attributes.getValue("id"); //NLS-IGNORE
      final String concreteName = attributes.getValue("concreteName");
      boolean singleRow = "true".equals(attributes.getValue("singleRow"));
      // The table id is read as a namespace path, and its parent path selects the profile the
      // table belongs to.
      final IloNameSpaceId ns_id = new IloNameSpaceId(table_id);
      final IloTableHandler tH = new IloTableHandler(this, _tableHandlers, 
                                                     IloNameSpaceProfile.getNameSpaceProfile(
                                                         _nsProfileMgr.getRootInstanceProfile(),
                                                         (IloNameSpaceId) ns_id.getParentPath()),
                                                         _nsProfileMgr,
                                                         table_id, concreteName, singleRow);
      // Unlike in IloIOHandler the id is not prefixed, so it clashes with a section table only if
      // it is written in the same qualified form.
      if (_tableHandlers.get(table_id) != null) {
        final IloTableHandler other = _tableHandlers.get(table_id);
        throw new IloRelationalModelParsingException(this, "A table of id " + table_id + " has already been declared at line " + other.getStartLine(), true); //NLS-IGNORE
      } 
      _tableHandlers.put(table_id, tH);
    } // Else ignored
    } catch (IloRuntimeDataException e) {
      // resourcebundle_ignore
      throw e;
    }
  }

  @Override
  public void endElement(String uri,
                         String localName,
                         String qName) throws SAXException {
    if (qName.equals("relationalModel")) { //NLS-IGNORE
      // Note: the very end of the parsing is performed here
      // WARNING: the access to the correct TableHandler make this possible...
      
      // Phase 1: create all the IloSchema and then push them
      for (final Iterator<IloTableHandler> it = _tableHandlers.values().iterator(); it.hasNext(); ) {
        final IloTableHandler tH = it.next();
        tH.postProcess();
      }
      // Phase 2: reject foreign keys referencing nullable columns
      for (final IloSchema schema : _nsProfileMgr.getFullSchemaCatalog().getTableSchemas()) {
        for (final IloForeignKey fk : schema.getForeignKeys()) {
          // The cast requires every key in the catalog to be an IloForeignKeyDescriptorImpl, the
          // type getOrMakeFKDescriptor builds.
          final IloForeignKeyDescriptorImpl fk_impl = (IloForeignKeyDescriptorImpl)fk; 
          for (final IloColumn column : fk_impl.getTargetColumns()) {
            if (column.isNullable()) {
              throw new IloRelationalModelParsingException(this, "Invalid foreign key " + fk_impl.getId() + " referencing nullable column " + column.getId(), true); //NLS-IGNORE
            }
          }
        }
      }
      // Cycles are recorded on the manager rather than thrown, so parsing still ends normally.
      checkCycles();
      backToPreviousHandler();
    } // else ignored
  }
  
  /**
   * Starts a fresh walk from every table, so the same cycle can be recorded once for each start
   * table that reaches it.
   */
  private void checkCycles() {
    for (IloTableHandler tableHandler : _tableHandlers.values()) {
      Set<String> visited = new LinkedHashSet<String>();
      visit(visited, tableHandler);
    } 
  }

  /**
   * Depth-first walk over master tables, with visited holding the current path. A master already
   * on the path records that path through Arrays.toString, e.g. "[A, T]" for T to A to T.
   * Self-references are skipped, and each master is removed again after its subtree so sibling
   * branches can visit it.
   */
  private void visit(Set<String> visited, IloTableHandler tableHandler) {
    final Collection<String> currentMasterTables = tableHandler.getCurrentMasterTables();
    // A null result ends this branch with no masters.
    if (currentMasterTables != null) {
      for (String next : currentMasterTables) {
        if (next.equals(tableHandler.getId())) continue;
        if (visited.contains(next)) {
          _nsProfileMgr.addDerivedCycles(Arrays.toString(visited.toArray(new String[visited.size()])));
        } else {
          visited.add(next);
          visit(visited, _tableHandlers.get(next));
          visited.remove(next);
        }
      }
    }
    
  }
}
