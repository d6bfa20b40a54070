package ilog.odm.studio.rules.repository.model;

/**
 * A package of a repository: it gives the class of the elements of each kind.
 */
public interface IlrRefPackage {

	IlrRefClass findRefClass(String className);

}
