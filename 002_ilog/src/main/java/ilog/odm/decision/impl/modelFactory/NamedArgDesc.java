/*
 * Resolves a named argument to the value at the same position as its name in a parameter's index
 * names, or to null when the name is absent.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloNamedArgumentDesc;

/**
 * This class is a compiled named argument description. It extract the
 * right argument from the argument list.
 *
 */

class NamedArgDesc implements ArgumentDesc {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private final IloNamedArgumentDesc _desc;
	int _index;
	String[] _cachedArgumentNames;
	
    public NamedArgDesc(DescriptorFactory factory, IloNamedArgumentDesc desc) {
		_desc = desc;
	}

	/**
	 * The position is cached per array reference: a linear search runs only when a different array
	 * object arrives, so an array must not change between calls. Example: names {"i","j"} and name
	 * "j" give 1, and a name not found gives -1.
	 */
	int getIndex(String[] argumentNames) {
		if (argumentNames != _cachedArgumentNames) {
			_cachedArgumentNames = argumentNames;
			String name = _desc.getName();
			_index = -1;
			for (int i = 0; i < argumentNames.length; i++) {
				if (name.equals(argumentNames[i])) {
					_index = i;
					break;
				}
			}
		}
        assert checkConstantArgumentName(argumentNames, _cachedArgumentNames);
		return _index;
	}

    private boolean checkConstantArgumentName(String[] argumentNames, String[] argumentNames2) {
        for (int i = 0; i < argumentNames2.length; i++) {
            if(!argumentNames[i].equals(argumentNames2[i])) return false;
        }
        return true;
    }

    /**
	 * Returns the IloNamedArgumentDesc descriptor
	 * @return
	 */
	IloNamedArgumentDesc getDescriptor() {
		return _desc;
	}

	Object evaluate(String[]indexNames , Object[] indexValues) {
		int index = getIndex(indexNames);
		// A -1 index yields null instead of an out-of-range access.
		if (index >= 0) {
			return indexValues[index];
		}
		return null;
	}

    /**
     * @see ilog.odm.decision.impl.modelFactory.ArgumentDesc#evaluate(IloArgumentDescEvaluatorContext, Parameter)
     */
    public Object evaluate(IloArgumentDescEvaluatorContext factory, Parameter param) {
        // Index names and values come from the same Parameter and must line up by position.
        return evaluate(param.getIndexes(), param.getValues());
    }
    /**
     * @see ilog.odm.decision.impl.modelFactory.ArgumentDesc#end()
     */
    public void end() {
    }

    public boolean requiresGenericConstraint() {
        return false;
    }
   }
