/*
 * Handles the procedure number lookup on a permit work record. The relationship, list criteria,
 * key mapping, default value, action and lookup check are all passed to one
 * PlusGFldOperatingProcedureBO helper built for the procnum attribute.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.plusgproc.PlusGFldOperatingProcedureBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup for a permit work for a procedure field
 */
public class PlusGFldPermitWorkProcNum extends MAXTableDomain {

	/**
	 * Created once in the constructor and used by every later call on this field.
	 */
	protected PlusGFldOperatingProcedureBO opProcFld = null;

	/**
	 * constructor for this field Sets lookup to display only those fields
	 * available.
	 */
	public PlusGFldPermitWorkProcNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		opProcFld = new PlusGFldOperatingProcedureBO("procnum");
		setRelationship(opProcFld.getRelationshipObject(), opProcFld.getRelationshipWhereClasue());
		setListCriteria(opProcFld.getListCriteria());
		// The target and source lists become arrays in the helper's own order, so each pair lines
		// up by position.
		setLookupKeyMapInOrder(opProcFld.getTargetFields().toArray(new String[opProcFld.getTargetFields().size()]),
				opProcFld.getSourceFields().toArray(new String[opProcFld.getSourceFields().size()]));
	}

	/**
	 * Set default value
	 */
	public void initValue() throws MXException, java.rmi.RemoteException {
		super.initValue();
		opProcFld.initValue(mboValue);
	}

	public void action() throws MXException, java.rmi.RemoteException {
		// The helper acts before the standard action runs.
		opProcFld.makeAction(mboValue);
		super.action();
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException, java.rmi.RemoteException {
		// The helper checks the returned record before the standard copy of lookup values; if it
		// throws, nothing is copied.
		opProcFld.validateReturnFromLookup(mboValue, mbo);
		super.setValueFromLookup(mbo);
	}
	

}
