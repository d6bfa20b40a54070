package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * FldAssignedOwnerGroup is a field that extends from MAXTableDomain
 * Used to filter out the values from the Persongroup Table based on the
 * criteria that association between the PERSONGROUPTEAM and the current Assigned Owner
 * should exists.
 * For any query on the Assigned Owner Group field from UI or from App Server
 * this domain will be invoked.
 *
 *
 */
public class FldAssignedOwnerGroup extends MAXTableDomain
{
   /**
	 * Ctor initializes the domain
	 *
	 * @param mbv
	 * @throws MXException
	 */

	public FldAssignedOwnerGroup(MboValue mbv) throws MXException {
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		// Default lookup matches the group named in this attribute; the lookup copies PERSONGROUP
		// into ASSIGNEDOWNERGROUP.
		setRelationship("PERSONGROUP", "persongroup=:" + thisAttr);
		setLookupKeyMapInOrder(new String[]{"ASSIGNEDOWNERGROUP"},new String[]{"PERSONGROUP"});
		setErrorMessage("persongroup","InvalidPersonGroup");
	}

	/**
	 *	Triggered when a query is performed for Assigned Owner Group.
	 *
	 * @return MboSetRemote
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
   {
        // Resets the relationship for the current OWNER before the base list is built.
        this.setup();

	MboSetRemote list = super.getList();
	MboRemote mbo = getMboValue().getMbo();

	// With an owner set, only groups where that owner is a team member are listed; a null or empty
	// owner leaves the list unfiltered.
	if ((!mbo.isNull("OWNER")) && (!mbo.getString("owner").equals(""))) {
		SqlFormat sqf = new SqlFormat(mbo, " persongroup in ( select persongroup from persongroupteam  where  respparty = :1)");
		sqf.setObject(1, "PERSONGROUPTEAM", "RESPPARTY", mbo.getString("owner"));
		list.setWhere(sqf.format());
	}


		return list;
   }

        /**
         * Confirm the relationship, in case lookup does not use getList()
	 * For ex In case of Column implementation
         */
        protected void setup() throws MXException, RemoteException
        {
            MboValue value = getMboValue();
            String thisAttr = value.getAttributeName();
            Mbo record = value.getMbo();
            // Zombie records and records without an owner keep the plain single-group
            // relationship.
            if( !record.isZombie() && !record.isNull("OWNER") ) {
	                setRelationship("PERSONGROUP", " persongroup in ( select persongroup from persongroupteam  where respparty=:owner and persongroup=:" + thisAttr + ")");
			setLookupKeyMapInOrder(new String[]{"ASSIGNEDOWNERGROUP"},new String[]{"PERSONGROUP"});
            }
	    else {
		setRelationship("PERSONGROUP", "persongroup=:" + thisAttr);
		setLookupKeyMapInOrder(new String[]{"ASSIGNEDOWNERGROUP"},new String[]{"PERSONGROUP"});
	    }
        }

	/**
	 * This method gets invoked when the user selects a value from the lookup dialog.
	 * The relationship is confirmed before the value is set.
	 *
	 * @throws MXException
	 * @throws RemoteException
	 */
        @Override
        public void setValueFromLookup( MboRemote sourceMbo ) throws MXException, RemoteException {
		// Runs setup first so the chosen value is checked against the relationship for the current
		// owner.
		this.setup();
		super.setValueFromLookup(sourceMbo);
	}
}
