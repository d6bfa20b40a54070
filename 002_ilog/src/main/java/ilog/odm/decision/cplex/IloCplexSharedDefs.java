package ilog.odm.decision.cplex;

import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.decision.IloReqPropertiesDef;
import ilog.odm.decision.IloRequirementTemplate;
import ilog.odm.decision.IloSharedDefs;
import ilog.odm.decision.IloVarPropsDef;
import ilog.odm.decision.impl.IloSharedDefsBase;

/**
 * This class is the container of all definitions used by this instance of CPLEX.
 * It holds the IloCplexReqPropsDef, IloCplexObjPropsDef and IloVarPropsDef.
 */
public class IloCplexSharedDefs extends IloSharedDefsBase implements IloSharedDefs {
	/**
	* The copyright notice.
	*/
	public final static String COPYRIGHT_NOTICE =
		"Copyright IBM Corporation 2005,2012";

	public IloCplexSharedDefs(
		IloCplexReqPropsDef reqProps,
		IloCplexObjPropsDef objProps,
		IloVarPropsDef varProps) {
		super();
		_reqProps= reqProps;
		_objProps= objProps;
		_varProps= varProps;
		
		// Registers the built-in templates last, after the three definitions are assigned. Since
		// this runs inside the constructor, an override of exportRequirementTemplate sees subclass
		// fields not yet initialised.
		IloCplexTemplates.export(this);
	}

	public IloCplexSharedDefs() {
		this(new IloCplexReqPropsDef(), new IloCplexObjPropsDef(), new IloVarPropsDef());
	}
	
  /**
   * Exports an IloRequirementTemplate into this IloCplexSharedDefs.
   * @param template  an IloRequirementTemplate to be exported into this IloCplexSharedDefs
   */
  public void exportRequirementTemplate(IloRequirementTemplate template) {
    // Only CPLEX templates are accepted; any other type throws a runtime exception naming the
    // expected class.
    if (!(template instanceof IloCplexRequirementTemplate))
      throw IloDecisionRuntimeException.badObjectType(
        IloRequirementTemplate.class.getName(),
        template.getClass(),
        IloCplexRequirementTemplate.class);
    super.exportRequirementTemplateBase(template);      
  }

	/*
	 * IloSharedDefs
	 */
	public IloPropertiesDef getObjectivePropsDef() {
		// The generic and typed getters return the same objects, so they always agree.
		return _objProps;
	}
	public IloReqPropertiesDef getRequirementPropsDef() {
		return _reqProps;
	}
	public IloCplexObjPropsDef getCplexObjPropsDef() {
		return _objProps;
	}
	public IloCplexReqPropsDef getCplexReqPropsDef() {
		return _reqProps;
	}
	public IloPropertiesDef getDecisionVarPropsDef() {
		return _varProps;
	}
	
	/*
	 * Data members
	 */ 
	IloCplexReqPropsDef _reqProps;
	IloCplexObjPropsDef _objProps;
	IloVarPropsDef _varProps;
}
