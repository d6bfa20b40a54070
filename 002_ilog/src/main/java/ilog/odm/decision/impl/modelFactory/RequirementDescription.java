/*
 * Pairs a descriptor with the Parameter it was instantiated with. When a requirement is published,
 * it copies onto it the explanation and relaxation messages built from them. Only descriptors that
 * implement RequirementMsgDesc publish anything; for any other descriptor, publishRequirement does
 * nothing.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.cplex.IloConcertController;
import ilog.odm.decision.cplex.IloCplexRequirement;
import ilog.odm.decision.cplex.IloRequirementPublisher;

/**
 * <code>RequirementDescription</code> to be used internally to create a requirement publisher.
 */
public class RequirementDescription implements IloRequirementPublisher {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Held as Object; publishRequirement tests it against RequirementMsgDesc on each call.
     */
    Object _desc;
    Parameter _param;
    
    public RequirementDescription(Object desc, Parameter param) {
        _desc = desc;
        _param = param;
    }
    
    /**
     * The explanation goes to any requirement, while the relaxation message needs an
     * IloCplexRequirement. The explanation is set first, so it stays in place even if building the
     * relaxation message fails.
     */
    public void publishRequirement(IloConcertController oplC, IloRequirement ct) {
        if (_desc instanceof RequirementMsgDesc) {
            RequirementMsgDesc desc = (RequirementMsgDesc) _desc;
            publishExplanationMsg(desc, ct);
            if (ct instanceof IloCplexRequirement) {
                IloCplexRequirement ctA = (IloCplexRequirement) ct;
                publishRelaxationMsg(desc, ctA);
            }
        }
    }

    private void publishRelaxationMsg(RequirementMsgDesc desc, IloCplexRequirement ctA) {
        MessageDesc msgDesc = desc.getRelaxationMsg();
        if (msgDesc != null) {
            IloMessage msg;
            try {
                msg = IloCplexRequirementTreeBuilder.makeMessage(msgDesc, _param);
                ctA.setRelaxationMsg(msg);
            } catch (IloDecisionException e) {
                e.printStackTrace();
            }
        }
    }

    private void publishExplanationMsg(RequirementMsgDesc desc, IloRequirement ct) {
        MessageDesc msgDesc = desc.getExplanationMsg();
        // A null message description leaves the requirement's explanation untouched.
        if (msgDesc != null) {
            IloMessage msg = IloCplexRequirementTreeBuilder.makeMessage(msgDesc, _param);
            ct.setExplanation(msg);
        }
    }
    
    public Object getDesc() {
        return _desc;
    }
    
    public Parameter getParam() {
        return _param;
    }
}
