/*
 * Keeps a list of human factor codes, each a factor, a category and a subcategory, and refuses to
 * save a second record with the same three values. The constructor sets the owning set to sort on
 * those same three columns and installs a behavior factory. save walks every record in its own set
 * before handing off to the base save. It compares without regard to case, so
 * "Fatigue/Shift/Night" and "fatigue/SHIFT/night" count as the same entry.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

// -------------------------------------------------------------------------
/**
 * <P>
 * PlusGHumanFactor.java
 * </p>
 * <p>
 * Basic stateless MBO (Business Object) class for human factors. Duplicate
 * combinations of human factor, category and subcategory are rejected on save.
 * </p>
 */
public class PlusGHumanFactor extends PlusGBasicStatelessMbo implements PlusGHumanFactorRemote
{
    public PlusGHumanFactor(MboSet ms) throws RemoteException, MXException {
		super(ms);
		
		// Sorting on the same three columns the uniqueness check uses keeps entries that share a
		// factor and category next to each other in the list.
		String orderBy = "PLUSGHUMFAC, PLUSGHUMFACCAT, PLUSGHUMFACSUBCAT";
		ms.setOrderBy(orderBy);
		setFactoryClass(new PlusGMboBehaviorFactory());
	}

	public void init() throws MXException {
		super.init();
	}

	public void add() throws MXException, RemoteException {
		super.add();
	}


	protected void setAttributesBehavior() {
	}

	protected void setDuplicableRelationships() {
	}

	protected void setAttributeDependency() {
	}

	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
	}

	protected void save() throws MXException, RemoteException {
        MboSetRemote mbo = getThisMboSet();
        int cnt = mbo.count();
        boolean duplicate = false;
        String fieldNames = "";
        // The !duplicate test ends the scan at the first match, so the message only ever names one
        // clash.
        for (int inx = 0; inx < cnt && !duplicate; inx++)
        {
            MboRemote moiroot = mbo.getMbo(inx);
            // The identity test (!= this) skips the record being saved, so it never matches
            // itself. Any other record matching on all three columns is a duplicate.
            if(mbo.getMbo(inx) != this &&
                    moiroot.getString("PLUSGHUMFAC").equalsIgnoreCase(this.getString("PLUSGHUMFAC")) &&
                    moiroot.getString("PLUSGHUMFACCAT").equalsIgnoreCase(this.getString("PLUSGHUMFACCAT")) &&
                    moiroot.getString("PLUSGHUMFACSUBCAT").equalsIgnoreCase(this.getString("PLUSGHUMFACSUBCAT")))
            {
                duplicate = true;
                // The message is built from this record's own values, e.g. "Human Factor = FATIGUE
                // Category = SHIFT Subcategory = NIGHT", using each column's display title.
                fieldNames = getMboValue("PLUSGHUMFAC").getColumnTitle()+" = "+getString("PLUSGHUMFAC")+ " "+getMboValue("PLUSGHUMFACCAT").getColumnTitle()+" = "
                            +getString("PLUSGHUMFACCAT")+" "+getMboValue("PLUSGHUMFACSUBCAT").getColumnTitle()+" = "+getString("PLUSGHUMFACSUBCAT");
            }
        }
        if (duplicate)
        {
            Object params[] = {fieldNames};
            // With bidirectional text enabled, the message text is wrapped for the user's language
            // before it goes into the error parameters.
            if(BidiUtils.isBidiEnabled())
            params[0] = BidiUtils.buildAndPush("", "", (String)params[0],getUserInfo().getLangCode());
            throw new MXApplicationException("system", "duplicatekey", params);
        }
        super.save();
	}

}
