package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.utils.IloLogger;

import java.util.logging.Logger;

import org.eclipse.emf.common.util.URI;

/**
 * The record field is a String that contains an URI to represent an
 * external model object
 */
public class IloDomURIRoleMapper extends IloDomBaseRoleMapper {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012" ;

	protected static final Logger LOG = IloLogger.getDomLogger();

	/**
	 * Index of the source record foreign key field in the role reference table
	 */
  private int _recordFieldIndex = 0;
  
  /**
   * Index of the key part in the record field that refers to the object mapped.
   */
  private int _recordFieldKeyPartIndex = Integer.MIN_VALUE;
  
	public int getRecordFieldIndex() {
  	return _recordFieldIndex;
  }

	public void setRecordFieldIndex(int recordFieldIndex) {
  	_recordFieldIndex = recordFieldIndex;
  }

	public int getRecordFieldKeyPartIndex() {
  	return _recordFieldKeyPartIndex;
  }

	public void setRecordFieldKeyPartIndex(int recordFieldKeyPartIndex) {
  	_recordFieldKeyPartIndex = recordFieldKeyPartIndex;
  }
	
	@Override
	public void fromObjectModel(IloDomResourceImpl res, IloDomObjectImpl obj, IloDomRecord record) {
		//Fail safe mechanism
		if (obj == null)
			return;
		// A null object or null value leaves the record field untouched rather than writing null.
		IloDomObjectImpl value = (IloDomObjectImpl) obj.eGet(getEFeature());
		if (value == null)
			return;
		
		// A proxy is written as its proxy URI fragment, a loaded object as its key string; a loaded object
		// without a key writes nothing.
		if (value.eIsProxy())
	  	record.getValues().set(_recordFieldIndex, value.eProxyURI().fragment());
		else {
			IloDomAbstractObjectKey key = value.getObjectKey();
			if (key != null) {
				record.getValues().set(_recordFieldIndex, key.toString());
			}
		}
	}
	
	private IloDomAbstractObjectKey buildFk(IloDomResourceImpl res, String uriString) {
		IloDomAbstractObjectKey fk = IloDomURIUtils.INSTANCE.decodeFragment(res, uriString);
	  return fk;
	}

  @Override
  public void toObjectModel(IloDomResourceImpl res, IloDomObjectImpl o, IloDomRecord r) {
	  Object v = r.getValues().get(_recordFieldIndex);
	  if (v == null)
	  	o.eUnset(getEFeature());
	  else {
			// Any non-null value is decoded through its string form.
			String uri = v.toString();
			IloDomAbstractObjectKey fk = buildFk(res, uri);
			IloDomObjectImpl refobj = res.getObjectByKey(fk);
			if (refobj == null)
				refobj = res.getProxyById(fk);
			if (refobj != null)
				// Only set if not null, so we are safe
				o.eSet(getEFeature(), refobj);
			else if (fk != null) {
				// We are in a fail-safe case, and if the key is invalid, or the target mapper not found, we may not set the object
				IloDomClassMapper mapper = res.getMappersByTable().get(fk.get(0));
				// Slot 0 of the key names the table; with no key or no mapper for that table, the
				// feature is left unchanged.
				if (mapper != null) {
		  		IloDomObjectImpl proxyobj = (IloDomObjectImpl) res.getEFactory().create(mapper.getEClass());
					// The stored string becomes the proxy URI fragment, and the decoded key is
					// attached directly.
					proxyobj.eSetProxyURI(URI.createGenericURI("odme", "dom", uri));
					proxyobj.setObjectKey(fk);
					res.setProxyById(proxyobj);
					o.eSet(getEFeature(), proxyobj);
				}
			}
  	}
	}
	
	@Override
	public boolean isMappingForField(int index) {
		return _recordFieldIndex == index;
	}
}
