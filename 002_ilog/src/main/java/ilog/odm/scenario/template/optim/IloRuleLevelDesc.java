/*
 * Describes a rule level: a data link fixed at construction and a relaxation message that stays
 * null until setRelaxationDescription is called. Constraints hold one through setRuleLevelDesc,
 * and visitors reach it through visitRuleLevelDesc.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

public class IloRuleLevelDesc extends IloXMLLocatedObject implements
        Serializable, IloXMLLocated {
	public static final String COPYRIGHT_NOTICE =
		 "Copyright Sample Vendor 2005,2012";
	
  private static final long serialVersionUID = -4886817826351314704L;
	/**
	 * Typed as the general data link, so any subclass, including a tuple location, can be given.
	 */
	private final IloDataLinkDesc _dataLink;
	private IloMessageDesc _relaxationDescription;
    public IloRuleLevelDesc(IloXMLLocation loc,
            IloDataLinkDesc dataLinkDesc) {
        super(loc);
        _dataLink = dataLinkDesc;
        
    }

    public IloMessageDesc getRelaxationDescription() {
        return _relaxationDescription;
    }

	public IloDataLinkDesc getDataLinkDescription(){
		return _dataLink;
	}

    public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
        return v.visitRuleLevelDesc(this, input);
    }

    public void setRelaxationDescription(IloMessageDesc relaxationDescription) {
        _relaxationDescription = relaxationDescription;
    }

}
