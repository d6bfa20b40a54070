package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field-level behaviour for one related-record pairing. The factory shares a single instance per
 * pairing, so the configuration setters act on shared state.
 */
public interface PlusGFldRelatedRecordInterface {

	void initValue(MboValue mbv) throws MXException, RemoteException;

	void validate(MboValue mbv) throws MXException, RemoteException;

	void validateReturnFromLookup(MboRemote mbr) throws MXException, RemoteException;

	/**
	 * May return more than one application name when the target application cannot be narrowed
	 * down, as the permit-work handler does.
	 */
	String[] getAppLink(MboValue mbv) throws MXException, RemoteException;

	/**
	 * In the handlers shown, this copies details of the chosen record onto the row and creates the
	 * matching related record.
	 */
	void action(MboValue mbv) throws MXException, RemoteException;

	/**
	 * get Condition field
	 */
	String[] getConditionalCriteria();

	/**
	 * set Condition field
	 */
	void setConditionalCriteria(String criteria, String field, String forLookup);

	/**
	 * get Source field
	 */
	List<String> getSourceFields();

	/**
	 * add Source field
	 */
	void addSourceField(String field);

	/**
	 * get target field
	 */
	List<String> getTargetFields();

	/**
	 * add target field
	 */
	void addTargetField(String field);

	/**
	 * get ListCriteria
	 */
	String getListCriteria();

	/**
	 * set ListCriteria
	 */
	void setListCriteria(String criteria);

	/**
	 * get RelationshipObject
	 */
	String getRelationshipObject();

	/**
	 * set RelationshipObject
	 */
	void setRelationshipObject(String object);

	/**
	 * get RelationshipWhereClasue
	 */
	String getRelationshipWhereClasue();

	/**
	 * set RelationshipWhereClasue
	 */
	void setRelationshipWhereClasue(String whereClasue);

	/**
	 * get NumberField
	 */
	String getNumberField();

	/**
	 * set NumberField
	 */
	void setNumberField(String numberField);

	/**
	 * set Relationship
	 */
	void setRelationship(String object, String whereClasue);

}
