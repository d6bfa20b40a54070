package psdi.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

/**
 * This class is invocation handler for all proxy objects 
 * 
 *
 */
public class MaxProxyInvocationHandler implements InvocationHandler,FixedLoggers {

	private transient Remote remoteObj; // remote object
	
	/**
	 * Construct this class with remote object
	 * as parameter.
	 * 
	 * @param remoteObj
	 * @throws RemoteException
	 */
	public MaxProxyInvocationHandler(Remote remoteObj) throws RemoteException {
		this.remoteObj = remoteObj;
	}
	
	/**
	 * 
	 * sets tenant context based on 
	 * MboSet or MboUserInfo parameter
	 * 
	 * @param args
	 * @throws MXException
	 */
 	private void setContext(Object[] args) throws MXException{
 		try{
 			// Order matters: an MboSetRemote or Mbo target supplies its own UserInfo, and a
 			// UserInfo argument is used only when the target is neither.
 			if(remoteObj instanceof MboSetRemote){
 				MXServer.setTenantContext (((MboSetRemote)remoteObj).getUserInfo());
 				return;
 			}
 			if(remoteObj instanceof Mbo){
 				MXServer.setTenantContext (((Mbo)remoteObj).getUserInfo());
 				return;
 			}
 			// The first UserInfo argument wins. With none, the context is cleared so no earlier
 			// tenant context stays set for this call.
 			for(int i =0;args!=null && i<args.length;i++){
 				if(args[i] instanceof UserInfo){
 					MXServer.setTenantContext ((UserInfo)args[i]);
 					return;
 				}
 			}
 			MXServer.clearTenantContext ();
 		} catch (RemoteException e) {
			MXServer.clearTenantContext ();
 			MAXIMOLOGGER.error ("Error: ",e);
 		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// The context is set before the call so the target runs under the caller's tenant.
		setContext(args);
		Object obj;
		try {
			obj = method.invoke(remoteObj, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
		// Returned MaxRemoteProxy objects are swapped for their exported proxy, so calls on them
		// also pass through a handler like this one.
		if (obj instanceof MaxRemoteProxy) { // check for valid remote object
			Remote remoteProxy = MaxProxyFactory.getProxy((Remote)obj);
			return remoteProxy;
		}
		return obj;
	}

}
