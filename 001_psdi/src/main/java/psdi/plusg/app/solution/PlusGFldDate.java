/*
 * Validation for a date field on a record that carries both plusgvalidfrom and plusgexpiresdate.
 * After the base validation, it rejects a record whose expiry date falls before its valid-from
 * date.
 */
package psdi.plusg.app.solution;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldDate extends MboValueAdapter
{
	
	public PlusGFldDate(MboValue mbo) 
	{
		super(mbo);
	}

	
	/**
	 * Validates the Approved Until Date cannot be before Valid From date
	 */
	public void validate() throws MXException, RemoteException
	{
		super.validate();
	    // An empty value needs no comparison, so validation stops here.
	    if (getMboValue().isNull())
			return;
	    MboValue mvValidFrom = getMboValue("plusgvalidfrom");
	    MboValue mvExpiresDate = getMboValue("plusgexpiresdate");
	    // The order check needs both dates; if either is null, the value passes.
	    if (mvValidFrom.isNull() || mvExpiresDate.isNull())
	      return;
	    Date dtValidFrom = mvValidFrom.getDate();
	    Date dtExpiresDate = mvExpiresDate.getDate();
	    // before() is strict, so equal dates pass, while an expiry one day earlier than valid-from
	    // throws.
	    if (dtExpiresDate.before(dtValidFrom)) {
	      throw new MXApplicationException("plusgsol", "ValidFromBeforeExpiration");
	    }
	}
	
}
