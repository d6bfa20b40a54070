package ilog.odm.studio.security;

import ilog.odm.security.IloContextPermission;

/**
 * An IloViewPermission controls the ability to open views as well as adding,
 * removing or cloning them.
 * 
 */
public interface IloViewPermission extends IloContextPermission {

  /**
   * The "ui.view" domain keeps view permissions apart from action permissions ("ui.action"). The
   * read and update action names below apply within it.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Permission domain (this is a UI permission).
   */
  public static final String VIEW_DOMAIN_NAME = "ui.view";
  /**
   * Permission action to read a view.
   */
  public static final String READ_ACTION = "read";
  /**
   * Permission action to update a view (add, remove or clone one).
   */
  public static final String UPDATE_ACTION = "update";

}
