package ilog.odm.studio.rules.repository.model;

/**
 * An element stored in a repository, known by its unique ID.
 */
public interface IlrElement {

	String getUUID();

	boolean isDeleted();

}
