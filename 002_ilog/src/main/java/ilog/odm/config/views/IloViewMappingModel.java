package ilog.odm.config.views;

import org.eclipse.emf.common.util.EList;

/**
 * A view mapping model contains one or several {@link IloViewMapper}s.
 * <p>Each view mapper can be seen as a container for mapping entities from
 * an analytics application data model (consisting of business objects) into
 * graphical components. Mapping models are attached to a {@link IloViewDescription}.
 */
public interface IloViewMappingModel extends IloViewObject {

	/**
	 * Each mapper in getViewMappers links back through getMappingModel. getViewMapper(Class)
	 * returns one mapper or null, so when several mappers share a type, iterate getViewMappers
	 * instead.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the view description associated with this model.
	 */
	IloViewDescription getViewDescription();

	/**
	 * Sets the view description associated with this model.
	 */
	void setViewDescription(IloViewDescription viewDescription);
	
	/**
	 * @return the child mappers of this model. Child mappers contribute to
	 * defining the mapping hierarchy (nodes) of application data model entities.
	 */
	EList<IloViewMapper> getViewMappers();
	
	/**
	 * Attempts to find a view mapper in the current model.
	 * @param <T>  the Java type of the view mapper to return.
	 * @param mapperType the class of the view mapper to return.
	 * @return the view mapper matching the expected type or <code>null</code> if it was not found.
	 */
	<T extends IloViewMapper> T getViewMapper(Class<T> mapperType);
	
}
