package ilog.odm.processingsvc.internal;

import ilog.odm.processingsvc.IloInProgressException;
import ilog.odm.processingsvc.IloNoResultException;
import ilog.odm.processingsvc.IloPriority;

import java.io.Serializable;
import java.util.List;

/**
 * This is the scenario interface for server side solve tasks to access
 * persistent input/output elements.
 * 
 */
public interface IloSolveInputOutput extends ilog.odm.processingsvc.IloSolveInputOutput {

	/**
	 * This field is implicitly static and final. Inside this interface, the simple name
	 * IloSolveInputOutput means this internal type, so the parent must always be written fully
	 * qualified.
	 */
	String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/** This interface represents a folder of the user category folder tree in the persistent layer */
	interface IloRuleFolder extends IloRuleItem {
		
		/**
		 * Children can mix folders and rules, since both extend IloRuleItem; callers must check
		 * the type before casting.
		 */
		List<IloRuleItem> getChildren();
		
		/**
		 * Creates a new rule folder in the request tree
		 * @param name The new folder name
		 * @return a new instance of folder
		 */
		IloRuleFolder createChildFolder(String name) throws IloInProgressException;
			
		/**
		 * Creates a new rule in the request tree
		 * 
		 * @param name
		 *            the new request/rule name
		 * @param values 
		 *            the array of custom properties associated with the request
		 * @param priority
		 *            the priority of the request
		 * @return a new instance of request
		 */
		IloRule createChildRule(String name, Serializable[] values, IloPriority priority) throws IloInProgressException;

		/**
		 * Set the name of the folder
		 * @param name the new name of the folder
		 */
		void setName(String name) throws IloInProgressException;
		
	}

	/** Represents an item that be either a folder or a rule */
	interface IloRuleItem {
		
		/**
		 * Return the parent's folder of this item
		 */
		IloRuleFolder getParentFolder();
		
		/**
		 * Return the root folder of this item
		 */
		IloRuleFolder getRuleCategoryRoot();
		
		/**
		 * Return the name of this item
		 * @return the name of this item
		 */
		String getName();
		
		/**
		 * If true, this rule will be activated.
		 * 
		 * The rule can be also inactive because the associated selection mode has defined 
		 * someone of other rules as master
		 * */
		void setActive(boolean value, boolean persistent) throws IloInProgressException;
		
		/**
		 * This is the counterpart of setActive. As that method notes, a rule can also be inactive
		 * because its selection mode made another rule master.
		 */
		boolean isActive();
		
		/**
		 * Sets the priority of this rule
		 * @param priority
		 * @param persistent
		 */
		void setPriority(IloPriority priority, boolean persistent) throws IloInProgressException;
		
		/**
		 * Return the priority of the rule
		 * @return the priority of the rule
		 */
		IloPriority getPriority();
		
		/**
		 * Delete the rule
		 */
		void delete() throws IloInProgressException;
		
	}
	
	/** This interface represents a rule (request) in the user category folder tree in the persistent layer */
	interface IloRule extends IloRuleItem {
		
		/**
		 * Sets the array of custom values/properties associated with this request.
		 *
		 * The length of the array must match the size of the model associated with
		 * this request
		 *  
		 * @param values the original values/properties that define this request
		 */
		void setValues(Serializable[] values) throws IloInProgressException;

		/**
		 * Return the array of custom values/properties associated with this
		 * request. The length of the array is equal to the size of the model associated with
		 * this request
		 * 
		 * @return return the original values/properties that define this rule.
		 */
		Serializable[] getValues();
		
		/**
		 * Returns the requirement that contains the information on how this request has been relaxed
		 * 
		 * @return 
		 *          The requirement that holds the relaxed values of the request
		 * @throws IloNoResultException
		 *          If this rule has not been relaxed
		 * @throws IloInProgressException
		 *          If the solution associated with this rule is in computation
		 */
		IloRequirement getRelaxedRequirement() throws IloNoResultException, IloInProgressException;
	}

	/** This interface represents a relaxed requirement in the relaxation process */
	interface IloRelaxedRequirement extends ilog.odm.processingsvc.IloSolveInputOutput.IloRelaxedRequirement {
		/**
		 * Returns the rule that is associated with this requirement
		 * 
		 * @return 
		 *          The request associated with this requirement
		 * @throws IloNoResultException
		 *          If this requirement has not an associated request (i.e a no even id associated with) 
		 *          or the requirement is not a rule
		 * @throws IloInProgressException
		 *          If the solution associated with this rule is in computation
		 */
		IloRule getAssociatedRule() throws IloNoResultException, IloInProgressException;
	}
	
	
	/** Returns the root of the user rule category tree */
	IloRuleFolder getRuleCategoryRoot(String modelName);

	
	/**
	 * As is a utility class that converts IloSolveInputOutput to IloSolveInputOutput within the server
	 *
	 */
	public static class As {

		/**
		 * Converts a IloSolveInputOutput to a {@link IloSolveInputOutput}. 
		 * The object received must be produces from the server side, otherwise an assert fails.
		 * 
		 */
		public static IloSolveInputOutput internal(
				final ilog.odm.processingsvc.IloSolveInputOutput solveInputOutput) {
			// This check runs only when assertions are enabled. Without them, a foreign
			// implementation gets past this line and the cast below throws ClassCastException. A
			// null argument fails this check, because instanceof is false for null.
			assert solveInputOutput instanceof IloSolveInputOutput;
			// With assertions disabled, casting null succeeds, so a null argument is returned as
			// null rather than rejected.
			return (IloSolveInputOutput) solveInputOutput;
		}
	}

}
