package fpcc.app.wpservice.virtual;

import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * This user field FldF_Specification definition
 * The field "F_Specification" is given value according to the following rule -
 * 		1. If LINETYPE is SERVICEITEM, f_specification is selected from ITEM with the ITEMNUM equal to the f_eositem value,
 * 		   otherwise from F_SELFITEM with the ITEMNUM equal to the f_eositem value.
 * 		2. If an EOS item is found for the LINETYPE and f_eositem, its f_specification is used instead.
 */
public class FldF_Specification extends MboValueAdapter
{
	public FldF_Specification(MboValue mbvFldF_Specification)
	{
		super(mbvFldF_Specification);
	}
	
	/**
	 * Runs when the field is loaded. The value stays "" when neither the item lookup nor the EOS
	 * lookup finds a row.
	 */
	public void initValue()
	throws MXException, RemoteException
	{
		super.initValue();
		
		final MboValue mbvFldF_Specification = getMboValue();
		final MboRemote mboWpItem = mbvFldF_Specification.getMbo();
		String sF_Specification = "";
		final String sLineType = mboWpItem.getString("LINETYPE");
		
		// Service items are looked up in ITEM, all other line types in F_SELFITEM
		String sObjectName = "F_SELFITEM";
		if ("SERVICEITEM".equals(sLineType))
		{
			sObjectName = "ITEM";
		}
		
		// F_EOSITEM is bound from this mbo
		MboSetRemote msrItem = getMboValue().getMbo().getMboSet("$F_ITEM_SELFITEM", sObjectName, "ITEMNUM = :F_EOSITEM");
		if (!msrItem.isEmpty())
		{
			final MboRemote mboItem = msrItem.getMbo(0);
			sF_Specification = mboItem.getString("F_SPECIFICATION");
		}
		
		//Eos service
		MboRemote mboEosService = DBUtil.getEOSItem(getMboValue().getMbo(),sLineType, getMboValue("F_EOSITEM").getString());

		// This is applied after the ITEM or F_SELFITEM lookup, so an EOS item wins when both are
		// found.
		if (mboEosService != null)
			sF_Specification = mboEosService.getString("F_SPECIFICATION");
		
		// no access check, no validation, no action
		mbvFldF_Specification.setValue(sF_Specification, 11L);
	}
}
