package ilog.odm.scenario.data;

import java.util.Iterator;

/**
 * The interface for providing schema.
 * It extends the table id factory so that the underlying implementation
 * of table id management stays hidden.
 * @deprecated
 *
 */
@Deprecated
public interface IloSchemaProvider extends IloTableIdFactory {
    
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
    /**
     * Each provider is also an IloTableIdFactory, so the ids it accepts can come from its own
     * makeTableId.
     */
    public IloSchema getSchema(IloTableId id);
    public Iterator  tableIdsIterator();
    public IloRow     makeNewRow(IloTableId id);
}
