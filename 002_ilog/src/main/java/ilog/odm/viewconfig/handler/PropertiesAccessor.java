/*
 * Exposes a parsed argument map as properties. Keys whose value is a HashMap are groups of nested
 * name/value pairs; every other key is a top-level property. The two name arrays are built once in
 * the constructor, while lookups read the map passed in. So entries added to that map later are
 * returned by getProperty yet missing from getPropertiesNames and getGroupsNames.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

class PropertiesAccessor implements IloPropertiesAccessor {
    HashMap<String, Object> _argsHashMap;
    String[] _propertiesNames;
	String[] _groupsNames;
    PropertiesAccessor(HashMap<String, Object> args) {
        _argsHashMap = args;
        Vector<String> propsNamesVector = new Vector<String>();
		Vector<String> groupsNamesvector = new Vector<String>();
        for (Iterator<String> enu = _argsHashMap.keySet().iterator(); enu.hasNext(); ) {
            String key = enu.next();
            Object argItem = _argsHashMap.get(key);
            if (argItem instanceof HashMap) {
				groupsNamesvector.add(key);
                continue;
            }
            propsNamesVector.add(key);
        }
        _propertiesNames = propsNamesVector.toArray(new String[0]);
		_groupsNames = groupsNamesvector.toArray(new String[0]);
    }
    @Override
    public String getProperty(String key) {
        return (String)_argsHashMap.get(key);
    }

	@Override
	public String getProperty(String group, String key) {
		HashMap map = (HashMap) _argsHashMap.get(group);
		return map == null ? null : (String) map.get(key);
	}

    @Override
    public String[] getPropertiesNames() {
        return _propertiesNames;
    }
	
	@Override
	public String[] getGroupsNames() {
		return _groupsNames;
	}

	@Override
	public String[] getPropertiesNames(String group) {
		// An unknown group yields an empty array rather than null.
		HashMap map = (HashMap)_argsHashMap.get(group);
		return map == null ? new String[0] : 
			(String[]) (map.keySet().toArray(new String[0]));
		
	}
}
