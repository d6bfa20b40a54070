/*
 * Keeps shared definitions in two maps: requirement templates keyed by name, and data accessors
 * keyed by a serializable id.
 */
package ilog.odm.decision.impl;

import ilog.odm.decision.IloDataAccessor;
import ilog.odm.decision.IloRequirementTemplate;
import ilog.odm.decision.IloSharedDefs;

import java.io.Serializable;
import java.util.HashMap;

public abstract class  IloSharedDefsBase implements IloSharedDefs{
    
    public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    HashMap<String, IloRequirementTemplate> _reqTemplates = new HashMap<String, IloRequirementTemplate>();
    HashMap<Serializable, IloDataAccessor> _accessors = new HashMap<Serializable, IloDataAccessor>();
    
    protected IloSharedDefsBase(){}
    
    protected void exportRequirementTemplateBase(IloRequirementTemplate reqTemplate){
		// A template whose name is already present replaces the earlier one.
		_reqTemplates.put(reqTemplate.getName(), reqTemplate);
	}
    
    public IloDataAccessor getDataAccessor(Serializable id){
		// Returns null when nothing is stored under id.
		return _accessors.get(id);
	}
    
}
