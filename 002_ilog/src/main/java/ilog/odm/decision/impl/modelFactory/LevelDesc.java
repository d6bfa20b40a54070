/*
 * Holds a compiled level. The constructor compiles the level's key, its optional explanation and
 * relaxation messages and its optional priority by sending each description through the factory
 * visitor. The key and the messages receive the enclosing constraint description as visitor input,
 * while the priority receives null. Callers read the parts through the getters, evaluate the
 * priority through getPriority and release everything with end; requiresGenericConstraint answers
 * from the two messages only.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.IloPriority;
import ilog.odm.scenario.template.optim.IloLevelDesc;
import ilog.odm.scenario.template.optim.IloMessageDesc;
import ilog.odm.scenario.template.optim.IloPriorityDesc;

/**
 * This class is a compiled level description
 * @see IloLevelDesc IloLevelDesc description
 */
class LevelDesc implements RequirementMsgDesc {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private final IloLevelDesc _desc;

	private MessageDesc _explanationMsg;
	private MessageDesc _relaxationMsg;
	private PriorityDesc _priorityDesc;
	private final KeyDesc _keyDesc;
	/**
	 * Compile the level description, its key, messages and priority
	 * @param factory
	 * @param desc
	 * @param ctDesc
	 */
	public LevelDesc(DescriptorFactory factory, IloLevelDesc desc,IloConstraintDesc ctDesc) {
		_desc = desc;
		// There is no null check here, so every level description must supply a key description.
		_keyDesc = (KeyDesc) _desc.getKeyDescription().acceptVisitor(factory,
				ctDesc);
		
		IloMessageDesc explanationDescription = desc
				.getExplanationDescription();
		IloMessageDesc relaxationDescription = desc.getRelaxationDescription();

		// An absent message leaves its field null, so getExplanationMsg and getRelaxationMsg may
		// return null.
		if (explanationDescription != null)
			_explanationMsg = (MessageDesc) explanationDescription.acceptVisitor(
					factory, ctDesc);
		else
			_explanationMsg = null;

		if (relaxationDescription != null)
			_relaxationMsg = (MessageDesc) relaxationDescription.acceptVisitor(
					factory, ctDesc);
		else
			_relaxationMsg = null;

		IloPriorityDesc priorityDesription = desc.getPriorityDescription();
		// Without a priority description the field stays null, and getPriority then returns null.
		if(priorityDesription!=null){
		    _priorityDesc = (PriorityDesc) priorityDesription.acceptVisitor(factory,null);
		}
	}

	KeyDesc getKeyDesc() {
		return _keyDesc;
	}
	
	public IloLevelDesc getDescripor() {
		return _desc;
	}

	public MessageDesc getExplanationMsg() {
		return _explanationMsg;
	}

	public MessageDesc getRelaxationMsg() {
		return _relaxationMsg;
	}
	
	public PriorityDesc getPriorityDesc(){
	    return _priorityDesc;
	}
	
	public IloPriority getPriority(IloArgumentDescEvaluatorContext builder,Parameter param){
	   if(_priorityDesc == null) return null;
	   return _priorityDesc.getPriority(builder,param);
	}
    public void end() {
        if (_explanationMsg != null)
			_explanationMsg.end();
		if (_relaxationMsg != null)
			_relaxationMsg.end();
		if (_keyDesc != null)
		    _keyDesc.end();
		if(_priorityDesc != null){
		    _priorityDesc.end();
		}
	}
    /**
     * True as soon as either present message needs it; the key and the priority are not consulted.
     */
    public boolean requiresGenericConstraint() {
        if (_explanationMsg != null && _explanationMsg.requiresGenericConstraint())
            return true;
        if (_relaxationMsg != null && _relaxationMsg.requiresGenericConstraint())
            return true;
        return false;
    }
}
