/*
 * Compiles the arguments of a message description once, through the factory visitor, into an array
 * that getArgsDesc exposes, and forwards end and requiresGenericConstraint to every element.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloMessageDesc;

/**
 * This class is a compiled message description
 * @see IloMessageDesc IloMessageDesc description
 */
class MessageDesc  {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private final IloMessageDesc _desc;
	private ArgumentDesc[] _argsDesc;

    /**
     * @param factory
     * @param desc
     * @param ctDesc 
     */
    public MessageDesc(DescriptorFactory factory, IloMessageDesc desc, IloConstraintDesc ctDesc) {
        _desc = desc;
        
        IloArgumentDesc[] argumentDescriptions = _desc.getArgumentDescriptions();
        // A null argument list becomes an empty array, so getArgsDesc never returns null and the
        // loops in end and requiresGenericConstraint simply do nothing.
        if (argumentDescriptions == null) {
            _argsDesc = new ArgumentDesc[0];
        } else {
            _argsDesc = new ArgumentDesc[argumentDescriptions.length];
            for (int i = 0; i < argumentDescriptions.length; i++) {
                // The enclosing constraint description is passed as visitor input, and the OPL
                // factory casts it when it builds constraint arguments.
                _argsDesc[i] = (ArgumentDesc) argumentDescriptions[i].acceptVisitor(factory, ctDesc);
            }
        }
        
    }

    public ArgumentDesc[] getArgsDesc() {
        return _argsDesc;
    }

   /**
    * Returns the IloMessageDesc description
    * @return
    */
    public IloMessageDesc getDesc() {
        return _desc;
    }

	/**
	 * End this object
	 */
	public void end() {
		for (int i = 0; i < _argsDesc.length; i++) {
			_argsDesc[i].end();
		}
	}

    public boolean requiresGenericConstraint() {
        // Stops at the first argument that needs a generic constraint.
        for (int i = 0; i < _argsDesc.length; i++) {
            if (_argsDesc[i].requiresGenericConstraint())
                return true;
        }
        return false;
    }
  
}
