/*
 * Declares a style selector that holds a list of view mapper entity nodes.
 */
package ilog.odm.config.views;

import org.eclipse.emf.common.util.EList;

public interface IloMappingStyleSelector extends IloStyleSelector {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	EList<IloViewMapperEntityNode> getViewMapperEntityNode();
}
