/*
 * Declares the set's list of view descriptions, a lookup by UUID, the application data model it
 * works against, and queries on table, entity, attribute and reference names and on accessors.
 */
package ilog.odm.config.views;

import ilog.odm.config.adm.IloAdmUtils;

import java.util.List;

import org.eclipse.emf.common.util.EList;

/**
 * This class groups together several view descriptions against a single application domain model.
 */
public interface IloViewDescriptionSet extends IloViewObject {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	EList<IloViewDescription> getViewDescriptions();
	
	IloViewDescription getViewDescriptionByUUID(String uuid);
	
	/**
	 * The application data model passed here is the same object that getApplicationDataModel
	 * returns.
	 */
	void setApplicationDataModel(IloAdmUtils applicationDataModel);
	
	IloAdmUtils getApplicationDataModel();

	List<String> getTableNames();
	
	List<String> getEntityNames();
	
	List<String> getEntityAttributeNames(String entityName);
	
	/**
	 * Takes a raw Class as the attribute type to select by.
	 */
	List<String> getEntityAttributeNamesByType(String entityName, Class attributeType);
	
	List<String> getEntityReferenceNames(String entityName);
	
	boolean hasAttributeAccessor(String entityName, String accessor, Class attributeType);
	
	boolean hasReferenceAccessor(String entityName, String accessor);
	
	boolean hasAccessor(String entityName, String accessor);

}
