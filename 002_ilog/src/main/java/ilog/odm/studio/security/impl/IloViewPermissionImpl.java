/*
 * Builds a permission in the "ui.view" domain from one or several actions, then records the id,
 * path and type of a view as values of a "view" object before locking that object. Both
 * constructors follow the same steps and differ only in how the actions are passed.
 */
package ilog.odm.studio.security.impl;

import ilog.odm.security.IloPermission;
import ilog.odm.security.impl.IloContextPermissionImpl;
import ilog.odm.studio.security.IloViewPermission;

import java.util.Collections;
import java.util.Set;

/**
 * The implementation of an IloViewPermission.
 * 
 */
public class IloViewPermissionImpl extends IloContextPermissionImpl
implements IloViewPermission, IloPermission {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Instantiates a view permission using several actions.
   */
  public IloViewPermissionImpl(Set<String> actions, String viewId, String viewPath, String viewType) {
    super(IloViewPermission.VIEW_DOMAIN_NAME, actions);
    putValue("view", "id", viewId);
    putValue("view", "path", viewPath);
    putValue("view", "type", viewType);
    lockObject("view");
  }

  /**
   * Instantiates a view permission using one unique action.
   */
  public IloViewPermissionImpl(String action, String viewId, String viewPath, String viewType) {
    super(IloViewPermission.VIEW_DOMAIN_NAME, action);
    putValue("view", "id", viewId);
    putValue("view", "path", viewPath);
    putValue("view", "type", viewType);
    lockObject("view");
  }

  @Override
  public Set<String> getTargets() {
    String id = getValue("view", "id");
    // A null view id gives an empty target set; otherwise that one id is the only target, so id
    // "v1" yields {"v1"}.
    return id == null ? Collections.EMPTY_SET : Collections.singleton(id);
  }

}
