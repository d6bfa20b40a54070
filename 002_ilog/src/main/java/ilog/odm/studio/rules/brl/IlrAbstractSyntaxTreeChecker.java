package ilog.odm.studio.rules.brl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * An abstract implementation of a token model checker visiting syntax trees.
 * 
 * This class provides a set of built-in BOM framework checks.
 */
public abstract class IlrAbstractSyntaxTreeChecker
		implements IlrTokenModelChecker, IlrGrammarConstants {

	public static final String COPYRIGHT_NOTICE =
			"Copyright Acme Works 2005,2012";

	/**
	 * Creates a new syntax tree checker with the specified token model.
	 * 
	 * @param tokenModel The token model the checker uses.
	 */
	public IlrAbstractSyntaxTreeChecker(IlrGrammarTokenModel tokenModel) {
		this.tokenModel = tokenModel;
	}

	/**
	 * Returns the token model used by this checker.
	 * @return The grammar token model.
	 */
	public IlrGrammarTokenModel getTokenModel() {
		return tokenModel;
	}

	/**
	 * The map is created once and never replaced; reset() clears only the errors. Being a
	 * Hashtable, it rejects null keys and values.
	 */
	public Map getCheckerOptions() {
		return checkerOptions;
	}

	/**
	 * Adds an error.
	 * 
	 * @param error The syntax tree token error to be added.
	 */
	public void addError(IlrSyntaxTreeTokenError error) {
		// errors stays null until reset() has been called, so reset() must run before the first
		// error is added.
		errors.add(error);
	}

	/**
	 * Adds several errors.
	 * 
	 * @param errors The array of syntax tree token errors to be added.
	 */
	public void addErrors(IlrSyntaxTreeTokenError[] errors) {
		// A null array is ignored. Null elements are added as they are.
		if (errors != null) {
			int count = errors.length;
			for (int i = 0; i < count; i++) {
				addError(errors[i]);
			}
		}
	}

	/**
	 * Clears the errors list.
	 */
	public void reset() {
		// Replaces the list instead of clearing it, so a list obtained earlier from getErrors
		// keeps the old errors.
		errors = new ArrayList();
	}

	/**
	 * Returns the errors collected by the checker.
	 * 
	 * @return The list of syntax tree token errors.
	 */
	protected ArrayList getErrors() {
		return errors;
	}

	/**
	 * Implementations record findings through addError after calling reset().
	 */
	public abstract IlrTokenError[] checkTokenModel();

	private ArrayList errors = null;
	private IlrGrammarTokenModel tokenModel = null;
	private final Hashtable checkerOptions = new Hashtable();

	/**
	 * Tests if the specified syntax node is of the 'bomClass' type.
	 * 
	 * @param node The node to check.
	 * @return <tt>true</tt> if the node is a 'bomClass'
	 */
	public boolean isBOMClassNode(IlrSyntaxTree.Node node) {
		// Each test checks a single processing instruction on its own, so a node that carries
		// several instructions can match more than one test.
		return node.hasProcessingInstruction("bomClass");
	}

	/**
	 * Tests if the specified syntax node is of the 'bomMember' type.
	 * @param node The node to check.
	 * @return <tt>true</tt> if the node is a 'bomMember'
	 */
	public boolean isBOMMemberNode(IlrSyntaxTree.Node node) {
		return node.hasProcessingInstruction("bomMember");
	}

	/**
	 * Tests if the specified syntax node is of the 'bomValue' type.
	 * @param node The node to check.
	 * @return <tt>true</tt> if the node is a 'bomValue'
	 */
	public boolean isBOMValueNode(IlrSyntaxTree.Node node) {
		return node.hasProcessingInstruction("bomValue");
	}

	/**
	 * Tests if the specified syntax node is of the 'bomTypedValue' type.
	 * @param node The node to check.
	 * @return <tt>true</tt> if the node is a 'bomTypedValue'
	 */
	public boolean isBOMTypedValueNode(IlrSyntaxTree.Node node) {
		return node.hasProcessingInstruction("bomTypedValue");
	}

	/**
	 * Tests if the specified syntax node is a parameter.
	 * @param node The node to check.
	 * @return <tt>true</tt> if the node is a parameter.
	 */
	public boolean isParameterNode(IlrSyntaxTree.Node node) {
		return node.hasProcessingInstruction("parameter");
	}
}
