/*
 * Wraps a requirement folder descriptor. The constructor visits each child and each optional id,
 * explanation, relaxation and priority descriptor through the factory, and keeps the results.
 * end() and resetCache() pass down the tree from here. When the explanation descriptor is the same
 * object as the id descriptor, both fields share one wrapper, and end() ends that wrapper once.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.IloPriority;
import ilog.odm.scenario.template.optim.IloMessageDesc;
import ilog.odm.scenario.template.optim.IloPriorityDesc;
import ilog.odm.scenario.template.optim.IloRequirementFolderDesc;
import ilog.odm.scenario.template.optim.IloRequirementItemDesc;
import ilog.odm.scenario.template.optim.RequirementItemChild;

import java.util.ArrayList;
import java.util.Collection;

class FolderDesc implements RequirementMsgDesc, RequirementItem{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
	IloRequirementFolderDesc _folderDesc;
	ArrayList<RequirementItem>	_children;
	private MessageDesc			_idMsg;
	private MessageDesc			_explantionMsg;
	private MessageDesc			_relaxationMsg;
	private PriorityDesc		_priorityDesc;

	public FolderDesc(DescriptorFactory factory, IloRequirementFolderDesc desc) {
		_children = new ArrayList<RequirementItem>();
	
		_folderDesc = desc;

		for(RequirementItemChild child : _folderDesc.getChildren()){
			// Each child is cast to IloRequirementItemDesc and visited without a context object.
			// The visit must return a RequirementItem, or the cast throws ClassCastException.
			_children.add((RequirementItem)((IloRequirementItemDesc)child).acceptVisitor(factory, null));
		}
		
		IloMessageDesc idDescription = _folderDesc.getIdDescription();

		if(idDescription != null){
			_idMsg = (MessageDesc)idDescription.acceptVisitor(factory, null);
		}

		IloMessageDesc explanationDescription = _folderDesc.getExplanationDescription();

		// msgs have same id, it's the same object
		if(explanationDescription == idDescription){
			// Reusing _idMsg gives both fields one object, which end() depends on. If both
			// descriptors are null, this branch simply copies null.
			_explantionMsg = _idMsg;
		} else if(explanationDescription != null){
			_explantionMsg = (MessageDesc)explanationDescription.acceptVisitor(factory, null);
		}

		IloMessageDesc relaxationDescription = _folderDesc.getRelaxationDescription();

		if(relaxationDescription != null){
			_relaxationMsg = (MessageDesc)relaxationDescription.acceptVisitor(factory, null);
		}
		IloPriorityDesc priorityDescription = _folderDesc.getPriorityDescription();

		if(priorityDescription != null){
			_priorityDesc = (PriorityDesc)priorityDescription.acceptVisitor(factory, null);
		}
	}

	public Collection<RequirementItem> getChildren(){
		return _children;
	}

	public IloRequirementFolderDesc getDescriptor() {
		return _folderDesc;
	}

	public MessageDesc getExplanationMsg() {
		return _explantionMsg;
	}

	public MessageDesc getRelaxationMsg() {
		return _relaxationMsg;
	}

	public PriorityDesc getPriorityDesc() {
		return _priorityDesc;
	}

	public IloPriority getPriority(IloArgumentDescEvaluatorContext builder, Parameter param){
		// With no priority descriptor, no evaluation happens and callers get null.
		if (_priorityDesc == null) return null;
		return _priorityDesc.getPriority(builder, param);
	}

	public void end() {
		if(_explantionMsg != null){
			_explantionMsg.end();
		}

		// Skipped when it is the explanation wrapper, which was already ended above.
		if(_idMsg != null && _idMsg != _explantionMsg){
			_idMsg.end();
		}

		if(_relaxationMsg != null){
			_relaxationMsg.end();
		}

		if(_priorityDesc != null){
			_priorityDesc.end();
		}
		
		for(RequirementItem reqItem : _children){
			reqItem.end();
		}

	}

	/**
	 * Only the children are reset; messages and priority are left as they are.
	 */
	public void resetCache() {
		for(RequirementItem reqItem : _children){
			reqItem.resetCache();
		}
	}

	public MessageDesc getIdMsg() {
		return _idMsg;
	}
}
