package ilog.odm.studio.security;

import ilog.odm.security.IloAclConstants;
import ilog.odm.security.IloContextPermission;

/**
 * An IloActionPermission controls the ability given to access the UI components
 * (actions) or to modify their state.
 * 
 */
public interface IloActionPermission extends IloContextPermission,
    IloAclConstants {

  /**
   * Also extends the ACL constants, so implementations see them unqualified alongside the action
   * domain.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Permission domain (this is a UI permission).
   */
  public static final String ACTION_DOMAIN_NAME = "ui.action";

}
