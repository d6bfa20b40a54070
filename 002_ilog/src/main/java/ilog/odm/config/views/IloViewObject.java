package ilog.odm.config.views;

import org.eclipse.emf.ecore.EObject;

/**
 * A common super-type for configuration model objects.
 */
public interface IloViewObject extends EObject {
	
	/**
	 * All view model types share these UUID methods. For view descriptions,
	 * getViewDescriptionByUUID is the narrower lookup.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns the internal UUID.
	 */
	String getUUID();
	
	/**
	 * Attempts to find an object using its UUID.
	 * 
	 * <p>Performance-wise, this can be quite expensive. This method should only be used when the source UUID is known, for example, to find
	 * all style selectors for a given iog.views.gantt.IlvGanttActivitySet, returning a cohesive set of styles
	 * thanks to relationships between styles and mapping entities.
	 * 
	 * @param uuid the ID of the object to find.
	 * @return the object matching the UUID or <code>null</code> if none can be found. 
	 */
	EObject getObjectByUUID(String uuid);

}
