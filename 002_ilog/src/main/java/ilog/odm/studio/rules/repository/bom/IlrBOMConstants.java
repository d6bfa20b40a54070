package ilog.odm.studio.rules.repository.bom;

/**
 * Names of the element classes of a repository's object model.
 */
public interface IlrBOMConstants {

	/**
	 * The class of the members: attributes and methods.
	 */
	String DEFAULT_BOM_MEMBER_CLASS = "Member";

}
