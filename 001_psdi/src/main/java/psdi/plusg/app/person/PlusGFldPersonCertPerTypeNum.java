/*
 * Domain for a certification's type number, matched against PLUSGPERTYPE by pertypenum. Lookups
 * list only personalcert types in ACTIVE status. Choosing one copies its pertypenum and
 * plusgpertypeid into pertypenum and pertypeid. Clearing the number also clears pertypeid, and a
 * failed lookup restores both fields.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPersonCertPerTypeNum extends MAXTableDomain {

	public PlusGFldPersonCertPerTypeNum(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
		this.setRelationship("PLUSGPERTYPE", "pertypenum = :pertypenum");
		if( ! mbv.getMbo().isZombie() ) {
			// toExternalList expands the internal ACTIVE value into its external synonym values,
			// so types whose status is a synonym of ACTIVE are still listed.
			this.setListCriteria("personalcert = :yes and status in (" + getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE") + ")");
		}
		this.setLookupKeyMapInOrder(new String[]{"pertypenum", "pertypeid"}, 
	                new String[]{"pertypenum","plusgpertypeid"});
		this.setErrorMessage("plusgpertype", "InvalidPermit");
    }
	
	/*
     * (non-Javadoc)
     * 
     * @see psdi.mbo.MboValueAdapter#action()
     */
    public void action() throws MXException, RemoteException {
        super.action();
        final MboValue mbv = this.getMboValue();
        // Clearing pertypeid keeps it from pointing at a type whose number has just been removed.
        if (mbv.isNull()) {
        	mbv.getMbo().setValueNull("pertypeid");
        }
    }
    
	@Override
	public void setValueFromLookup(MboRemote mbo, long position) throws MXException, RemoteException {
		// The cast requires the owning record to be a PlusGPersonCert; any other owner throws
		// ClassCastException before any checkpoint is taken.
		PlusGPersonCert ppc = (PlusGPersonCert) this.getMboValue().getMbo();
		MboValue pertypeid = ppc.getMboValue("pertypeid");
		MboValue pertypenum = ppc.getMboValue("pertypenum");
		try {
			// Both fields are checkpointed because the key map writes both of them. A failure
			// after the first write would otherwise leave the two fields out of step.
			pertypenum.takeCheckpoint();
			pertypeid.takeCheckpoint();
			super.setValueFromLookup(mbo, position);
		} 
		// Restore both fields if the lookup fails
		catch (MXException mx) { 
			pertypenum.rollbackToCheckpoint();
			pertypeid.rollbackToCheckpoint();
			throw mx;
		}
	}

}
