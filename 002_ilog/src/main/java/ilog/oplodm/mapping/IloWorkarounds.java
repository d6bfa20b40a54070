package ilog.oplodm.mapping;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplElementDefinitionType;
import ilog.opl.IloOplTupleSchemaDefinition;

import java.util.Iterator;

/**
 * Warning : From time to time, this class will be removed. One of the aims of
 * this class is making the mapping code independent of the current
 * implementation ,should some function changes its definition (body, name,
 * etc.).
 */
public class IloWorkarounds {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Warning : From time to time, this method will be removed. Helps indicate
	 * whether an element is a variable field or not.
	 * @param elt the element definition
	 * @return true if it's a decision expression but not a 'dvar' array
	 */
	public static boolean isDecisionExpression(IloOplElementDefinition elt) {
		// Arrays are excluded even when they are flagged as decision expressions, so a dvar array
		// gives false here.
		return elt.isDecisionExpression() && elt.getElementDefinitionType() != IloOplElementDefinitionType.Type.ARRAY;
	}

	/**
	 * Warning : From time to time, this method will be removed. Helps indicate
	 * whether a column is a key for the tuple schema. <br>
	 * If the tuples have no key they will all be considered keys.
	 * @param schema the tuple schema
	 * @param columnDef the column definition
	 * @return true if the column is a key
	 */
	public static boolean isKey(IloOplTupleSchemaDefinition schema, IloOplElementDefinition columnDef) {
		// When the schema declares no key, every column counts as a key, so the whole tuple
		// identifies a row.
		return !schema.hasKey() || schema.isKey(columnDef);
	}

	/**
	 * Warning : From time to time, this method will be removed. Finds a foreign
	 * key to a table using the schema metadata.
	 * @param schema the schema holding the foreign keys
	 * @param targetSchema the schema of the target table
	 * @return the first matching foreign key, or null if none
	 */
	public static IloForeignKeyDescriptor getForeignKeyToTable(IloSchema schema, IloSchema targetSchema) {
		IloForeignKeyDescriptor fkMS = null;
		Iterator itFK = schema.foreignKeyDescriptorIds();
		while (itFK.hasNext()) {
			String fkId = (String) itFK.next();
			IloForeignKeyDescriptor fk = schema.getForeignKeyDescriptorById(fkId);
			// Both ids are compared after filterNamespace, so an application table id matches its
			// plain suffix form. The first match in the schema's iteration order is returned.
			if (filterNamespace(fk.getTargetTableId().toString()).equals(filterNamespace(targetSchema.getId()))) {
				fkMS = fk;
				break;
			}
		}
		return fkMS;
	}

	private static String filterNamespace(String id) {
		// Only ids recognised as application tables are reduced to their suffix. All other ids are
		// compared unchanged.
		if (IloNameSpaceProfileManager.isAppTable(id)) {
			// BAD WORKAROUND. Sorry for this.
			return IloTableId.create(id).getSuffix();
		}
		return id;
	}

	/**
	 * Warning : From time to time, this method will be removed. Returns the
	 * schema that defines the tuple key.
	 * <p>
	 * If no key was defined explicitly, an implicit key can only be used if
	 * no collection fields (arrays or sets) compose the tuple schema.
	 * @param tupleSchema the tuple schema
	 * @return the key schema (see
	 * {@link IloOplTupleSchemaDefinition#getKeyTupleSchema()})
	 * @throws IloException if no explicit key exists and the schema has collection fields
	 * @see IloOplTupleSchemaDefinition
	 */
	public static IloOplTupleSchemaDefinition getKeyTupleSchema(IloOplTupleSchemaDefinition tupleSchema) throws IloException {
		// The collection check applies only when no key is declared. A schema with an explicit key
		// is returned as it is, even if it has array or set fields.
		if (!tupleSchema.hasKey()) {
			for (int i = 0; i < tupleSchema.getSize(); i++) {
				IloOplElementDefinition columnDef = tupleSchema.getComponent(i);
				if (columnDef.getElementDefinitionType() == IloOplElementDefinitionType.Type.ARRAY
						|| columnDef.getElementDefinitionType() == IloOplElementDefinitionType.Type.SET)
					throw new IloException("The tuple definition '" + tupleSchema.getName()
							+ "' does not contain explicit keys and has collections in it that prevent from defining an implicit key. Please use the 'key' keyword on some fields to define an explicit key.");
			}
		}
		return tupleSchema.getKeyTupleSchema();
	}

	/**
	 * Warning : From time to time, this method will be removed. Finds the
	 * first row of the table whose values equal the non-null values of the
	 * searched row.
	 * @param table the table to search
	 * @param searchedRow the row to match
	 * @param activeColumnId must be null
	 * @return the matching row, or null if none
	 * @throws IloException
	 */
	public static IloRow getMatchingRowFromTable(IloTable table, IloRow searchedRow, String activeColumnId) throws IloException {
		IloRow result = null;
		// This check runs only when assertions are enabled. The column loop below relies on
		// searchedRow having at least as many values as each table row.
		assert searchedRow.getColumnCount() == table.getTableSchema().getColumnsList().size();
		for (IloRow row : table.getRows()) {
			// This check sits inside the loop, so an empty table returns null even when
			// activeColumnId is non-null.
			if (activeColumnId != null)
				throw new RuntimeException("Not implemented");
			boolean equalsRow = true;
			for (int i = 0; i < row.getColumnCount(); i++) {
				// A null in searchedRow acts as a wildcard, so an all-null searched row matches
				// the first row. Values are compared with equals, so the types must agree as well
				// as the values.
				if (searchedRow.getValue(i) != null && !searchedRow.getValue(i).equals(row.getValue(i))) {
					equalsRow = false;
					break;
				}
			}
			if (equalsRow) {
				result = row;
				break;
			}
		}
		return result;
	}

}
