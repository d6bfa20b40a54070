package psdi.proxy;

import java.rmi.Remote;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This is cache class for all 
 * remote objects interfaces 
 * 
 *
 */
public class RemoteInterfaceCache {
	
	/**
	 * this is map object for remote interfaces
	 */
	private static Map<String, Class[]> intfCache = 
		new HashMap<String,Class[]>();

	/**
	 * 
	 * @param remoteObj
	 * @return Array of remote interfaces for given object
	 */
	public static synchronized Class[] getAllRemoteInterfaces(Remote remoteObj) {
		// Entries are keyed by class name and never removed, so each class is scanned only once.
		String className = remoteObj.getClass().getName();
		

		if (intfCache.containsKey(className))
			return intfCache.get(className);
			

		List<Class> list = new ArrayList<Class>();
		loadImplementedInterfaces(remoteObj.getClass(), list);
		Class[] result = new Class[list.size()];
		result = list.toArray(result);
		intfCache.put(className, result);
		
		return result;
	}

	/**
	 * Walks the class, then each superclass up to Object. Interfaces of a subclass come before
	 * those of its superclasses in the result.
	 */
	private static void loadImplementedInterfaces(Class cls, List<Class> remoteInterfaces) {
		Class[] interfaces = cls.getInterfaces();

		if (interfaces != null) {
			for (Class intf : interfaces) {
				if (isRemoteInterface(intf))
					remoteInterfaces.add(intf);
			}
		}
		Class superClass = cls.getSuperclass();
		if (superClass != null && !superClass.getName().equals("java.lang.Object"))			
			loadImplementedInterfaces(superClass, remoteInterfaces);
	}

	/*
	 * Returns if the given interface is Remote Interface or not
	 */
	private static boolean isRemoteInterface(Class intf) {
		// True for Remote itself and for any interface extending it.
		return Remote.class.isAssignableFrom(intf);
	}
}
