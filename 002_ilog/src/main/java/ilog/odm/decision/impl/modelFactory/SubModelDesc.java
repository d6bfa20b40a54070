/*
 * Builds the internal form of one model. It registers itself with the factory as the current
 * sub-model, then visits the optional root requirement folder, the optional goals and the required
 * model properties. Constraint descriptions are collected by label through registerConstraint, and
 * end releases the requirements and goals.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.scenario.template.optim.IloModelPropertiesDesc;
import ilog.odm.scenario.template.optim.IloRootRequirementDesc;
import ilog.odm.scenario.template.optim.IloSubModelDesc;

import java.util.HashMap;

/**
 * <code>SubModelDesc</code> contain the decription of one model.
 */
public class SubModelDesc {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    FolderDesc _requirementsDesc;
    GoalsDesc _goalsDesc;
    HashMap<String,IloConstraintDesc> _constraints = new HashMap<String,IloConstraintDesc>();
    ModelPropertiesDesc  _modelPropDesc;
    private final IloSubModelDesc _desc;
    private final ModelPropertiesDesc _modelProperties;

    public SubModelDesc(DescriptorFactory factory, IloSubModelDesc desc) {
        _desc = desc;
        // Set before the child descriptors are visited, so anything those visits reach through the
        // factory refers to this sub-model.
        factory.setCurrentSubModel(this);
        IloRootRequirementDesc rootRequirementDesc = desc
                .getRootRequirementDesc();
        if (rootRequirementDesc != null) {
            // Left null when the descriptor has no root requirement; end checks for that.
            _requirementsDesc = (FolderDesc) rootRequirementDesc.acceptVisitor(factory, null);
        }
        IloGoalsDesc goalsdesc = desc.getGoalsDesc();
        if (goalsdesc != null) {
            _goalsDesc = (GoalsDesc) goalsdesc.acceptVisitor(factory, null);
        }
        IloModelPropertiesDesc modelProperties = desc.getModelProperties();
        // Model properties are dereferenced without a null check, so every sub-model descriptor
        // must supply them.
        _modelProperties = (ModelPropertiesDesc) modelProperties.acceptVisitor(factory, null);
    }
    
    FolderDesc getRootFolderDesc() {
        return _requirementsDesc;   
    }

    GoalsDesc getGoalsDesc() {
        return _goalsDesc;
    }

    /**
     * Model properties and the constraint map are not released here.
     */
    public void end() {
        if (_requirementsDesc != null) {
            _requirementsDesc.end();
        }
        if (_goalsDesc != null) {
            _goalsDesc.end();
        }
    }

    /**
     * A label that is already registered is replaced by the new constraint.
     */
    public void registerConstraint(String label, IloConstraintDesc ct) {
        _constraints.put(label,ct);
    }

    /**
     * Returns the live map, so changes made by the caller affect this sub-model.
     */
    public HashMap<String,IloConstraintDesc> getConstraintMap() {
         return _constraints;
    }
    public IloSubModelDesc getDescription() {
       return _desc;
    }
    public ModelPropertiesDesc getModelProperties() {
        return _modelProperties;
    }

}
