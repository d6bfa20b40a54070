/*
 * Maps a reference to a foreign key spread over several record fields. fromObjectModel writes each
 * entry's field from the referenced object through IloDomRoleEntryMapper.getValue. toObjectModel
 * builds a key from those fields and sets the feature to a loaded object with that key, a stored
 * proxy, or a new proxy. Each entry pairs a record field index with a position in the target
 * table's primary key.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.dom.impl.IloDomObjectImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;

/**
 * The reference is a foreign key that refers to the primary key of another table.
 */
public class IloDomRoleMapper extends IloDomBaseRoleMapper {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private List<IloDomRoleEntryMapper> _roleEntries = new ArrayList<IloDomRoleEntryMapper>();
	private String _targetTable;
	
	public String getTargetTable() {
  	return _targetTable;
  }
	public void setTargetTable(String targetTable) {
  	_targetTable = targetTable;
  }
	public List<IloDomRoleEntryMapper> getRoleEntries() {
  	return _roleEntries;
  }
	
	@Override
	public void fromObjectModel(IloDomResourceImpl res, IloDomObjectImpl o, IloDomRecord r) {
	  for (IloDomRoleEntryMapper entry : _roleEntries)
	 		r.getValues().set(entry.getRecordFieldIndex(), entry.getValue(res, o));	  
	}
	
	/**
	 * Also true when there are no entries; one non-null part is enough to make the key non-null.
	 */
	public boolean isForeignKeyNull(IloDomResourceImpl res, IloDomRecord r) {
		// The foreign key is null if all its values are null
		int l = getRoleEntries().size();
		for (int i=0; i<l; i++) {
	  	IloDomRoleEntryMapper entry = getRoleEntries().get(i);
			Object keypart = r.getValues().get(entry.getRecordFieldIndex());
			if (keypart != null)
				return false;
		}
		return true;
	}
	
	/**
	 * Slot 0 holds the target table name and slot i+1 the value of the entry whose foreign key
	 * index is i; for entries (field 4 → key 1, field 2 → key 0) the key is [table, r[2], r[4]].
	 * Positions with no entry stay unset.
	 */
	private IloDomAbstractObjectKey buildFk(IloDomRecord r) {
		int nbEntries = getRoleEntries().size();
	  IloDomAbstractObjectKey fk = IloDomAbstractObjectKey.NewObjectKey(nbEntries+1);
	  fk.set(0, getTargetTable());
	  for (int i=0; i<nbEntries; i++)
			for (int j=0; j<nbEntries; j++) {
	  		IloDomRoleEntryMapper entry = getRoleEntries().get(j);
	  		if (entry.getForeignKeyFieldIndex() == i) {
	  			Object keypart = r.getValues().get(entry.getRecordFieldIndex());
	  			fk.set(i+1, keypart);
	  		}
	  	}
		return fk;
	}
	
  @Override
  public void toObjectModel(IloDomResourceImpl res, IloDomObjectImpl o, IloDomRecord r) {
    // An all-null foreign key unsets the feature rather than setting it to null.
    if (!isForeignKeyNull(res, r)) {
			IloDomAbstractObjectKey fk = buildFk(r);
			IloDomObjectImpl refobj = res.getObjectByKey(fk);
			if (refobj == null)
				refobj = res.getProxyById(fk);
			if (refobj != null)
				o.eSet(getEFeature(), refobj);
			else {
	  		// With no loaded object or stored proxy, builds a proxy of the feature's type whose
	  		// URI and object key carry fk, and registers it on the resource.
	  		IloDomObjectImpl proxyobj = (IloDomObjectImpl) res.getEFactory().create((EClass) getEFeature().getEType());
				proxyobj.eSetProxyURI(URI.createGenericURI("odme", "dom", fk.toString()));
				proxyobj.setObjectKey(fk);
				res.setProxyById(proxyobj);
				o.eSet(getEFeature(), proxyobj);					
			}
		} else
			o.eUnset(getEFeature());
	}
	
	@Override
	public boolean isMappingForField(int index) {
		for (IloDomRoleEntryMapper entry : _roleEntries)
			if (index == entry.getRecordFieldIndex())
				return true;
		return false;
	}
	
	public IloDomRoleEntryMapper getEntryMapperForForeignKey(int index) {
		for (IloDomRoleEntryMapper entry : _roleEntries)
			if (entry.getForeignKeyFieldIndex() == index)
				return entry;
		return null;
	}
	
	public IloDomRoleEntryMapper getEntryMapperForField(int index) {
		for (IloDomRoleEntryMapper entry : _roleEntries)
			if (entry.getRecordFieldIndex() == index)
				return entry;
		return null;
	}
}
