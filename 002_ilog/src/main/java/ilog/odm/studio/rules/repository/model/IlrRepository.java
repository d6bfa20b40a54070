package ilog.odm.studio.rules.repository.model;

/**
 * Repository that holds the elements of an object model.
 */
public interface IlrRepository {

	/**
	 * The package of the repository that holds the elements of the object model.
	 */
	IlrRefPackage getDefaultExtent();

	IlrElement getElementByUUID(String uuid);

}
