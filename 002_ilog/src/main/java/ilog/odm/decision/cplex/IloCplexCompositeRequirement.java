/*
 * Represents a requirement made of child requirements, adding the solver-specific relaxation
 * settings and forwarding engine operations to the children. Posting sends each child whose
 * priority is not IGNORED to the controller, and removal retracts every child, both only when
 * propagate is set. The relaxation epsilon, preference and message and the explanation priority
 * live in property slots whose indexes come from the property definitions, and the getters fall
 * back to a default when a slot is undefined or empty. A priority change is handled for the
 * composite itself and then repeated on each child.
 */
package ilog.odm.decision.cplex;

import ilog.odm.decision.IloCompositeRequirement;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloProperties;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.impl.IloCompositeRequirementBase;
import ilog.odm.decision.util.IloTabulatedStream;

import java.util.Iterator;

public class IloCplexCompositeRequirement
	extends IloCompositeRequirementBase
	implements IloCplexRequirement , IloCompositeRequirement
{

public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";//$NON-NLS-1$

protected IloCplexCompositeRequirement(String id, Object explanation, IloCplexReqPropsDef props) {
	super(id, props);
	// The explanation is stored only when given, leaving its slot unset otherwise.
	if (explanation != null) {
		setProperty(props.getExplainMsgIndex(), explanation);
	}
}

public void postToCplex(IloCplexController ctl,
			boolean propagate){
		if (propagate){
			Iterator<?> it = requirementsIterator();
			while(it.hasNext()){
				IloRequirement req = (IloRequirement)it.next();
				// Children whose priority is IGNORED are skipped, and the composite posts nothing
				// of its own.
				IloPriority prio = req.getPriority(true);
				if (prio != IloPriority.IGNORED)
					ctl.postToEngine(req);
			}
		}
}

public void removeFromCplex(IloCplexController ctl,
			boolean propagate){
		if (propagate){
			Iterator<?> it = requirementsIterator();
			while(it.hasNext()){
				IloRequirement req = (IloRequirement)it.next();
				ctl.retractFromEngine(req);
			}
		}
	}

public void changeRangesPriority(IloCplexController ctl){}

protected IloTabulatedStream printExtraProperties(IloTabulatedStream stm){
		IloPriority prio = getPriority(true);
		IloCplexReqPropsDef.print(stm, prio);
		return stm;
}

/**
 * Only property 0, the slot read as the priority, needs the engine updated.
 */
public boolean needEngineUpdate(int propIndex){
		return (propIndex == 0)?
				true
				: false;
}

public double getRelaxationEps(double defaultVal){
	// A negative index means the definitions have no epsilon slot, and a stored value must be a
	// Double; with nothing stored, getRelaxationEps(1e-6) returns 1e-6.
	int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxEpsilonIndex();
	if (index >= 0) {
		Object v = getProperty(index, true);
		if (v != null)
			return ((Double) v).doubleValue();
	}
	return defaultVal;
}

public IloMessage getRelaxationMsg(){
	int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxMsgIndex();
	if (index >= 0){
		return getMessage(index);
	}
	return null;
}

/**
 * Returns null when there is no message slot or message, otherwise the message formatted against
 * the controller.
 */
public String getFormattedRelaxationMsg(IloCplexController ctl){
	IloMessage msg = getRelaxationMsg();
	if (msg == null)
		return null;
	return msg.format(ctl).toString();
}

public double getRelaxationPref(double defaultVal){
	// IloConstraintData falls back to this when a constraint has no bound preference of its own,
	// passing its default through.
	int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxPrefIndex();
	if (index >= 0) {
		Object v = getProperty(index, true);
		if (v != null)
			return ((Double) v).doubleValue();
	}
	return defaultVal;
}

public void setExplanationPriority(int v) throws IloDecisionException{
		int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getExplainPriorityIndex();
		safeSetProperty(index, new Integer(v), IloProperties.REQ_EXPLAIN_PRIORITY);
}

public void setRelaxationMsg(IloMessage msg)
				throws IloDecisionException{
		int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxMsgIndex();
		safeSetProperty(index, msg, IloProperties.REQ_RELAX_MSG);				
}

public void setRelaxationMsg(String msg)
				throws IloDecisionException{
			safeSetProperty(((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxMsgIndex(), msg, IloProperties.REQ_RELAX_MSG);		
}

public void setRelaxationEps(Double v) 
			throws IloDecisionException{
		int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxEpsilonIndex();
		safeSetProperty(index, v, IloProperties.REQ_RELAX_EPS);		
}

public void setRelaxationEps(double v) throws IloDecisionException{
	// Boxes the value and delegates, so both overloads store through the same checked setter.
	setRelaxationEps(new Double(v));
}

public void setRelaxationPref(double v) throws IloDecisionException {
	setRelaxationPref(new Double(v));
}

public void setRelaxationPref(Double v) 
			throws IloDecisionException{
		int index = ((IloCplexReqPropsDef)getReqPropertiesDef()).getRelaxPrefIndex();
		safeSetProperty(index, v, IloProperties.REQ_RELAX_PREF);
	}


public void onChangePriority(IloEngineController ctler){
	// The composite's own change is applied before each child's.
	IloCplexRequirement.Base.onChangePriority(this, (IloCplexController)ctler);
	Iterator<?> it = requirementsIterator();
	while(it.hasNext()){
		IloCplexRequirement req =((IloCplexRequirement)it.next());
		req.onChangePriority(ctler);
	}
}

public void onChangeProperty(int index, Object oldValue, IloEngineController ctler){
	IloCplexRequirement.Base.onChangeProperty(this, index, (IloCplexController)ctler);
}

public void registerRequirement(IloRequirement r) 
	throws IloDecisionException{
	registerRequirement(r, false);
}

}
