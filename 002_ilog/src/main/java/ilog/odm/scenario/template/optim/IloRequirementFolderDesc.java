/*
 * Folder node of the requirement tree, holding child items plus optional id, explanation, priority
 * and relaxation descriptions. Callers do not add children here; each item's constructor registers
 * itself through addChild. The id description also serves as the explanation until one is set
 * explicitly.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class IloRequirementFolderDesc extends IloRequirementItemDesc implements
        Serializable {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	private IloMessageDesc _idDescription;
    private IloMessageDesc _explanationDescription;
    /**
     * Filled only through addChild; getChildren returns this collection itself, in the order the
     * children were built.
     */
    private final Collection<IloRequirementItemDesc> _children = new ArrayList<IloRequirementItemDesc>();
    private IloPriorityDesc _priorityDescription;
    private IloMessageDesc _relaxationDescription;
    private static final long serialVersionUID = 4660875279519729794L;

    public IloRequirementFolderDesc(IloXMLLocation loc,
            IloRequirementFolderDesc parent) {
        super(loc, parent);
    }

    /**
     * The explanation starts as the very same object as the id description.
     */
    public IloRequirementFolderDesc(IloXMLLocation loc, IloMessageDesc idDescription,
            IloRequirementFolderDesc parent) {
        this(loc, parent);
        _idDescription = idDescription;
        _explanationDescription = _idDescription;
    }

    public IloMessageDesc getIdDescription() {
        return _idDescription;
    }

    public IloMessageDesc getExplanationDescription() {
        return _explanationDescription;
    }

    public IloPriorityDesc getPriorityDescription() {
        return _priorityDescription;
    }

    public Collection<? extends RequirementItemChild> getChildren() {
        return _children;
    }

    public IloMessageDesc getRelaxationDescription() {
        return _relaxationDescription;
    }

    public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
        return v.visitRequirementFolderDesc(this, input);
    }

    /**
     * Fills the explanation only while it is null, so it never overwrites an existing one. A
     * folder built with id A keeps explanation A after setIdDescription(B).
     */
    public void setIdDescription(IloMessageDesc idDescription) {
        _idDescription = idDescription;
        if (_explanationDescription == null) {
            _explanationDescription = idDescription;
        }
    }

    public void setExplanationDescription(IloMessageDesc explanationDescription) {
        _explanationDescription = explanationDescription;
    }

    public void setPriorityDescription(IloPriorityDesc priorityDescription) {
        _priorityDescription = priorityDescription;
    }

    public void setRelaxationDescription(IloMessageDesc relaxationDescription) {
        _relaxationDescription = relaxationDescription;
    }

    /**
     * Runs inside the child's superclass constructor, before that child's subclass constructor
     * body has run.
     */
    protected void addChild(IloRequirementItemDesc child) {
        _children.add(child);
    }
}
