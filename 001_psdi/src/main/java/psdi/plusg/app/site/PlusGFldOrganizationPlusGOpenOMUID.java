/*
 * Validates an organization's open OMUID field. A value is rejected when its binary form needs
 * more than 32 bits, or when any organization already holds it. A non-null value that passes both
 * checks then goes through a yes/no/cancel confirmation before the inherited validation runs. When
 * bidi support is on, message parameters are wrapped for the user's language.
 */
package psdi.plusg.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusGFldOrganizationPlusGOpenOMUID extends MboValueAdapter 
{
	/**
	 * Compared with the length of Long.toBinaryString, which has no leading zeros. 4294967295 (32
	 * ones) passes, 4294967296 (33 digits) fails, and any negative value gives 64 digits and
	 * fails.
	 */
	public final int MAX_BIT_VALUE = 32;
	
	public PlusGFldOrganizationPlusGOpenOMUID (MboValue mbv)
	{
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException
	{		
		long omuid = mboValue.getLong();
		
		if(Long.toBinaryString(omuid).length() > MAX_BIT_VALUE)
		{ 
			String [] params = {Long.toString(omuid)};
			
			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("","",params[0],mboValue.getMbo().getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgorg", "valueTooLong", params);
			
		}
		//check for non-unique value
		if (mboValue.getMbo().getMboSet("$PLUSGORG", "ORGANIZATION", "plusgopenomuid = " + mboValue.getLong()).count() > 0){
			String [] params = {mboValue.getColumnTitle(), Long.toString(omuid) };

			if ( BidiUtils.isBidiEnabled()) 
			{
				params[0] = BidiUtils.buildAndPush("","",params[0],mboValue.getMbo().getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush("","",params[1],mboValue.getMbo().getUserInfo().getLangCode());

			}
			throw new MXApplicationException("plusgorg", "uniqueValue", params);

		}
		//user overwrite of field value
		if (!mboValue.isNull())
		{
			// On NULL the confirmation is thrown to the user; on NO the value is cleared; any other
			// response keeps what was entered.
			int response = 0;
			MXServer server = MXServer.getMXServer();
			UserInfo userInfo = mboValue.getMbo().getUserInfo();

			response = MXApplicationYesNoCancelException.getUserInput("confirmPlusGOpenOMUID_save", server, userInfo);
			switch (response)
			{
			case MXApplicationYesNoCancelException.NULL:
			{
				{
					String [] params = {mboValue.getColumnTitle()};
					if ( BidiUtils.isBidiEnabled()) params[0] = BidiUtils.buildAndPush("","",params[0],userInfo.getLangCode());
					// Throwing this asks the user. The answer is read on the next validation pass
					// by getUserInput with the same message id.
					throw new MXApplicationYesNoCancelException
					("confirmPlusGOpenOMUID_save", "plusgorg", 
					"confirmPlusGOpenOMUID", params);
				}
			}
			case MXApplicationYesNoCancelException.NO:				
				// With the field now null, the inherited validate below sees an empty value.
				mboValue.setValueNull();  //reset value
				break;
			default:
				//just continue saving from here on use value which user has already entered
				break;
			}
		}
		super.validate();
	}
}
