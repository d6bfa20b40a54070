/*
 * Lookup domain for a related-record field that passes the target-specific rules to a
 * PlusGFldRelatedRecordInterface strategy. The constructor asks PlusGFldRelatedRecordFactory for
 * the strategy that fits the owner's object name and this set's relation name. It then copies the
 * strategy's relationship, criteria and field mapping into this domain. Each later hook runs the
 * inherited domain step together with the strategy's step.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRelatedRec extends MAXTableDomain{

	/**
	 * Stays null when the factory has no strategy for this object and relationship. In that case
	 * every hook below does nothing, and getAppLink returns null.
	 */
	PlusGFldRelatedRecordInterface fieldClass = null;

	// Constructor
	public PlusGFldRelatedRec(MboValue mbv) throws MXException {
		super(mbv);

		String relationship = null;
		String objectName= null;

		try {
			relationship = mboValue.getMbo().getThisMboSet().getRelationName();
			objectName = mboValue.getMbo().getOwner().getName();
		} catch (RemoteException ex) {
			throw new MXApplicationException("system", "remoteexception");
		}

		//create the field class from the factory.
		fieldClass = PlusGFldRelatedRecordFactory.getInstance(objectName, relationship);

		//here call getter to get the right properties. 
		if(fieldClass != null){
			//set the relationship.
			setRelationship(fieldClass.getRelationshipObject(),fieldClass.getRelationshipWhereClasue());
			//set the list criteria
			setListCriteria(fieldClass.getListCriteria());
			//set the conditional criteria
			String[] criteria = fieldClass.getConditionalCriteria();
			// The three slots are field, value and where clause, in the order
			// setConditionalCriteria in PlusGFldRelatedRecord stores them.
			if (criteria != null){
				addConditionalListWhere(criteria[0],criteria[1],criteria[2]);
			}
			// Both lists are passed as arrays of their current size, so their entries pair by
			// position.
			setLookupKeyMapInOrder(fieldClass.getTargetFields().toArray(new String[fieldClass.getTargetFields().size()]),
	    			fieldClass.getSourceFields().toArray(new String[fieldClass.getSourceFields().size()]));			
		}
	}

	public void initValue()
			throws MXException, RemoteException {
		if(fieldClass != null){
			super.initValue();
			fieldClass.initValue(mboValue);
		}
	}

	public void validate()
			throws MXException, RemoteException {
		if (fieldClass != null){
			super.validate();
			try{
				fieldClass.validate(mboValue);
			}
			catch (MXException ex){
				// A failed strategy check blanks the five related-record fields so that no stale
				// target data stays on the row, and then it rethrows.
				clearDependentFields();
				throw ex;
			}
		}
	}

	public void action()
			throws MXException, RemoteException {
		if(fieldClass != null){
			super.action();
			// Blanking the field clears the copied related-record values instead of running the
			// strategy.
			if(!mboValue.isNull()){
				fieldClass.action(mboValue);
			}else{ //if field is blank. set dependent fields to null.
				clearDependentFields();
			}
		}
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException,
			RemoteException {
		if(fieldClass != null){
			// The strategy can reject the chosen row by throwing before the inherited code writes
			// the value.
			fieldClass.validateReturnFromLookup(mbo);
			super.setValueFromLookup(mbo);
		}
	}

	public String[] getAppLink() throws MXException, RemoteException {
		if (fieldClass != null) {
			String[] appLink = fieldClass.getAppLink(mboValue);
			// A null result from the strategy falls back to the domain's default link.
			if (appLink == null) {
				return super.getAppLink();
			}
			return appLink;
		}
		return null;
	}

	protected void clearDependentFields() throws RemoteException, MXException {
		MboRemote mbo = mboValue.getMbo();
		mbo.setValueNull("relatedrecid", 11L);
		mbo.setValueNull("relatedreckey", 11L);
		mbo.setValueNull("relatedrecwonum", 11L);
		mbo.setValueNull("relatedrecorgid", 11L);
		mbo.setValueNull("relatedrecsiteid", 11L);
	}
}
