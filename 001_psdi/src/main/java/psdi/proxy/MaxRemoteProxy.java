package psdi.proxy;

import java.rmi.Remote;

/**
 * All remote objects should implement this interface
 * for creating proxy objects
 * 
 */
public interface MaxRemoteProxy {

	
	/**
	 * Set proxy object as class variable
	 * @param proxy
	 */
	public void setProxy(Remote proxy);
	
	/**
	 * 
	 * @return proxy object
	 */
	public Remote getProxy();
}
