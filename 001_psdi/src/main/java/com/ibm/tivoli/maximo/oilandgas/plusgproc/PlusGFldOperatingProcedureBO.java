/*
 * Holds the shared setup and behaviour for a procedure-number field, so that a field class such as
 * PlusGFldProcNum can read the relationship, list criteria and field mapping through getters and
 * delegate to it. The constructor presets a PLUSGPROCEDURE relationship on procnum and an
 * active-status, org and site list filter. It also pairs source fields with target fields in
 * insertion order. initValue, makeAction and validateReturnFromLookup each act on the MboValue the
 * caller passes, so the caller decides when each one runs relative to its own parent logic.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgproc;

import java.rmi.RemoteException;
import java.util.LinkedHashSet;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldOperatingProcedureBO {

	private String numField = null;

	private String listCriteria = null;

	private String relationshipObject = null;

	private String relationshipWhereClause = null;

	/**
	 * LinkedHashSet keeps insertion order, so position i in sourceFields pairs with position i in
	 * targetFields; a duplicate add is silently ignored and would shift that pairing.
	 */
	private Set<String> sourceFields = new LinkedHashSet<String>();

	private Set<String> targetFields = new LinkedHashSet<String>();

	public PlusGFldOperatingProcedureBO(String numField) {
		this.numField = numField;

		setRelationship("PLUSGPROCEDURE", "procnum = :" + this.numField);
		// A status counts as active when synonymdomain maps it to ACTIVE in PLUSGPROCSTATUS; rows
		// match on org and site, on org only with a null site, or when both are null.
		setListCriteria("exists (select 1 from synonymdomain where domainid = 'PLUSGPROCSTATUS' and maxvalue = 'ACTIVE' and value = status) and ((orgid = :orgid and siteid = :siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))");

		// Sources procnum and plusgprocedureid pair with targets numField and plusgprocedureid, in
		// that order.
		addSourceField("procnum");
		addSourceField("plusgprocedureid");

		addTargetField(this.numField);
		addTargetField("plusgprocedureid");
	}

	public void setListCriteria(String listCriteria) {
		this.listCriteria = listCriteria;
	}

	public String getListCriteria() {
		return this.listCriteria;
	}

	public void setRelationship(String relObject, String relWhereClause) {
		setRelationshipObject(relObject);
		setRelationshipWhereClasue(relWhereClause);
	}

	public void setRelationshipObject(String relationshipObject) {
		this.relationshipObject = relationshipObject;
	}

	public String getRelationshipObject() {
		return this.relationshipObject;
	}

	public void setRelationshipWhereClasue(String relationshipWhereClause) {
		this.relationshipWhereClause = relationshipWhereClause;
	}

	public String getRelationshipWhereClasue() {
		return this.relationshipWhereClause;
	}

	public void addSourceField(String field) {
		sourceFields.add(field);
	}

	/**
	 * The set itself is returned, so a caller's changes alter this object's mapping.
	 */
	public Set<String> getSourceFields() {
		return sourceFields;
	}

	public void addTargetField(String field) {
		targetFields.add(field);
	}

	public Set<String> getTargetFields() {
		return targetFields;
	}

	/**
	 * The number is set from the first related procedure row only when plusgprocedureid holds a
	 * value; otherwise the field is left as it is.
	 */
	public void initValue(MboValue mboValue) throws MXException,
			RemoteException {

		MboRemote mbo = mboValue.getMbo();

		if (!mbo.getMboValueData("plusgprocedureid").isNull()) {
			mboValue.setValue(mbo.getMboSet("PLUSGPROCEDURE").getMbo(0)
					.getString("procnum"), 11L);
		}
	}

	/**
	 * This only clears the id when the number is empty; the calling field must still run its own
	 * parent action.
	 */
	public void makeAction(MboValue mboValue) throws MXException,
			RemoteException {

		if (mboValue.isNull()) {
			mboValue.getMbo().setValueNull("plusgprocedureid");
		}
	}

	/**
	 * This returns normally for a compliant record and throws "notvalid", with the procnum title
	 * and value, otherwise; it copies no values itself.
	 */
	public void validateReturnFromLookup(MboValue mboValue,
			MboRemote lookedupMbo) throws MXException, RemoteException {

		if (!PlusGCommon.isCompliant(mboValue.getMbo(),lookedupMbo)) {
			String[] dataArray = new String[] {
					lookedupMbo.getMboValueInfoStatic("procnum").getTitle(),
					lookedupMbo.getMboValueData("procnum").getData() };
			
			if (BidiUtils.isBidiEnabled()) {
				dataArray[0] = BidiUtils.buildAndPush("", "",
						dataArray[0], lookedupMbo.getUserInfo().getLangCode());
				dataArray[1] = BidiUtils.buildAndPush(
						lookedupMbo.getName(), "procnum",
						dataArray[1], lookedupMbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", dataArray);
		}
	}
}
