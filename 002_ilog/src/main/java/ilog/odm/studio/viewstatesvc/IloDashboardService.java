/*
 * Declares the operations a service offers over a tree of dashboards. Groups hold child nodes, and
 * each node is added under a parent group at an index, then removed, renamed, selected and flagged
 * for toolbar and menu display. The service also registers filters, which are applied through a
 * separate applyFilters call, imports a layout from a stream, and registers dashboard listeners.
 */
package ilog.odm.studio.viewstatesvc;

import ilog.odm.service.IloService;

import java.io.InputStream;
import java.util.List;

public interface IloDashboardService extends IloService {

	/**
	 * Takes a node that already exists, while the two methods below take a name rather than a
	 * node.
	 */
	IloDashboardTreeNode addDashboardTreeNode(IloDashboardTreeNode newNode, IloDashboardGroup parentGroup, int insertIndex);

	IloDashboardNode addDashboard(String name, IloDashboard dashboard, IloDashboardGroup parentGroup, int insertIndex);

	IloDashboardGroup addDashboardGroup(String name, IloDashboardGroup parentGroup, int insertIndex);

	IloDashboardNode removeDashboard(IloDashboard dashboard);

	void removeDashboardTreeNode(IloDashboardTreeNode node);

	String getNewDashboardTitle();

	String getNewDashboardTitle(String baseTitle);

	String getNewDashboardGroupTitle();

	IloDashboardGroup getDashboardGroupRoot();

	/**
	 * Takes the node explicitly, while the node class keeps its own parent link with package
	 * access.
	 */
	IloDashboardGroup getParent(IloDashboardTreeNode node);

	IloDashboardNode getDashboardNode(IloDashboard dashboard);

	List<IloDashboardTreeNode> getChildNodes(IloDashboardGroup parentGroup);

	IloDashboardTreeNode getDashboardTreeNodeFromTitle(String title);

	List<IloDashboard> getDashboards();

	void setDashboardTreeNodeTitle(IloDashboardTreeNode node, String title);

	IloDashboard getCurrentDashboard();

	IloDashboardTreeNode getSelectedDashboardTreeNode();

	void selectDashboardTreeNode(IloDashboardTreeNode node);

	/**
	 * Declared with throws Exception, so every caller must catch or propagate a checked exception.
	 */
	void importLayout(IloDashboardNode dashboardNode, InputStream ips) throws Exception;

	void addFilter(IloDashboardFilter filter);

	void removeFilter(IloDashboardFilter filter);

	void applyFilters();

	void setVisibleInToolbar(IloDashboardTreeNode node, boolean visible);

	boolean isVisibleInToolbar(IloDashboardTreeNode node);

	void setVisibleInMenu(IloDashboardTreeNode node, boolean visible);

	boolean isVisibleInMenu(IloDashboardTreeNode node);

	void addDashboardListener(DashboardListener list);

	void removeDashboardListener(DashboardListener list);
}
