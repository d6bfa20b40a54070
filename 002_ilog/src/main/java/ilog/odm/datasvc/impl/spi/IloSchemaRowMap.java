package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloRow;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Persistent Schema to Row collection maintained in the data repository.
 */
public interface IloSchemaRowMap extends Serializable {

	/**
	 * Rows are grouped by schema: values() spans all schemas, and values(schema) lists the rows of
	 * one schema.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** @return the key collections */
	public Collection<IloSchema> getSchemas();

	/** @return The list of values for a key */
	public List<IloRow> values(IloSchema Schema);

	/** @return the value collections */
	public Collection<IloRow> values();

}
