/*
 * Describes a named node in a tree of values: it has a parent, an identifier, a double value that
 * can be set or shifted by an epsilon, and children added by addChild and found by name or
 * iteration.
 */
package ilog.odm.newDecision;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.scenario.data.IloCompositeId;

import java.util.Iterator;

public interface IloBreakdownVariable {
	
		
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";
	
	
	String getName();
	
	IloBreakdownVariable getParent();

	IloCompositeId getIdentifier();

	Double getValue() throws IloDecisionException;
	void setValue(double value);
	void addEpsilon(double epsilon);

	String getFormattedExplanation(IloMessageParameterFormatter formatter);

	void addChild(IloBreakdownVariable child) throws IloDecisionException;

	boolean hasChildren();
	
	IloBreakdownVariable getChild(String name);
	void setName(String name);

	Iterator<?> children();


	
	
}
