package ilog.odm.studio.viewstatesvc;

/**
 * Decides which dashboards and groups a dashboard service shows.
 */
public interface IloDashboardFilter {
	boolean acceptNode(IloDashboardTreeNode node);
}
