package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.dom.impl.IloDomObjectImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Mapper where we have the structural features getters and the corresponding
 * type and index of the source record field to get
 */
public class IloDomRoleEntryMapper {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Structural features that can be used to get the nested object values that should be
	 * used to build that key.
	 */
	private List<EStructuralFeature> _getters = new ArrayList<EStructuralFeature>();

	/**
	 * Index of the source record foreign key field in the role reference table
	 */
  private int _recordFieldIndex = 0;
  
	/**
	 * Index of the part of the primary key in the role reference
	 */
  private int _foreignKeyFieldIndex = 0;
  
  public List<EStructuralFeature> getGetters() {
  	return _getters; 
  }
  
	public int getRecordFieldIndex() {
  	return _recordFieldIndex;
  }
	public void setRecordFieldIndex(int recordFieldIndex) {
  	_recordFieldIndex = recordFieldIndex;
  }
	public int getForeignKeyFieldIndex() {
  	return _foreignKeyFieldIndex;
  }
	public void setForeignKeyFieldIndex(int foreignKeyFieldIndex) {
  	_foreignKeyFieldIndex = foreignKeyFieldIndex;
  }
  
  /**
   * Return the value corresponding to a role entry mapper on a local object.
   * Most of the times the result of this method is an attribute, for instance when we build a target key
   * like OwnerReference(CAR.OWNER_ID, CAR.ASSEMBLY_ID)  OwnerReference(OWNER_ID = o.get(PERSON_ID), ASSEMBLY_ID = o.get(PERSON_NAME))
   * 
   * but it can be anything being navigated by using the getter list as in
   * OwnerReference(CAR.OWNER_ID, CAR.ASSEMBLY_ID) -> OwnerReference(OWNER_ID = o.get(COMPANY_ID).getManager().get(CAR_RENTAL_COMPANY_ID), ASSEMBLY_ID = o.get(COMPANY_ID).getManager().get(CAR_RENTAL_COMPANY_NAME))
   * 
   * We continue navigating the chain as long as the object is not a proxy, and if it is a proxy, we should use the key as the value.
   */
  public Object getValue(IloDomResourceImpl res, IloDomObjectImpl o) {
  	IloDomObjectImpl obj = o;
  	int nb = _getters.size();
  	int currentRecordFieldIndex = _recordFieldIndex;
  	int currentKeyPartFieldIndex = -1;
		// Every getter but the last moves to a referenced object; the last one reads the value.
		for (int i=0; i<nb-1; i++) {
			EStructuralFeature feature = _getters.get(i);
  		// A proxy ends the walk: the value is taken from its key at the key part tracked so far,
  		// or null when it has no key.
  		if (obj.eIsProxy()) {
  			IloDomAbstractObjectKey recordKey = obj.getObjectKey();
  			if (recordKey != null)
  				return recordKey.get(currentKeyPartFieldIndex+1);
  			else
  				return null;
  		} else {
  			// Follows the foreign key: the entry for the current field names the joined
  			// primary-key field of the target table, whose record index and key-part index drive
  			// the next step. Each getter on the path must be mapped by an IloDomRoleMapper.
  			IloDomClassMapper sourceMapper = res.getMappers().get(obj.eClass());
  			IloDomRoleMapper sourceRoleMapper = (IloDomRoleMapper) sourceMapper.getMapperEntry(feature);
  			IloDomRoleEntryMapper sourceRoleEntryMapper = sourceRoleMapper.getEntryMapperForField(currentRecordFieldIndex);
  			int sourceJoinIndex = sourceRoleEntryMapper.getForeignKeyFieldIndex();
  			IloDomRecordType targetRecordType = res.getSchema().getRecordType(sourceRoleMapper.getTargetTable());
  			IloDomRecordField targetField = targetRecordType.getPrimaryKey().get(sourceJoinIndex);
				currentRecordFieldIndex = targetField.getIndex();
				currentKeyPartFieldIndex = targetField.getKeyPartIndex();

  			// A null reference anywhere on the path gives a null value.
  			obj = (IloDomObjectImpl) obj.eGet(feature);
  			if (obj == null)
  				return null;
  		}
		}
		EStructuralFeature feature = _getters.get(nb-1);
		// Objects that are proxies or have a key give the value from their key
  	if (!obj.eIsProxy() && (obj.getObjectKey() == null))
  		return obj.eGet(feature);
  	else {
  		// Key slot 0 holds the table name, so the attribute's key-part index is shifted by one.
  		IloDomClassMapper mapper = res.getMappers().get(obj.eClass());
			IloDomAttributeMapper attributeMapper = (IloDomAttributeMapper) mapper.getMapperEntry(feature);
			IloDomAbstractObjectKey recordKey = obj.getObjectKey();
			if (recordKey != null)
				return recordKey.get(attributeMapper.getRecordFieldKeyPartIndex()+1);
			else
				return null;
  	}
  }
}
