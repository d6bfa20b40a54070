/*
 * Answers schema and table-id lookups from a namespace profile manager, both for the scenario data
 * layer and for the schema catalog interface. getSchema resolves a table id's namespace first in
 * the root instance profile and then in the root static profile, takes the schema named by the
 * id's suffix, and attaches the manager's full schema catalog to it. makeTableId, makeNewRow and
 * the schema collection methods all build on getSchema. Tables in the enum or global namespace
 * count as global, and every other table counts as a scenario table.
 */
package ilog.odm.scenario;

import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloSchemaCatalog;
import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.data.IloRow;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of IloSchemaProvider based on IloNameSpaceProfileManager.
 */
public class IloSchemaProviderImpl 
    implements IloSchemaProvider, IloSchemaCatalog {

    private final IloNameSpaceProfileManager _profile;
    /**
     * This field is only read and written through getId and setId.
     */
    private String _id;

    public IloSchemaProviderImpl(IloNameSpaceProfileManager profile) {
        _profile = profile;
    }

    public IloNameSpaceProfileManager getNameSpaceProfileManager() {
        return _profile;
    }

    public IloSchemaImpl getSchema(IloTableId tableId) {
        IloNameSpaceProfile ns = getNamespace(tableId.getNameSpaceId());
        if (ns == null) {
            return null;
        }
        // A null namespace or an unknown suffix gives null, and the catalog is set again on every
        // successful lookup.
        IloSchemaImpl sch = (IloSchemaImpl) ns.getSchemaByID(tableId.getSuffix());
        if (sch != null) {
            sch.setSchemaCatalog(_profile.getFullSchemaCatalog());
        }
        return sch;
    }

    public IloTableId makeTableId(String id) {
        IloTableId tableId = IloTableId.newTableId(id);
        // An id that already names a schema is kept as it is. Otherwise it is expanded through
        // IloHelper, and when that gives null the plain id is used anyway.
        if (getSchema(tableId) != null) {
            return tableId;
        }
        String fullId = IloHelper.makeFullAppId(this, id);
        return fullId == null ? IloTableId.newTableId(id) : IloTableId.newTableId(fullId);
    }

    private IloNameSpaceProfile getNamespace(IloNameSpaceId id) {
        IloNameSpaceProfile result =
            _profile.getRootInstanceProfile().getChildProfile(id);
        if (result != null) {
            return result;
        }
        result =
            _profile.getRootStaticProfile().getChildProfile(id);
        return result;
    }

    public Iterator<IloTableId> tableIdsIterator() {
        return _profile.tableIdsIterator();
    }

    public IloRow makeNewRow(IloTableId tableId) {
        IloSchemaImpl schema = getSchema(tableId);
        if (schema == null) {
            // A table id with no schema fails here rather than producing a row.
            throw new IllegalArgumentException("Table " + tableId + " does not exist");
        }
        return new IloRowFactory(schema).makeNewRow();
    }

    public String getId() {
        return _id;
    }

    public void setId(String value) {
        _id = value;
    }

    public IloSchemaImpl getTableSchema(String id) {
        return getSchema(IloTableId.newTableId(id));
    }

    public Collection<IloSchema> getTableSchemas() {
        List<IloSchema> res = new ArrayList<IloSchema>();
        Iterator<IloTableId> it = tableIdsIterator();
        while (it.hasNext()) {
            // An entry is null when getSchema finds no schema for an iterated id.
            res.add(getSchema(it.next()));
        }
        return res;
    }

    public Collection<IloSchema> getGlobalTableSchemas() {
        List<IloSchema> res = new ArrayList<IloSchema>();
        Iterator<IloTableId> it = tableIdsIterator();
        while (it.hasNext()) {
            IloTableId id = it.next();
            if (isGlobalTable(id)) {
                res.add(getSchema(id));
            }
        }
        return res;
    }

    public Collection<IloSchema> getScenarioTableSchemas() {
        List<IloSchema> res = new ArrayList<IloSchema>();
        Iterator it = tableIdsIterator();
        while (it.hasNext()) {
            IloTableId id = (IloTableId) it.next();
            if (! isGlobalTable(id)) {
                res.add(getSchema(id));
            }
        }
        return res;
    }

    private boolean isGlobalTable(IloTableId id) {
        // A table counts as global when its namespace is either the enum namespace or the global
        // namespace.
        return id.getNameSpaceId().equals(IloNameSpaceProfileManager.getEnumNameSpaceId()) ||
            id.getNameSpaceId().equals(IloNameSpaceProfileManager.getGlobalNameSpaceId());
    }
    
    public static final String COPYRIGHT_NOTICE =
        "Copyright Example Vendor 2005,2012";
}
