/*
 * Keeps named child decision variables in a map keyed by each child's name, and resolves compound
 * identifiers by walking down nested containers. Registration writes the map first. It then
 * detaches any variable it replaced by handing that variable a null container, and finally
 * attaches the new one with a reference to the one it replaced. Lookup by compound id takes the
 * first element here and passes the remaining elements to that child, if the child is itself a
 * container.
 */
package ilog.odm.decision;

import ilog.odm.decision.impl.IloDecisionVariableBase;
import ilog.odm.scenario.data.IloCompositeId;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Inherently composed decision variable.
 * 
 * <p>
 * Typically, a decision variable belonging to a composite decision
 * variable has a compound identifier beginning with the name of the
 * composite decision variable.
 */
public class IloCompositeDecisionVariable extends IloDecisionVariableBase
		implements IloDecisionVariableContainer {  
	HashMap<String,IloDecisionVariable> _children;
	
	public IloCompositeDecisionVariable (String name, Object explanation, IloPropertiesDef propertiesDef) throws IloDecisionException {
		super(name, propertiesDef);
		if (explanation != null)
			setProperty(((IloVarPropsDef)propertiesDef).getExplanationIndex(), explanation);
		_children = new HashMap<String,IloDecisionVariable>();
	}

	/**
	 * With force false, a name already present raises a duplicate-id error before anything
	 * changes. With force true, the old entry is overwritten and then detached.
	 */
	public void registerDecisionVariable(IloDecisionVariable v, boolean force) throws IloDecisionException {
		IloDecisionVariable oldV = _children.get(v.getName());
		if (oldV != null && !force)
			throw IloIdentifierException.duplicatedId(v.getName(), v.getClass(), this.getClass());
		internalPutVar(v);
		if (oldV != null)
			oldV.addToContainer(null, oldV);
		v.addToContainer(this, oldV);
	}

	public boolean needEngineUpdate(int propIndex) {
		return false;
	}
  
	public Iterator<?> getDecisionVariables() {
		return _children.values().iterator();
	}
	
	public IloDecisionVariable getDecisionVariable (String name) {
		return _children.get(name);
	}
	
	/**
	 * Example: for id a.b.c, child a is found here, and if it is a container, a new id b.c is
	 * built from the remaining elements and resolved by a. An empty id gives null, as does a
	 * non-container child when more elements remain.
	 */
	public IloDecisionVariable getDecisionVariable (IloCompositeId name) {
		int sizeName = name.getElementCount();
		if (sizeName < 1) return null;
		String firstName = name.getElementAt(0);
		IloDecisionVariable variable = this.getDecisionVariable(firstName);
		if (sizeName == 1)
			return variable;
		else {
			if (variable instanceof IloDecisionVariableContainer) {
				IloDecisionVariableContainer container = (IloDecisionVariableContainer) variable;
				String[] ids = new String[sizeName - 1];
				for (int i = 0; i< sizeName - 1; i++) {
					ids[i] = name.getElementAt(i+1);
				}
				IloCompositeId c = new IloCompositeId(ids, false);
				return container.getDecisionVariable(c);
			} else {
				return null;
			}
		}
	}
  
	public void internalRemoveVar (String name) {
		_children.remove(name);
	}

	public void internalPutVar(IloDecisionVariable var) {
		_children.put(var.getName(), var);
	}
}
