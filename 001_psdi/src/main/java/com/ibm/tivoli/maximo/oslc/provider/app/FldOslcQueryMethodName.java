package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

/**
 * Field class for a query's method name. Both the lookup and validation take the allowed names
 * from the public methods, carrying the PreparedQuery annotation, of the owning object structure's
 * definition class.
 */
public class FldOslcQueryMethodName extends MAXTableDomain
{
	public FldOslcQueryMethodName(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("OSLCMETHODNP", "1=1");
		// The lookup copies the methodname column of the list built by getList into this field.
		setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"methodname"});
	}
	
	public void validate() throws MXException, RemoteException 
	{
		Mbo thisMbo = getMboValue().getMbo();
		
		// An empty value skips the reflective check and only runs the table-domain validation.
		if (getMboValue().isNull()) 
		{
			 super.validate();
			 return;
		}
		
		// Only a MAXINTOBJECT owner has defclass; any other owner, or none, fails with nomethod.
		MboRemote owner = thisMbo.getOwner();

		/* Only an object structure owner can supply the methods */
		if (owner != null && owner.getName().equals("MAXINTOBJECT")) 
		{
			
			/* Get the className for the OSLC object */
			String className = owner.getString("defclass");
			
			/* No class - no service */
			if (className == null) 
			{
				throw new MXApplicationException("oslc", "nomethod"); 
			}
			
			/* Try to call the class and select it from methods */
			try 
			{
				Class clazz = Class.forName(className);
				
				/* Get all public methods */
				Method[] methods = clazz.getMethods();
				
				/* Iterate on these methods and check PreparedQuery annotation */
				for (Method method : methods) 
				{
					if (method.isAnnotationPresent(PreparedQuery.class)) 
					{
						PreparedQuery pq = method.getAnnotation(PreparedQuery.class);
						
						if (pq != null)
						{
							String methodName = method.getName();
							
							// The match is exact and case-sensitive against the Java method name,
							// so overloads of one name count as one.
							if (methodName.equals(getMboValue().getString()))
							{
								getMboValue().getMbo().setModified(true);
								// The matched name is also copied into clausename.
								getMboValue().getMbo().setValue("clausename", getMboValue().getString(), 11L);
								return;
							}
						}
					}
				}
			} 
			catch (MXObjectNotFoundException me) 
			{
				// Only a LookupNotFound error is swallowed, which then ends in the notvalid error
				// below; any other key is rethrown.
				if (!me.getErrorKey().equalsIgnoreCase("LookupNotFound")) throw me;
			} 
			catch (ClassNotFoundException e) 
			{
				throw new MXApplicationException("system", "classnotfound");		
			}
			
			// Reached when no annotated public method has this name, including a class with no
			// annotated methods.
			String[] params = {getMboValue().getString(), getMboValue().getMboValueInfo().getTitle()};
			throw new MXApplicationException("system", "notvalid", params);
		}
		else throw new MXApplicationException("oslc", "nomethod"); 
	}
	
	/**
	 * Builds one row per annotated public method. The set is empty when there is no MAXINTOBJECT
	 * owner or no class name.
	 */
	public MboSetRemote getList() throws MXException, RemoteException 
	{
		Mbo thisMbo = getMboValue().getMbo();
		
		MboServerInterface service = thisMbo.getMboServer();
		MboSetRemote methodSet = service.getMboSet("OSLCMETHODNP", thisMbo.getUserInfo());
		
		MboRemote owner = thisMbo.getOwner();

		/* Only an object structure owner can supply the methods */
		if (owner != null && owner.getName().equals("MAXINTOBJECT")) 
		{
			
			/* Get the className for the OSLC object */
			String className = owner.getString("defclass");
			
			/* No class - no service */
			if (className == null || className.length() == 0) return methodSet;
			
			/* Try to call the class and select it from methods */
			try 
			{
				Class clazz = Class.forName(className);
				
				/* Get all public methods */
				Method[] methods = clazz.getMethods();
				
				/* Iterate on these methods and check PreparedQuery annotation */
				for (Method method : methods) 
				{
					if (method.isAnnotationPresent(PreparedQuery.class)) 
					{
						PreparedQuery pq = method.getAnnotation(PreparedQuery.class);
						
						if (pq != null)
						{
							String methodName = method.getName();

							/* Set the class name as a service */
							MboRemote methodMbo = methodSet.addAtEnd();
							
							// Every row carries the same class name as its service.
							methodMbo.setValue("servicename", className, 11L);
							methodMbo.setValue("methodname", methodName, NOACCESSCHECK);
						}
					}
				}
			} 
			catch (MXObjectNotFoundException me) 
			{
				if (!me.getErrorKey().equalsIgnoreCase("LookupNotFound")) throw me;
			} 
			catch (ClassNotFoundException e) 
			{
				throw new MXApplicationException("system", "classnotfound");		
			}
		}
		
		return methodSet;
	}
}
