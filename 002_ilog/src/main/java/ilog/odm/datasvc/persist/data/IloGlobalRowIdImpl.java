/*
 * Identifies a row by pairing its schema with its row id; two ids are equal when both the row id
 * and the schema id match.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloGlobalRowId;

/**
 * An implementation for {@link IloGlobalRowId}.
 * 
 */
public class IloGlobalRowIdImpl implements IloGlobalRowId {

	private final IloSchema schema;
	private final Long rowId;
	
	public IloGlobalRowIdImpl(IloSchema schema, Long persistent_id) {
		this.schema = schema;
		this.rowId = persistent_id;
	}
	
	public IloSchema getSchema() {
		return schema;
	}

	public Long getSystemId() {
		return rowId;
	}

	@Override
	public int hashCode() {
		// Hashing only the row id stays consistent with equals, since equal ids share a row id.
		return getSystemId().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof IloGlobalRowId)) {
			return false;
		}
		if (obj != this) {
			IloGlobalRowId id = (IloGlobalRowId) obj;
			if (!(getSystemId().equals(id.getRowId())
					&& getSchema().getId().equals(id.getSchema().getId()))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		// Produces catalog id, schema id and row id joined by colons; for example, catalog c,
		// schema s and row 42 give "c:s:42".
		return getSchema().getSchemaCatalog().getId() + ":"
				+ getSchema().getId() + ":" + getSystemId();
	}
	
	public Long getRowId() {
		return rowId;
	}

}
