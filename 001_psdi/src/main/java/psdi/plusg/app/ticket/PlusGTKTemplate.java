/*
 * Ties the safety observation type field to the incident type on a ticket template, both on init
 * and whenever initSafetyObsType is called. If PLUSGINCTYPE maps internally to OBSERVATION in
 * PLUSGINCIDENTGROUP, the field becomes editable and required. Otherwise the field is cleared,
 * made read-only and made optional.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TKTemplate;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGTKTemplate extends TKTemplate implements
		PlusGTKTemplateRemote {

	public PlusGTKTemplate(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}
	
	/**
	 * Initialization of Safety Observation Type as per the IncType value
	 */
	@Override
	public void init() throws MXException {
		super.init();
		try {
			// init declares only MXException, so a RemoteException is rethrown as
			// system/remoteexception.
			initSafetyObsType();
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	@Override
	@SuppressWarnings("deprecation")
    public void add() throws MXException, RemoteException
    {
		super.add();
	}
	
	/**
	 * This will disable the Safety Observation Type field as per the IncType value
	 */
	public void initSafetyObsType() throws RemoteException, MXException{
		
		// A null incident type takes the else branch without being translated.
		if (!this.isNull("PLUSGINCTYPE") && this.getTranslator().toInternalString("PLUSGINCIDENTGROUP", this.getString("PLUSGINCTYPE"), this).equals("OBSERVATION")) {
			setFieldFlag("PLUSGSFTYOBSTYPE", READONLY, false);
			setFieldFlag("PLUSGSFTYOBSTYPE", REQUIRED, true);
		}
		else {
			if (!this.isNull("PLUSGSFTYOBSTYPE")) {
				// The value is cleared while the field is still editable, before it is locked
				// below.
				this.setValue("PLUSGSFTYOBSTYPE", "");
			}
			setFieldFlag("PLUSGSFTYOBSTYPE", READONLY, true);
			setFieldFlag("PLUSGSFTYOBSTYPE", REQUIRED, false);
		}	
	}
}
