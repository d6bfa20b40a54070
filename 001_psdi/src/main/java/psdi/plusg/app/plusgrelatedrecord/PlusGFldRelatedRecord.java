/*
 * Base holder for the settings that a related-record strategy exposes to PlusGFldRelatedRec: the
 * related object and its where clause, list criteria, one conditional-criteria triple, ordered
 * source and target field lists, and a number field. Subclasses fill these settings in their
 * constructors and implement the five abstract hooks for init, validate, action, lookup return and
 * app link. The getters return the stored references themselves, so callers see the live lists and
 * array and can change them.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public abstract class PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface{

	/**
	 * Null unless a subclass sets it. PlusGFldRelatedRec passes it to setListCriteria as it is.
	 */
	private String listCriteria = null;
	/**
	 * Either null or a three-slot array holding field, value and where clause. PlusGFldRelatedRec
	 * reads slots 0 to 2 only when the array is not null.
	 */
	private String[] conditionalCriteria = null;
	/**
	 * Object name and where clause that PlusGFldRelatedRec passes together to setRelationship.
	 */
	private String relationshipObject = null;
	private String relationshipWhereClause = null;
	/**
	 * PlusGFldRelatedRec passes both lists to setLookupKeyMapInOrder as parallel arrays, so the
	 * source at position i feeds the target at position i. Subclasses add the entries in matching
	 * order.
	 */
	private List<String> sourceFields = new ArrayList<String>();
	private List<String> targetFields = new ArrayList<String>();
	/**
	 * Names the field that holds the related record's number. Both shown strategies set it to
	 * relatedrecnum.
	 */
	private String numberField = null;
	private Set<String> readOnlyAfterSave = new HashSet<String>();


	public PlusGFldRelatedRecord(){

	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#setListCriteria(java.lang.String)
	 */
	@Override
	public void setListCriteria(String listCriteria){
		this.listCriteria = listCriteria;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#getListCriteria()
	 */
	@Override
	public String getListCriteria(){
		return this.listCriteria;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#setConditionalCriteria(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void setConditionalCriteria(String field, String value, String where){
		// The array is created on the first call and reused after that, so a second call
		// overwrites the earlier triple instead of adding another.
		if(conditionalCriteria == null){
			conditionalCriteria = new String[3];
		}
		conditionalCriteria[0] = field;
		conditionalCriteria[1] = value;
		conditionalCriteria[2] = where;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#getConditionalCriteria()
	 */
	@Override
	public String[] getConditionalCriteria(){
		return this.conditionalCriteria;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#setRelationship(java.lang.String, java.lang.String)
	 */
	@Override
	public void setRelationship(String object, String where){
		// Goes through the two single setters, so a subclass that overrides either setter still
		// takes effect here.
		setRelationshipObject(object);
		setRelationshipWhereClasue(where);
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#setRelationshipObject(java.lang.String)
	 */
	@Override
	public void setRelationshipObject(String object){
		this.relationshipObject = object;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#getRelationshipObject()
	 */
	@Override
	public String getRelationshipObject(){
		return this.relationshipObject;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#setRelationshipWhereClasue(java.lang.String)
	 */
	@Override
	public void setRelationshipWhereClasue(String where){
		this.relationshipWhereClause = where;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#getRelationshipWhereClasue()
	 */
	@Override
	public String getRelationshipWhereClasue(){
		return this.relationshipWhereClause;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#addSourceField(java.lang.String)
	 */
	@Override
	public void addSourceField(String field){
		// Duplicates are kept, because one source field may need to feed more than one target by
		// position.
		this.sourceFields.add(field);
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#getSourceFields()
	 */
	@Override
	public List<String> getSourceFields(){
		return this.sourceFields;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#addTargetField(java.lang.String)
	 */
	@Override
	public void addTargetField(String field){
		// Appends in call order. That order decides which source entry each target pairs with.
		this.targetFields.add(field);
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#getTargetFields()
	 */
	@Override
	public List<String> getTargetFields(){
		return this.targetFields;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#setNumberField(java.lang.String)
	 */
	@Override
	public void setNumberField(String field){
		this.numberField = field;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#getNumberField()
	 */
	@Override
	public String getNumberField(){
		return this.numberField;
	}

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#initValue(psdi.mbo.MboValue)
	 */
	@Override
	public abstract void initValue(MboValue mbv) throws MXException,
	RemoteException;

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#validate(psdi.mbo.MboValue)
	 */
	@Override
	public abstract void validate(MboValue mbv) throws MXException,
	RemoteException;

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#action(psdi.mbo.MboValue)
	 */
	@Override
	public abstract void action(MboValue mbv) throws MXException,
	RemoteException;

	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#validateReturnFromLookup(psdi.mbo.MboRemote)
	 */

	@Override
	public abstract void validateReturnFromLookup(MboRemote mbo) throws MXException,
	RemoteException;
	/* (non-Javadoc)
	 * @see psdi.plusg.app.plusgrelatedrecord.PlusGFldRelatedRecordInterface#getAppLink(psdi.mbo.MboValue)
	 */
	@Override
	public abstract String[] getAppLink(MboValue mbv) throws MXException,
	RemoteException;

}
