package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * With the SCHEDULER_PLUS license, this field copies a positive PCPHYS and becomes read-only.
 */
public class FldPCActHrs extends MboValueAdapter
{

	public FldPCActHrs(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		if(isLicensePresent("SCHEDULER_PLUS"))
		{
			if(mboValue!=null)
			{
				MboRemote mbo = mboValue.getMbo();
				if(mbo!=null)
				{
					Double pcPhy = (Double)mbo.getDouble("PCPHYS");
					// A NaN, zero or negative PCPHYS leaves this value and its editability
					// unchanged.
					if(!pcPhy.isNaN()&&pcPhy>0)
					{
						mboValue.setValue(pcPhy.doubleValue(), 11L);
						mboValue.setFlag(MboConstants.READONLY, true);
					}
				}
			}
		}

	}
	
	/**
	 * Returns if the license provided as a param is present in the server keys
	 * or not
	 * @param lic - License (case-sensitive)
	 * @return true if the license is present, false otherwise
	 */
	public static boolean isLicensePresent(String lic) throws MXException, RemoteException
	{
		
		HashSet<String> licenseKeys = MXServer.getMXServer().getLicenseKeys();
		// A null set of keys counts as unlicensed.
		if(licenseKeys!=null)
		{
			return licenseKeys.contains(lic);
		}
		return false;
	}

}
