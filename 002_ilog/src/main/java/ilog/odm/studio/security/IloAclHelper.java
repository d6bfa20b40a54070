package ilog.odm.studio.security;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRecycleBin;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.security.IloWorkspacePermission;
import ilog.odm.datasvc.security.impl.IloWorkspacePermissionImpl;
import ilog.odm.security.IloPrincipal;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.service.IloApplicationContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Proposes some methods to check different types of permissions for users.
 * 
 */
public class IloAclHelper {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Static helper only; it is never instantiated.
   */
  private IloAclHelper() {
  }
  
  /**
   * Turns either data exception from the session check into false, so permission queries answer no
   * for a lost session instead of throwing.
   */
  private static boolean checkSession(IloDataService service) {
    try {
      service.checkSession();
      return true;
    } catch (IloRuntimeDataException e) {
      return false;
    } catch (IloDataException e) {
      return false;
    }
  }
  
  /**
   * Returns whether the user has the permissions to create a new workspace.
   * 
   * @param context the application context.
   * @return <code>true</code> if the user has the create workspace permission;
   * <code>false</code> otherwise.
   */
  public static boolean hasCreateWorkspacePermission(
      IloApplicationContext context) {
    IloSecurityManager securityManager = context.getService(IloSecurityManager.class);
    // With no security manager registered, every check passes.
    if (securityManager != null) {
      IloDataService dataService = context.getService(IloDataService.class);
      // The session must be valid before getCurrentSession() is dereferenced below.
      if (!IloAclHelper.checkSession(dataService)) {
        return false;
      }
      // Global create permission, built without any workspace ID or name, unlike the checks in
      // hasPermission.
      IloWorkspacePermission permission = new IloWorkspacePermissionImpl("create");
      Set<IloPrincipal> principals = dataService.getCurrentSession().getUser().getPrincipals();
      return securityManager.hasPermission(principals, permission);
    } else {
      return true;
    }
  }

  /**
   * Returns whether the user has the permissions to create a new workspace
   * item in the specified folder.
   * 
   * @param context the application context.
   * @param folder a workspace folder.
   * @return <code>true</code> if the user has the create workspace item
   * permission; <code>false</code> otherwise.
   */
  public static boolean hasCreateWorkspaceItemPermission(
      IloApplicationContext context, IloWorkspaceFolder folder) {
    return hasPermission(context, folder, "create_item");
  }
  
  /**
   * Returns whether the user has the permissions to read the specified item.
   * 
   * @param context the application context.
   * @param item a workspace item.
   * @return <code>true</code> if the user has the read item permission;
   * <code>false</code> otherwise.
   */
  public static boolean hasReadPermission(IloApplicationContext context,
      IloWorkspaceItem item) {
    String operation;
    // Workspaces and the items inside them use different operation names, "read" versus
    // "read_item".
    if (item instanceof IloWorkspace) {
      operation = "read";
    } else {
      operation = "read_item";
    }
    return hasPermission(context, item, operation);
  }

  /**
   * Returns whether the user has the permissions to update the specified item.
   * 
   * @param context the application context.
   * @param item a workspace item.
   * @return <code>true</code> if the user has the update item permission;
   * <code>false</code> otherwise.
   */
  public static boolean hasUpdatePermission(IloApplicationContext context,
      IloWorkspaceItem item) {
    String operation;
    if (item instanceof IloWorkspace) {
      operation = "update";
    } else if (item instanceof IloScenarioLink) {
      // Scenario links need no update permission; a null operation short-circuits to true below.
      operation = null;
    } else {
      operation = "update_item";
    }
    return (operation == null) || hasPermission(context, item, operation);
  }
  
  /**
   * Returns whether the user has the permissions to delete the specified item.
   * 
   * @param context the application context.
   * @param item a workspace item.
   * @return <code>true</code> if the user has the delete item permission;
   * <code>false</code> otherwise.
   */
  public static boolean hasDeletePermission(IloApplicationContext context,
      IloWorkspaceItem item) {
    if (item instanceof IloWorkspace) {
      return hasPermission(context, item, "delete");
    } else {
      // Deleting an item also requires all recycle-bin operations; the bin check runs first and
      // short-circuits.
      return hasRecycleBinPermission(context)
        && hasPermission(context, item, "delete_item");
    }
  }

  /**
   * Returns whether the user has the permissions to restore items in the
   * specified workspace.
   * 
   * @param context the application context.
   * @param workspace a workspace.
   * @return <code>true</code> if the user has the restore permission; 
   * <code>false</code> otherwise.
   */
  public static boolean hasRestorePermission(IloApplicationContext context,
      IloWorkspace workspace) {
    // Restoring needs the recycle-bin rights plus create_item on the target workspace.
    return (hasRecycleBinPermission(context)
        && (hasPermission(context, workspace, "create_item")));
  }

  /**
   * Returns whether the user has the permissions on the recycle bin.
   * 
   * @param context the application context.
   * @return <code>true</code> if the user has the recycle bin permission; 
   * <code>false</code> otherwise.
   */
  public static boolean hasRecycleBinPermission(IloApplicationContext context) {
    IloRecycleBin bin = context.getService(IloDataService.class).getRecycleBin();
    // All four item operations are requested together in one permission on the bin's workspace.
    return hasPermission(context, bin, "create_item", "read_item", "update_item", "delete_item");
  }

  /**
   * Scopes the check to the workspace returned by item.getWorkspace(), identified by persistent ID
   * and name. Duplicate operations collapse in the set. Returns true with no security manager and
   * false when the session check fails.
   */
  private static boolean hasPermission(IloApplicationContext context,
      IloWorkspaceItem item, String... operations) {
    IloSecurityManager securityManager = context.getService(IloSecurityManager.class);
    if (securityManager != null) {
      IloDataService dataService = context.getService(IloDataService.class);
      if (!IloAclHelper.checkSession(dataService)) {
        return false;
      }
      // item must be non-null and must return a workspace, or a NullPointerException follows.
      IloWorkspace workspace = item.getWorkspace();
      Set<String> opSet =  new HashSet<String>(Arrays.asList(operations));
      IloWorkspacePermission permission = new IloWorkspacePermissionImpl(opSet, workspace.getPersistentID(), workspace.getName());
      Set<IloPrincipal> principals = dataService.getCurrentSession().getUser().getPrincipals();
      return securityManager.hasPermission(principals, permission);
    } else {
      return true;
    }
  }

}
