/*
 * Converts whole objects of one EClass to and from records by running its entry mappers in list
 * order. Writing to a record sets the row id, then lets every mapper, or only the key-part
 * mappers, fill its slot. Reading builds or reuses an object, fills its attributes, registers the
 * object and its key with the resource, and then maps roles. updateObjectKey recomputes an
 * object's key from its current key attributes.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.dom.impl.IloDomRowKey;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * An instance describing how an EObject can be mapped to a record.
 */
public class IloDomClassMapper {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * A protected logger for resource classes.
   */
  protected final static Logger LOG = IloLogger.getDomLogger();
  private List<IloDomClassEntryMapper> _entryMappers = new ArrayList<IloDomClassEntryMapper>();
  private EClass _eclass;
  private IloDomRecordType _recordType;
  private boolean _notApplicable = false;
  
  /**
   * References kept apart from the entry mappers; the list itself is returned, so callers fill it.
   */
  private List<EReference> _crossReferences = new ArrayList<EReference>();
  
  enum IloDomClassIndexing {
    ALWAYS,
    DYNAMIC,
    NONE
  }

  /**
   * Defaults to DYNAMIC until setIndexing is called.
   */
  private IloDomClassIndexing _indexing = IloDomClassIndexing.DYNAMIC;

  public IloDomClassIndexing getIndexing() {
    return _indexing;
  }

  public void setIndexing(IloDomClassIndexing indexing) {
    _indexing = indexing;
  }

  public boolean isNotApplicable() {
    return _notApplicable;
  }
    
  public void setNotApplicable(boolean notApplicable) {
    _notApplicable = notApplicable;
  }
  
  public EClass getEClass() {
    return _eclass; 
  }

  public void setEClass(EClass eclass) {
    _eclass = eclass;
  }
  
  /**
   * A list of EReference which is not used in the cache model.
   * 
   * @return The cross reference features.
   */
  public List<EReference> getCrossReferenceFeatures() {
    return _crossReferences;
  }
  
  /**
   * A list of {@link IloDomClassEntryMapper}
   * 
   * @return The entry mappers.
   */
  public List<IloDomClassEntryMapper> getEntryMappers() {
    return _entryMappers;
  }

  /**
   * @return The record type.
   */
  public IloDomRecordType getType() {
    return _recordType;
  }

  public void setType(IloDomRecordType type) {
    _recordType = type;
  }


  public void fromObjectModel(IloDomResourceImpl res, IloDomObjectImpl o, IloDomRecord r) {
    // The record returned by newRecord is the one filled; the caller's record is only passed in as
    // its argument.
    r = _recordType.newRecord(r);
    r.setRowid(o.getRowid());
    int nbEntries = _entryMappers.size();
    for (int i = 0; i < nbEntries; i++ ) {
      IloDomClassEntryMapper entry = _entryMappers.get(i);
      entry.fromObjectModel(res, o, r);
    }    
  }

  /**
   * Fills only the key-part slots, which is enough for newRecordKey to build a key.
   */
  public void fromObjectModelForKey(IloDomResourceImpl res, IloDomObjectImpl o, IloDomRecord r) {
    r = _recordType.newRecord(r);
    r.setRowid(o.getRowid());
    int nbEntries = _entryMappers.size();
    for (int i = 0; i < nbEntries; i++ ) {
      IloDomClassEntryMapper entry = _entryMappers.get(i);
      if (entry.isKeyPart()) {
        entry.fromObjectModel(res, o, r);
      }
    }
  }
 
  public EObject toObjectModel(IloDomResourceImpl res, IloDomRecord r) {
    return toObjectModelAt(res,r, -1);
  }

  public EObject toObjectModelAt(IloDomResourceImpl res, IloDomRecord r, int index) {
    // A proxy already registered under the same key is reused and filled in, so earlier references
    // to it stay valid.
    IloDomAbstractObjectKey key = r.getType().newRecordKey(r);
    IloDomObjectImpl existingObj = null;
    IloDomObjectImpl obj = null;
    if (key != null) {
      existingObj = res.getProxyById(key);
    }
    if (existingObj != null) {
      obj = existingObj;
    } else {
      obj = (IloDomObjectImpl) res.getEFactory().create(_eclass);
    }

    int nbEntries = _entryMappers.size();
    // Attributes are set with notifications off; delivery is restored in finally even if a mapper
    // throws.
    obj.eSetDeliver(false);
    try {
      for (int i = 0; i < nbEntries; i++ ) {
        IloDomClassEntryMapper entry = _entryMappers.get(i);
        if (entry instanceof IloDomAttributeMapper)
          entry.toObjectModel(res, obj, r);
      }
    } finally {
      obj.eSetDeliver(true);
    }
    // The object and its key are registered before roles are mapped, so role mappers inside the
    // init bracket can find it; an index of -1 comes from toObjectModel.
    res.addEObjectAt(obj,index);
    if (key != null) {
      updateObjectKey(res, obj, r, key);
    }
    
    res.startObjectInit();
    try {
      for (int i = 0; i < nbEntries; i++ ) {
        IloDomClassEntryMapper entry = _entryMappers.get(i);
        if (entry instanceof IloDomBaseRoleMapper) {
          entry.toObjectModel(res, obj, r);
        } 
      }
    } finally {
      res.stopObjectInit();
    }
    // A rowid of -1 means there is no row, so no row key is recorded.
    if (r.getRowid() != -1 ) {
      IloDomRowKey rowkey = new IloDomRowKey(_recordType,r.getRowid());
      obj.setRowKey(rowkey);
      res.updateRowidMap(rowkey,obj);
    }
    return obj;
  }

  public void updateObjectModel(IloDomResourceImpl res, IloDomObjectImpl obj, IloDomRecord r, int col) {
    // A column inside the field range refreshes the key only if that column is a key part, and
    // runs only the mappers for it; any other col, such as -1, refreshes the key and runs every
    // mapper.
    if (col >= 0 && col < _recordType.getFields().size()) {
      if (_recordType.getFields().get(col).isKeyPart()) {
        updateObjectKey(res, obj, r);
      }
      for (IloDomClassEntryMapper entry:_entryMappers) {
        if (entry.isMappingForField(col)) {
          entry.toObjectModel(res, obj, r);
        }
      }
    } else {
      updateObjectKey(res, obj, r);
      for (IloDomClassEntryMapper entry:_entryMappers) {
        entry.toObjectModel(res, obj, r);
      }
    }
  }

  
  public IloDomClassEntryMapper getMapperEntry(EStructuralFeature f) {
    int size = _entryMappers.size();
    for (int i = 0; i < size; i++ ) {
      IloDomClassEntryMapper entry = _entryMappers.get(i);
      // Linear scan; the first matching mapper wins, and null means none matched.
      if (entry.getEFeature().equals(f) ) {
        return entry;
      } 
    }
    return null;
  }

  public IloDomClassEntryMapper getMapperEntry(String name) {
    int size = _entryMappers.size();
    for (int i = 0; i < size; i++ ) {
      IloDomClassEntryMapper entry = _entryMappers.get(i);
      if (entry.getEFeature().getName().equals(name) ) {
        return entry;
      }
    }
    return null;
  }

  public void clearObject(EObject obj) {
    int nbEntries = _entryMappers.size();
    for (int i = 0; i < nbEntries; i++ ) {
      IloDomClassEntryMapper entry = _entryMappers.get(i);
      EStructuralFeature f = entry.getEFeature();
      obj.eUnset(f);
    }    
  }

  /**
   * Only role features are unset; attributes keep their values.
   */
  public void clearObjectReference(EObject obj) {
    int nbEntries = _entryMappers.size();
    for (int i = 0; i < nbEntries; i++ ) {
      IloDomClassEntryMapper entry = _entryMappers.get(i);
      if (entry instanceof IloDomBaseRoleMapper) {
        EStructuralFeature f = entry.getEFeature();
        obj.eUnset(f);
      }
    }    
  }
  
  public IloDomAbstractObjectKey updateObjectKey(IloDomResourceImpl res,IloDomObjectImpl obj, IloDomRecord r) {
    IloDomAbstractObjectKey key=r.getType().newRecordKey(r);
    res.setRecordID(obj, key);
    return key;
  }
  
  public IloDomAbstractObjectKey updateObjectKey(IloDomResourceImpl res,IloDomObjectImpl obj, IloDomRecord r,IloDomAbstractObjectKey key) {
    res.setRecordID(obj, key);
    return key;
  }
  
  /**
   * Scratch record shared by every updateObjectKey(res, obj) call on this mapper.
   */
  private IloDomRecord _cachedRecord = new IloDomRecord();

  /**
   * Update the ID of the object based on its key attributes.
   * 
   * @param res
   *          The resource.
   * @param obj
   *          The object.
   * @return The Key.
   */
  public IloDomAbstractObjectKey updateObjectKey(IloDomResourceImpl res,IloDomObjectImpl obj) {
    IloDomRecord r = _recordType.newRecord(_cachedRecord);
    IloDomAbstractObjectKey prevkey = obj.getObjectKey();
    // The key is cleared while filling, so key-part mappers read current feature values instead of
    // the old key; it is restored before the new key is stored.
    obj.setObjectKey(null);
    fromObjectModelForKey(res, obj, r);
    obj.setObjectKey(prevkey);
    return updateObjectKey(res, obj, r);
  }

}
