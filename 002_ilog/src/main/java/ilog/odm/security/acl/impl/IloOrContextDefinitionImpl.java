/*
 * Matches a context when at least one of the inherited definitions matches, an OR over the same
 * owned list that the parent set evaluates as an AND.
 */
package ilog.odm.security.acl.impl;

import ilog.odm.security.IloContext;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloContextDefinition;
import ilog.odm.security.acl.IloOrContextDefinition;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the model object '<em><b>Ilo Or Context Definition</b></em>'.
 */
public class IloOrContextDefinitionImpl extends IloContextDefinitionSetImpl implements IloOrContextDefinition {
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  protected IloOrContextDefinitionImpl() {
    super();
  }

  protected EClass eStaticClass() {
    return IloAclPackage.Literals.ILO_OR_CONTEXT_DEFINITION;
  }

  /*
   * @see ilog.odm.security.acl.IloContextDefinitionSet#match(ilog.odm.security.IloContext)
   */
  public boolean match(IloContext context) {
    // As in the parent, a list that was never created matches everything, but an empty allocated
    // list reaches the final false.
    if (contextDefinitions == null) {
      return true;
    }
    for (IloContextDefinition def: contextDefinitions) {
      // Returns on the first match, so later definitions are not evaluated.
      if (def.match(context)) {
        return true;
      }
    }
    return false;
  }

}
