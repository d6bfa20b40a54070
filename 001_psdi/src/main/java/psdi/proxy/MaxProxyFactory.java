package psdi.proxy;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import psdi.server.MXServer;

/**
 * 
 * Maximo code should use this class to 
 * generate proxy objects for remote object
 *
 */
public class MaxProxyFactory {

	/**
	 * This method generates proxy object 
	 * or returns existing proxy object if available.
	 * @param obj
	 * @return Remote object
	 * @throws IllegalArgumentException
	 * @throws RemoteException
	 */
	public static Remote getProxy(Remote obj) 
	throws IllegalArgumentException, RemoteException {
		
		// Objects without MaxRemoteProxy come back unchanged. Each implementer gets one proxy,
		// stored on the object, so later calls return that same exported proxy.
		if (obj instanceof MaxRemoteProxy) {
			if (((MaxRemoteProxy) obj).getProxy() != null)
				return ((MaxRemoteProxy) obj).getProxy();		
			
			// collect all remote interfaces implemented by remote obj
			Class[] remoteInterfaces = RemoteInterfaceCache.getAllRemoteInterfaces(obj); 
			// The proxy exposes only the Remote interfaces found on the class and its
			// superclasses, so other interfaces of obj cannot be reached through it.
			Remote proxy = ( Remote ) Proxy.newProxyInstance(
					obj.getClass().getClassLoader(),
					remoteInterfaces, new MaxProxyInvocationHandler(obj));
			((MaxRemoteProxy) obj).setProxy(proxy); 
			// register proxy object as an remote object
			UnicastRemoteObject.exportObject(proxy,MXServer.RMIPORT);
			return (proxy);
		} 
		else
			return obj;		
	}
}
