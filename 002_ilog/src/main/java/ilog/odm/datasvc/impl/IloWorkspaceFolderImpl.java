/*
 * A workspace folder that hands every operation to its owning workspace, passing its own
 * persistent row as the parent. Each call that changes the tree, such as creating, importing,
 * moving or renaming, is followed by notifyChanged on the workspace. That notification runs only
 * when the delegate returns normally, because an exception skips it. getChildren only reads, so it
 * sends no notification.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloWorkspaceFolder;
import ilog.odm.datasvc.persist.IloPersistentRow;

import java.io.File;
import java.util.List;

public class IloWorkspaceFolderImpl extends IloWorkspaceItemImpl implements IloWorkspaceFolder {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	protected IloWorkspaceFolderImpl(IloPersistentRow fpo) {
		super(fpo);
	}

	public IloWorkspaceFolderImpl(IloAbstractWorkspace workspace,IloPersistentRow fpo) {
		super(workspace,fpo);
	}

	public IloWorkspaceFolderImpl(IloAbstractWorkspace workspace,IloRow fpo) {
		// The row must really be an IloPersistentRow, or this cast throws ClassCastException.
		this(workspace,(IloPersistentRow)fpo);
	}

	@Override
	public ilog.odm.datasvc.IloWorkspaceFolder createChildFolder(int index) throws IloDataException {
		ilog.odm.datasvc.IloWorkspaceFolder folder = getWorkspaceImpl().createChildFolder(getPo(),index);
		getWorkspaceImpl().notifyChanged();
		return folder; 
	}

	@Override
	public IloScenarioLink createChildScenario(int index) throws IloDataException {
		IloScenarioLink ref = getWorkspaceImpl().createChildScenario(getPo(),index);
		getWorkspaceImpl().notifyChanged();
		return ref; 
	}

	@Override
	public IloScenarioLink createChildScenario(int index,IloScenario source) throws IloDataException {
		// The public scenario is converted to its internal form before it is copied under this
		// folder.
		IloScenarioLink ref = getWorkspaceImpl().createChildScenario(getPo(),index,ilog.odm.datasvc.internal.IloScenario.As.internal(source));
		getWorkspaceImpl().notifyChanged();
		return ref; 
	}

	@Override
	public IloScenarioLink createChildScenarioLink(int index,IloScenario source) throws IloDataException {
		IloScenarioLink ref = getWorkspaceImpl().createChildScenarioLink(getPo(),index,ilog.odm.datasvc.internal.IloScenario.As.internal(source));
		getWorkspaceImpl().notifyChanged();
		return ref; 
	}

	@Override
	public List<IloWorkspaceItem> getChildren() {
		// Reads only, so no change notification is sent.
		return getWorkspaceImpl().getChildren(getPo());
	}

	@Override
	public IloWorkspaceItem importScenarioSet(File source) throws IloDataException {
		// Unlike the other calls, this passes the folder object itself rather than its row.
		IloWorkspaceItem res = getWorkspaceImpl().importScenarioSet(this,source);
		getWorkspaceImpl().notifyChanged();
		return res;
	}

	@Override
	public void moveChild(int index,IloWorkspaceItem item) throws IloDataException {
		// The moved item must be an IloWorkspaceItemImpl so its persistent row can be handed to
		// the workspace.
		getWorkspaceImpl().moveChild(getPo(),index,((IloWorkspaceItemImpl)item).getPo());
		getWorkspaceImpl().notifyChanged();
	}

	@Override
	public void setName(String name) throws IloDataException {
		getWorkspaceImpl().setName(getPo(),name);
		getWorkspaceImpl().notifyChanged();
	}

	/**
	 * Package-private overload that builds the new scenario from an explicit schema catalog rather
	 * than a source scenario.
	 */
	IloScenarioLink createChildScenario(int index,IloSchemaCatalog current_catalog) throws IloDataException {
		IloScenarioLink ref = getWorkspaceImpl().createChildScenario(getPo(),index,current_catalog);
		getWorkspaceImpl().notifyChanged();
		return ref;
	}
}
