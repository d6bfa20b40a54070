package ilog.odm.studio.security.impl;

import ilog.odm.security.IloContext;
import ilog.odm.security.IloPermission;
import ilog.odm.security.impl.IloContextPermissionImpl;
import ilog.odm.studio.security.IloActionPermission;

import java.util.Collections;
import java.util.Set;

/**
 * The implementation of an IloActionPermission.
 * 
 */
public class IloActionPermissionImpl extends IloContextPermissionImpl
implements IloActionPermission, IloPermission {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Instantiates an action permission using several actions.
   */
  public IloActionPermissionImpl(Set<String> actions, IloContext context) {
    super(IloActionPermission.ACTION_DOMAIN_NAME, actions);
    // Context values are stored only after the superclass has fixed the domain and actions; both
    // constructors follow this order.
    putValues(context);
  }

  /**
   * Instantiates an action permission using one unique action.
   */
  public IloActionPermissionImpl(String action, IloContext context) {
    super(IloActionPermission.ACTION_DOMAIN_NAME, action);
    putValues(context);
  }

  /**
   * Action permissions name no target objects, so this is always an empty, immutable set.
   */
  @Override
  public Set<String> getTargets() {
    return Collections.emptySet();
  }

}
