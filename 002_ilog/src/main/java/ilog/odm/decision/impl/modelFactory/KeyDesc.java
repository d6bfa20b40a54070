package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloKeyDesc;

/**
 * This class compile a IloKeyDesc (a key of a constraint or
 * objective function).
 */
public class KeyDesc {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private final IloKeyDesc _desc;
	private	final ArgumentDesc[] _argDesc;

	/**
	 * Compile the key description
	 * @param factory
	 * @param desc
	 */
	public KeyDesc(DescriptorFactory factory, IloKeyDesc desc) {
		_desc = desc;
		IloArgumentDesc[] keysDescription = _desc
				.getKeysDescription();
		// One compiled argument per key argument, in the same order, so index i matches
		// keysDescription[i].
		_argDesc = new ArgumentDesc[keysDescription.length];
		for (int i = 0; i < keysDescription.length; i++) {
			_argDesc[i] = (ArgumentDesc) keysDescription[i].acceptVisitor(factory, null);
		}
	}

	public IloKeyDesc getDescriptor() {
		return _desc;
	}
	
	/**
	 * Returns the compiled arguments
	 * @return
	 */
	ArgumentDesc[] getArguments() {
		return _argDesc;
	}
	
	/**
	 * End this object and its sub-elements
	 */
	public void end() {
		// Ends each compiled argument; the key descriptor itself is left as is.
		for (int i = 0; i < _argDesc.length; i++) {
			_argDesc[i].end();
		}
	}
}
