package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.factory.IlrFactoryExplorer;
import ilog.odm.studio.rules.factory.IlrRuleFactory;
import ilog.odm.studio.rules.factory.IlrStatement;

/**
 * Updates a syntax tree with rule factory information.
 */
public interface IlrFactorySyntaxTreeBuilder extends IlrFactoryExplorer {

	/**
	 * Both methods return void, so implementations must write their results into the given syntax
	 * tree rather than build a new one.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Updates the <code>syntaxTree</code> with information found in the rule factory.
	 * @param r the rule factory.
	 * @param syntaxTree the syntax tree.
	 */
	public void buildRuleSyntaxTree(IlrRuleFactory r, IlrSyntaxTree syntaxTree);
	
	/**
	 * Updates the <code>syntaxTree</code> with information found in the statements.
	 * @param s an array of statement objects.
	 * @param syntaxTree the syntax tree.
	 */
	public void buildInitialActionsSyntaxTree(IlrStatement[] s, IlrSyntaxTree syntaxTree);
	
}
