/*
 * Holds one node of a tree of named values: a leaf reports the value it was given, and a node with
 * children reports the sum of their values. The sum is cached and recomputed lazily by getValue
 * after setValue, addEpsilon or addChild mark the node and its ancestors stale. The identifier
 * joins the parent's identifier and the name, and the name can no longer change once the
 * identifier is built.
 */
package ilog.odm.newDecision.impl;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloMessage;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.odm.newDecision.IloMessageParameterFormatter;
import ilog.odm.scenario.data.IloCompositeId;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Default implementation of IloBreakdownVariable 
 */

public class IloBreakdownVariableImpl implements IloBreakdownVariable { 
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	String _name;
		
	IloBreakdownVariable _parent;
	
	HashMap<String, IloBreakdownVariable> _children;
	
	double _value;
	
	double _epsilon;
	
	/**
	 * True while the cached value may be stale; it starts true so the first getValue sums any
	 * children.
	 */
	private boolean _needComputeValue = true;

	private IloCompositeId _compositeId;

	private IloMessage _explanation;
	
	public IloBreakdownVariableImpl(String name, Object explanation, double value) throws IloDecisionException {
		_name = name;
		_value = value;
		setExplanation(explanation);
	}
	
	/**
	 * An IloMessage is kept as is and a String is wrapped into a message; any other object,
	 * including null, leaves the current explanation unchanged.
	 */
	void setExplanation(Object explanation) {
		if (explanation instanceof IloMessage) {
			_explanation = (IloMessage) explanation;
		} else if (explanation instanceof String) {
			_explanation = IloMessage.createMessage(explanation.toString());
		}
	}
	
	@Override
	public String getName() {
		return _name;
	}

	@Override
	public IloBreakdownVariable getParent() {
		return _parent;
	}


	@Override
	public IloCompositeId getIdentifier() {
		
		// Built once and cached, so it reflects the parent set at the first call; a root gets an
		// identifier from its name alone.
		if(_compositeId == null) {
			IloBreakdownVariable parent = getParent();
			if (parent != null) {
				_compositeId = new IloCompositeId(parent.getIdentifier(), getName());
			} else {
				_compositeId = new IloCompositeId(getName());
			}
		} 
		return _compositeId;
	}

	@Override
	public Double getValue() throws IloDecisionException {
		if (_needComputeValue) {
			computeValue();
		}
		return new Double(_value);
	}
	
	/**
	 * The value of a variable with children is the sum of its children's values.
	 */
	private void computeValue() throws IloDecisionException {
		// The flag is cleared before summing, and each child's getValue recomputes that child
		// first, so the sum walks down to the leaves; a leaf keeps its stored value.
		_needComputeValue = false;
		if (_children != null) {
			_value = 0;
			for (IloBreakdownVariable variable : _children.values()) {
				_value += (variable.getValue()).doubleValue();
			}
		}
	}

	void requestRecompute() {
		// Propagation stops at a node that is already stale, because its ancestors were marked
		// when it became stale. Example: if children hold 2 and 3 and one is set to 4 in place of
		// 2, the parent is marked and its next getValue returns 7.
		if(!_needComputeValue && getParent() != null) {
			((IloBreakdownVariableImpl)_parent).requestRecompute();
		}

		_needComputeValue = true;
	}
	
	@Override
	public void setValue(double value) {
		requestRecompute();
		_value = value ;
	}
	
	@Override
	public void addEpsilon(double value) {
		requestRecompute();
		_epsilon += value ;
	}
	
	@Override
	public boolean hasChildren() {
		return  (_children != null) && (_children.size() != 0) ;
	}

	@Override
	public String getFormattedExplanation(IloMessageParameterFormatter parameter) {
		if (_explanation != null) {
			return _explanation.format(parameter).toString();
		} else {
			return null;
		}
	}

	@Override
	public void addChild(IloBreakdownVariable v) throws IloDecisionException {
		// put replaces silently, so a clash is found afterwards: the earlier child is put back and
		// the duplicate is rejected without being attached. Children must be
		// IloBreakdownVariableImpl because of the cast below.
		IloBreakdownVariable previousVariable = getChildren().put(v.getName(), v);
		if (previousVariable != null) {
			_children.put(v.getName(), previousVariable);
			throw IloIdentifierException.duplicatedId(v.getName(), v.getClass(), getClass());
		}
		
		IloBreakdownVariableImpl child = (IloBreakdownVariableImpl)v;
		child.setParent(this);
		requestRecompute();
	}

	private HashMap<String,IloBreakdownVariable> getChildren() {
		if (_children == null) {
			_children = new HashMap<String,IloBreakdownVariable>();
		}
		return _children;
	}
	
	@Override
	public IloBreakdownVariable getChild(String key) {
		if(_children == null) {
			return null;
		} else {
			return _children.get(key);
		}
	}

	@Override
	public void setName(String name) {
		if (_compositeId != null) {
			throw new IllegalStateException("Can't change name after the variable have computed the Identifier of the goal");
		}
		_name = name;
	}

	
	@Override
	public Iterator<?> children() {
		// Sorts a copy, so the returned iterator never changes the children map; Collections.sort
		// is stable, so entries that compare equal keep the map's order.
		Vector<IloBreakdownVariable> variables = new Vector<IloBreakdownVariable>();
		if (_children != null) {
			variables.addAll(_children.values());
		}
		// Children are sorted by explanation
		Collections.sort(variables,new Comparator<IloBreakdownVariable>() {

			@Override
			public int compare(IloBreakdownVariable var1, IloBreakdownVariable var2) {
				if(var1 instanceof IloBreakdownVariableImpl && var2 instanceof IloBreakdownVariableImpl) {
					IloMessage explanation1 = ((IloBreakdownVariableImpl) var1)._explanation;
					IloMessage explanation2 = ((IloBreakdownVariableImpl) var2)._explanation;
					if (explanation1 == null || explanation2 == null) {
						// Variables without explanation come last, keeping their current order.
						return explanation1 == null ? (explanation2 == null ? 0 : 1) : -1;
					}
					return explanation1.compareTo(explanation2);
				} else {
					return 0;
				}
			}
			
		});
		return variables.iterator();
	}

	public void setParent(IloBreakdownVariable parent) {
		_parent = parent;
	}

}
