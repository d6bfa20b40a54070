/*
 * Wraps a rule-level descriptor with its optional relaxation message and its required data link.
 * Both are built by the factory visitor, with the enclosing constraint description as context. The
 * rule template is attached afterwards through setRuleTemplate, and as a RequirementMsgDesc this
 * class supplies only a relaxation message.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloDataLinkDesc;
import ilog.odm.scenario.template.optim.IloMessageDesc;
import ilog.odm.scenario.template.optim.IloRuleLevelDesc;

/**
 * <code>RuleLevelDesc</code> internally used to manage a description of constraints.
 */
class RuleLevelDesc implements RequirementMsgDesc {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloRuleLevelDesc _desc;
    private MessageDesc _relaxationMsg;
    private final DataLink _dataLink;
    private RuleTemplateDesc _ruleTemplate;
    
    public RuleLevelDesc(DescriptorFactory factory, IloRuleLevelDesc desc, IloConstraintDesc ctDesc) {
        _desc = desc;
        IloMessageDesc relaxationDescription = desc.getRelaxationDescription();
        if (relaxationDescription != null) {
            // Passing ctDesc lets the message be built in the context of the constraint being
            // described.
            MessageDesc relaxationMsg = (MessageDesc) relaxationDescription.acceptVisitor(factory, ctDesc);
            _relaxationMsg = relaxationMsg;
        } else {
            _relaxationMsg = null;
        }
        IloDataLinkDesc dataLinkDescription = desc.getDataLinkDescription();
        // The data link description is dereferenced without a null check, so every rule level must
        // have one.
        _dataLink = ((DataLink) dataLinkDescription.acceptVisitor(factory, ctDesc));
    }
    
    public MessageDesc getRelaxationMsg() {
        return _relaxationMsg;
    }

    public DataLink getDataLink() {
        return _dataLink;
    }

    /**
     * Always null, so RequirementDescription publishes only the relaxation message for rule
     * levels.
     */
    public MessageDesc getExplanationMsg() {
        return null;
    }

    /**
     * Null until setRuleTemplate has been called.
     */
    public RuleTemplateDesc getRuleTemplate() {
        return _ruleTemplate;
    }
    
    public void setRuleTemplate(RuleTemplateDesc ruleTemplate) {
        _ruleTemplate = ruleTemplate;
    }
    
    /**
     * True only when a relaxation message exists and itself needs a generic constraint; the data
     * link is not consulted.
     */
    public boolean requiresGenericConstraint() {
        if ((_relaxationMsg != null) && _relaxationMsg.requiresGenericConstraint()) {
            return true;
        }
        // what about scripts and conditionals ?
        return false;
    }

    public IloRuleLevelDesc getDescriptor() {
        return _desc;
    }

}
