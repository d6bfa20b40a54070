/*
 * Builds one level of a decision expression: a key description and an explanation message, each
 * obtained by visiting its nested descriptor with the factory. The casts expect what visitKeyDesc
 * and visitMessageDesc return. The message is visited with a null input, so no enclosing
 * constraint reaches it. end releases the key first, then the message.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloDexprLevelDesc;

class DexprLevelDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private final IloDexprLevelDesc _desc;

	private final KeyDesc _keyDesc;
	private final MessageDesc _explanationMsg;

	public DexprLevelDesc(DescriptorFactory factory, IloDexprLevelDesc desc) {
		_desc = desc;
		_keyDesc = (KeyDesc) desc.getKeyDescription().acceptVisitor(factory,null);
		_explanationMsg = (MessageDesc) desc.getLabelDesc().acceptVisitor(factory,null);
	}
	public void end() {
		_keyDesc.end();
		_explanationMsg.end();
	}
	/**
	 * @return Returns the keyDesc.
	 */
	public KeyDesc getKeyDesc() {
		return _keyDesc;
	}
	/**
	 * @return Returns the explanationMsg.
	 */
	public MessageDesc getExplanationMsg() {
		return _explanationMsg;
	}
	/**
	 * @return Returns the Descriptor.
	 */
	public IloDexprLevelDesc getDescriptor() {
		return _desc;
	}
}
