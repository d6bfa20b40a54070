/*
 * Base for every node of the requirement tree, folders and constraints alike. It records an
 * optional parent folder and links itself into that parent's children at construction.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;
import java.util.Collection;

public abstract class IloRequirementItemDesc extends IloXMLLocatedObject 
  implements Serializable, IloXMLLocated, RequirementItemChild {
	private static final long serialVersionUID = -4061963987392233865L;
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	/**
	 * Null for the root folder, which then has no parent to register with.
	 */
	private final IloRequirementFolderDesc _parent;
    public IloRequirementItemDesc(IloXMLLocation loc,
            IloRequirementFolderDesc parent) {
		super(loc);
		_parent = parent;
		// Construction alone places the item in its parent's children, and this class has no
		// separate add step.
		if (parent != null)
			parent.addChild(this);
	}
    public abstract Collection<? extends RequirementItemChild> getChildren();
    public abstract IloMessageDesc getExplanationDescription();
    public abstract IloMessageDesc getRelaxationDescription();
    public abstract Object acceptVisitor(IloOptimizationDescVisitor v, Object input);
    
    public IloRequirementFolderDesc getParent() {
        return _parent;
    }
}
