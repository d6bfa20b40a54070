/*
 * Holds a template's name and parameter types as given at construction, plus a string buffer
 * seeded with that name.
 */
package ilog.odm.decision.impl;

import ilog.odm.decision.IloTemplate;

/**
 * Base implementation of IloTemplate.
 */
public class IloTemplateBase 
 implements IloTemplate {
  
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    String _id;
    Class<?> [] _paramTypes;
    int _instanceCount = 0 ;
    StringBuffer _idBuf = new StringBuffer();
   
    protected IloTemplateBase(String id, Class<?>[] paramTypes){
        _id = id;
        _idBuf.append(_id) ;
        _paramTypes = paramTypes;
    }
    
    public String getName(){
        return _id;
    }
    
    public Class<?>[] getParameterTypes(){
        // Returns the array passed to the constructor, not a copy, so any change to it is visible
        // through this template.
        return _paramTypes;
    }

}
