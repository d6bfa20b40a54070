/*
 * Base for mappers that push OPL data into a table, resolving the table and its schema from the
 * mapping definition's table ID through the handler's schema provider and table container. Each is
 * cached once a lookup succeeds, and invalidate() clears both so the next call looks them up
 * again. A null result is not cached, so it is retried on every call. Subclasses read the element
 * getter set through setGetter().
 */
package ilog.oplodm.mapping;

import ilog.concert.IloException;
import ilog.odm.dataproc.xml.datasources.IloHelper;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;

abstract class IloOplToRMMapper extends IloBaseMapper
{
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    
    //used by subclasses
    protected IloOplToRMMappingHandler.ElementGetter _getter;
    private IloTable _table;
    private IloSchema _schema;
    private final IloOplToRMMappingHandler _mappingHandler;
    

    public IloOplToRMMapper(IloOplToRMMappingHandler mappingHandler)
    {
        _mappingHandler = mappingHandler;
    }

    void setGetter(IloOplToRMMappingHandler.ElementGetter getter)
    {
        _getter = getter;
    }
    
    IloOplToRMMappingHandler.ElementGetter getGetter()
    {
        return _getter;
    }

    public void invalidate()
    {
        _schema = null;
        _table = null;
    }
    /**
     * 
     * @return null if no table can be computed.
     * @throws IloException
     */
    public IloTable getTable() throws IloException
    {
        if (_table == null)
            _table = lookupTable(_mappingDef.getTableID());
        return _table;
    }
    

    public IloSchema getSchema() 
    {
        if (_schema == null)
            _schema = lookupSchema(_mappingDef.getTableID());
        return _schema;
    }
    
    /**
     * Needs both a schema and a table container; the table is fetched by the schema's own ID, not
     * by the raw table ID.
     */
    private IloTable lookupTable(String tableId)
    {
        IloSchema schema = lookupSchema(tableId);
        if (schema != null && _mappingHandler.getTableContainer() != null)
            return _mappingHandler.getTableContainer().getTable(schema.getId());
        return null;
    }
    /**
     * Tries the table ID as given, then the full application ID that IloHelper.makeFullAppId
     * builds from it; returns null when there is no schema provider or neither ID is found.
     */
    private IloSchema lookupSchema(String tableId)
    {
        IloSchema schema = _mappingHandler.getSchemaProvider() == null ? null
                : _mappingHandler.getSchemaProvider().getTableSchema(tableId);
        if (schema == null && _mappingHandler.getSchemaProvider() != null)
            schema = _mappingHandler.getSchemaProvider().getTableSchema(
                    IloHelper.makeFullAppId(_mappingHandler.getSchemaProvider(), tableId));
        return schema;
    }
}
