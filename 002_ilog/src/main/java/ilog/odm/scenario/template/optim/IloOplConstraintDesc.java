/*
 * Describes one constraint in the requirement tree. It has a label, an ordered list of levels, and
 * optional rule-level, relaxation-epsilon and marginal-cost descriptions that are set after
 * construction. Its levels serve as its tree children, and it gives no explanation or relaxation
 * message of its own.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class IloOplConstraintDesc extends IloRequirementItemDesc implements
        Serializable {
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";
    private static final long serialVersionUID = 7990743997420565210L;
    /**
     * This is the same list object that getLevels and getChildren return, so additions made
     * through addLevel are seen by both and by any caller holding the list.
     */
    ArrayList<IloLevelDesc> _levels = new ArrayList<IloLevelDesc>();
    private final String _label;
    private IloRuleLevelDesc _ruleLevelDesc;
    /**
     * Stays null unless its setter is called, and the same holds for the epsilon below.
     */
    private IloMarginalCostDesc _marginalRelaxationCost = null;
    private IloRelaxationEpsilonDesc _relaxationEps = null;

    /**
     * The superclass constructor adds this constraint to the parent's children when the parent is
     * not null.
     */
    public IloOplConstraintDesc(IloXMLLocation loc, String label,
            IloRequirementFolderDesc parent) {
        super(loc, parent);
        _label = label;
    }

    public ArrayList<IloLevelDesc> getLevels() {
        return _levels;
    }

    public void addLevel(IloLevelDesc level) {
        _levels.add(level);
    }

    public Collection<? extends RequirementItemChild> getChildren() {
        return _levels;
    }

    /**
     * Always null here, unlike in folders, and the relaxation message below is likewise null.
     */
    public IloMessageDesc getExplanationDescription() {
        return null;
    }

    public IloMessageDesc getRelaxationDescription() {
        return null;
    }

    public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
        return v.visitOplConstraintDesc(this, input);
    }

    public String getLabel() {
        return _label;
    }

    public IloRuleLevelDesc getRuleLevelDesc() {
        return _ruleLevelDesc;
    }

    public void setRuleLevelDesc(IloRuleLevelDesc ruleLevelDesc) {
        _ruleLevelDesc = ruleLevelDesc;
    }
    
    public IloRelaxationEpsilonDesc getRelaxationEps(){
      return _relaxationEps;
    }
    public void setRelaxationEps(IloRelaxationEpsilonDesc relaxationEps){
      _relaxationEps = relaxationEps;
    }
    public IloMarginalCostDesc getMarginalRelaxationCost() {
      return _marginalRelaxationCost;
    }
    public void setMarginalRelaxationCost(IloMarginalCostDesc marginalRelaxationCost) {
      _marginalRelaxationCost = marginalRelaxationCost;
    }

}
