package com.ibm.tivoli.maximo.oilandgas.ci;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Override CINUM behavior to prevent to choose CI which status is
 * decommissioned.
 */
public class PlusGFldCINum extends MAXTableDomain {

	/**
	 * Field initializers run right after super(mbv) returns, so thisAttribute and thisAttributeId
	 * are already set when the relationship, list criteria and key map are built below.
	 */
	public PlusGFldCINum(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("CI", "cinum = :" + thisAttribute);

		Mbo mbo = getMboValue().getMbo();
		
		// A zombie mbo gets no list criteria, so its lookup is not filtered by status.
		if(!mbo.isZombie()){
			String intValueList = getTranslator().toExternalList("CISTATUS", "DECOMMISSIONED", mbo);
			setListCriteria("status not in ("+ intValueList +")");
		}

		setLookupKeyMapInOrder(new String[] { thisAttribute, thisAttributeId},
				new String[] { "cinum", "ciid" });
	}
	
	@Override
	public void validate() throws MXException, RemoteException {
		try{
			super.validate();
		}catch(MXApplicationException mae){
			// Only this CI error is reworded with the operating status; any other error is
			// rethrown unchanged.
			if(mae.getErrorGroup().equalsIgnoreCase("ci") && mae.getErrorKey().equalsIgnoreCase("NotValidOrOperatingCI")){
				String fieldName = this.getMboValue().getColumnTitle();
				String fieldValue = this.getMboValue().getString();
				String statusOperating = getTranslator().toExternalDefaultValue("CISTATUS",
						"OPERATING", getMboValue().getMbo());
				String statusOperatingLower = "";
				if(statusOperating != null) {
					statusOperatingLower = statusOperating.toLowerCase();
				}

				Object[] params = {fieldName, fieldValue, statusOperatingLower};
				throw new MXApplicationException("hazards", "notvalidciforhaz", params);
			}else{
				throw mae;
			}
		}
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();

		/**
		 * If the CI ID field is set, set the CI number from the related CI
		 */
		if (!getMboValue(thisAttributeId).isNull()) {
			MboValue mv = getMboValue();
			// PLUSGCI may return no row when the ID attribute is set; the number is then left as is.
			MboRemote ci = mv.getMbo().getMboSet("PLUSGCI").getMbo(0);
			if (ci != null)
				mv.setValue(ci.getString("cinum"), 11L);
		}
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		
		/**
		 * Manage the clearing of the ID field based on the NUM
		 */
		if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull(thisAttributeId);
		}
		
		super.action();
	}

	private String thisAttribute = mboValue.getAttributeName();
	/**
	 * Example: CINUM gives CIID, and PLUSGCINUM gives PLUSGCIID. replaceAll drops every NUM in the
	 * name, not only a trailing one.
	 */
	private String thisAttributeId = thisAttribute.replaceAll("NUM", "") + "ID";
}
