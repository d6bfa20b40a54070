/*
 * Keeps declared record types in declaration order and in a name map, so getRecordType is a map
 * lookup and getRecordTypes lists them in order.
 */
package ilog.odm.dom.impl.resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The structure of a database
 */
public class IloDomSchema {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private List<IloDomRecordType> _recordTypes = new ArrayList<IloDomRecordType>();
	private Map<String, IloDomRecordType> _recordTypesByName = new HashMap<String, IloDomRecordType>();
	
  public void declareRecordType(IloDomRecordType type) {
  	_recordTypes.add(type);
  	// A duplicate name replaces the earlier map entry while both stay in the list.
  	_recordTypesByName.put(type.getName(), type);
  }
  
  public Collection<IloDomRecordType> getRecordTypes() {
  	return _recordTypes;
  }
  
  public IloDomRecordType getRecordType(String name) {
  	return _recordTypesByName.get(name);
  }
}
