/*
 * Holds the send-to recipient records of a communication template. Each record is created as a
 * CommTmpltSendTo, and records may only be added under an owner based on CommTemplate. Callers use
 * contains to check for duplicate recipients. During validate, a system "null" error is rewritten
 * so that it names the recipient's id attribute.
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfoStatic;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CommTmpltSendToSet extends MboSet implements CommTmpltSendToSetRemote
{
	public CommTmpltSendToSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CommTmpltSendTo(ms);
	}

	/**
	 * Adding fails with NoOwnerFound when the set has no owner, and with ownerCommTmplt when the
	 * owner is not based on CommTemplate; a RemoteException from the owner check is swallowed, so
	 * the add goes ahead.
	 */
	public void canAdd() throws MXException {
		MboRemote owner = getOwner();

		if (owner == null) {
			throw new MXApplicationException("owner", "NoOwnerFound");
		}
		try {
			if (owner.isBasedOn("CommTemplate") == false) {
				throw new MXApplicationException("commtmplt", "ownerCommTmplt");
			}
		} catch (RemoteException remoteexception) {
		}
		return;
	}

    /**
     * Walks the set by index until getMbo returns null, skipping currRecipient so a record is
     * never its own duplicate. Types are compared ignoring case. A match is either an equal
     * sendtovalue ignoring case, or, for ROLE, PERSON and GROUP, an equal roleid, PERSONID or
     * GROUPID compared with case. Example: type "group" with value "G1" matches a record of type
     * "GROUP" whose GROUPID is "G1".
     */
    public boolean contains(MboRemote currRecipient, String type, String value) throws MXException, RemoteException
    {
        int i = 0;
        MboRemote mbo = null;
        while ((mbo = getMbo(i++)) != null)
        {
            if (mbo.equals(currRecipient))
                continue;

            //see if already exists in the collection
            String mboType = mbo.getString("type");
            String mboValue = mbo.getString("sendtovalue");

            // same type with the same send-to value, or the same role, person or group id
            if (mboValue != null && mboType.equalsIgnoreCase(type) && mboValue.equalsIgnoreCase(value)) {
                return true;
            }
            if (mboType.equalsIgnoreCase(type) && type.equalsIgnoreCase("ROLE") &&
                mbo.getString("roleid").equals(value)) {
                    return true;
            }
            if (mboType.equalsIgnoreCase(type) && type.equalsIgnoreCase("PERSON") &&
                mbo.getString("PERSONID").equals(value)) {
                    return true;
               }
            if (mboType.equalsIgnoreCase(type) && type.equalsIgnoreCase("GROUP") &&
                mbo.getString("GROUPID").equals(value)) {
                    return true;
                }

        }

        return false;
    }

	public void validate()
		throws MXException, RemoteException
	{
		// Goes straight over mboVec, so only records already loaded are checked; null entries and
		// records not marked for validation are skipped.
		Enumeration e = mboVec.elements();

		while (e.hasMoreElements())
		{
			Mbo mbo = (Mbo) e.nextElement();

			if (mbo == null || !mbo.toBeValidated())
				continue;

			try
			{
				mbo.validate();
			} catch (MXApplicationException ex) {
                String type = mbo.getString("type");
                // For types other than email, a system "null" error is rethrown with the title of
                // the attribute named by the type plus "ID" and the record name; type "ROLE", for
                // example, gives ROLEID. Any other error, and any error on an email record, is
                // rethrown unchanged.
                if ((ex.equals("system","null")) && (!type.equalsIgnoreCase("email")))
                {
				    // the converted exception
				    String npAttrName = type + "ID";
        			MboValueInfoStatic mv = mbo.getMboValueInfoStatic(npAttrName);
                    Object params[] =
				    {
					    mv.getTitle(),
					    mbo.getName()
				    };
				    throw new MXApplicationException("system", "null", params);
                }
                else
                    throw ex;
            }
		}
	}

}
