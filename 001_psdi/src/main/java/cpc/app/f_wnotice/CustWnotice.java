/*
 * A custom business object for a work notice record, built on the MBO framework. On add it fills
 * F_WNOTICENUM from the AUTOKEY seed for that key. On save it rejects a second notice with the
 * same contract and time. The copy methods append F_WNOTICEDT detail lines from the records
 * selected in a source set, in some cases also looking up the matching contract line and work
 * order. The recalc method totals those detail lines into F_WNOTICECOST.
 */
package cpc.app.f_wnotice;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustWnotice extends CustomMbo implements CustWnoticeRemote
{

	private static final long serialVersionUID = 1L;

	public CustWnotice(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
		
	}
	
	public void add() throws MXException, RemoteException
	{
		// The parent add runs first so the new record exists before its number is set. Both
		// branches skip access checks, validation and actions, so setting the number fires no
		// field logic.
		super.add();
		String wnoticenum = getWnoticenum();
		// getWnoticenum returns null when no AUTOKEY row exists for F_WNOTICENUM, and the field is
		// then left null.
		if (wnoticenum==null || wnoticenum.equals(""))
		{			
			setValueNull("F_WNOTICENUM", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		else
		{
			setValue("F_WNOTICENUM", wnoticenum, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}

	// Reject a second work notice for the same contract and time
	protected void save() throws MXException, RemoteException
	{
		// Looks for other notices with this contract and F_TIME, leaving out this record by its
		// own number so that saving an existing notice never matches itself. Values go through
		// quote so an apostrophe in the contract number stays inside the SQL literal.
		MboSetRemote mboSet=getMboSet("$F_WNOTICE","F_WNOTICE","F_CONTRACTNUM='"+quote(getString("F_CONTRACTNUM"))+"' and F_TIME='"+getInt("F_TIME")+"' and F_WNOTICENUM!='"+quote(getString("F_WNOTICENUM"))+"'");
		if (!mboSet.isEmpty())
		{
			// The contract number, the time and a fixed label fill the message placeholders for
			// the "repetition" error.
			Object[] params = { getString("F_CONTRACTNUM"),getInt("F_TIME"),"工作通知書" };
			// Throwing before super.save means nothing is written when a duplicate exists.
			throw new MXApplicationException("system", "repetition", params);
		}
		super.save();
	}

	private static String quote(String value)
	{
		// Doubles each single quote for use inside a SQL string literal, so "A'B" becomes "A''B".
		return value.replace("'", "''");
	}

	/**
	 * The named set with this where clause, read again: a set asked for by a name it already has
	 * would keep the where clause of its first request.
	 */
	private MboSetRemote currentSet(String name, String objectName, String where) throws RemoteException,MXException
	{
		MboSetRemote set=getMboSet(name,objectName,where);
		// Replacing the relationship and then resetting makes the set query again with the new
		// where clause. Without this, getMbo(0) could return a row from an earlier lookup.
		set.setRelationship(where);
		set.reset();
		return set;
	}

	private String getWnoticenum() throws RemoteException,MXException
	{
		String wnoticenum=null;
		String key=null;
		String prefix=null;
		MboSetRemote mboSetRemote=null;
		key="F_WNOTICENUM";
		prefix="N";
		// Adds an empty record to the F_WNOTICENUM set, which is opened with a where clause of
		// F_WNOTICENUM=~NOTHING~.
		mboSetRemote=getMboSet("$"+key,key,key+"=~NOTHING~");
		mboSetRemote.add();
		MboSetRemote autokeyMboSet=getMboSet("$AUTOKEY","AUTOKEY","AUTOKEYNAME='"+key+"'");
		if (!autokeyMboSet.isEmpty())
		{
			MboRemote autokeyRemote=autokeyMboSet.getMbo(0);
			// SEED is read as a display string, which may contain grouping commas.
			String seed=autokeyRemote.getString("SEED");
			// The commas are removed before formatting, so "1,234" becomes "1234".
			seed=seed.replaceAll(",","");
			// prefix followed by the seed formatted to 8 digits
			wnoticenum=prefix+StringUtil.formatDigit(seed, 8);
		}	
		
		return wnoticenum;
	}
	
	// Copy work plan items to the work notice
	public void copyWpitemsToWnotice(MboSetRemote sourceSets) throws MXException, RemoteException 
	{
        // Each selected row becomes one new line appended to this notice's F_WNOTICEDT set.
        MboSetRemote mboSet = this.getMboSet("F_WNOTICEDT");
        
        Vector vec = sourceSets.getSelection();
        
        for (int xx = 0; xx < vec.size(); xx++) 
        {
        	MboRemote sourceMbo = (MboRemote) vec.get(xx);
            MboRemote mbo = mboSet.addAtEnd();
            // Finds the contract line by contract number and line number. Commas are stripped from
            // the line number, so "1,001" is matched as '1001'.
            MboSetRemote contractmbo=currentSet("$CONTRACTLINE","CONTRACTLINE","contractnum='"+quote(sourceMbo.getString("f_contract"))+"' and contractlinenum='"+quote(sourceMbo.getString("F_CTLINENUM").replaceAll(",",""))+"'");
            // Takes the first matching row. The contract line supplies only F_ORDERQTY, and the
            // work order only F_COSTNUM.
            MboRemote contract=contractmbo.getMbo(0);
            MboSetRemote wombo=currentSet("$WORKORDER","WORKORDER","WONUM='"+quote(sourceMbo.getString("wonum"))+"'");
            MboRemote wo=wombo.getMbo(0);
            mbo.setValue("F_LINENUM", sourceMbo.getString("F_CTLINENUM"));
            mbo.setValue("F_COSTNUM", wo.getString("F_COSTNUM"));
            mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
            mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
            mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
            mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
            // Quantity, unit cost and ratio come from the source row as doubles.
            mbo.setValue("F_WNQTY", sourceMbo.getMboValueData("ITEMQTY").getDataAsDouble());
            mbo.setValue("F_ORDERQTY", contract.getMboValueData("ORDERQTY").getDataAsDouble());
            mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
            mbo.setValue("F_RATIO", sourceMbo.getMboValueData("F_RATIO").getDataAsDouble());
        }
        
    }
	/**
	 * Works the same way as copyWpitemsToWnotice, but also copies F_CONTRACTSEQ1_2 through
	 * F_CONTRACTSEQ1_4.
	 */
	public void copyWpitemsToWnoticeM70(MboSetRemote sourceSets) throws MXException, RemoteException 
	{
        MboSetRemote mboSet = this.getMboSet("F_WNOTICEDT");
        
        Vector vec = sourceSets.getSelection();
        
        for (int xx = 0; xx < vec.size(); xx++) 
        {
        	MboRemote sourceMbo = (MboRemote) vec.get(xx);
            MboRemote mbo = mboSet.addAtEnd();
            MboSetRemote contractmbo=currentSet("$CONTRACTLINE","CONTRACTLINE","contractnum='"+quote(sourceMbo.getString("f_contract"))+"' and contractlinenum='"+quote(sourceMbo.getString("F_CTLINENUM").replaceAll(",",""))+"'");
            MboRemote contract=contractmbo.getMbo(0);
            MboSetRemote wombo=currentSet("$WORKORDER","WORKORDER","WONUM='"+quote(sourceMbo.getString("wonum"))+"'");
            MboRemote wo=wombo.getMbo(0);
            mbo.setValue("F_LINENUM", sourceMbo.getString("F_CTLINENUM"));
            mbo.setValue("F_COSTNUM", wo.getString("F_COSTNUM"));
            mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
            mbo.setValue("F_CONTRACTSEQ1_2", sourceMbo.getString("F_CONTRACTSEQ1_2"));
            mbo.setValue("F_CONTRACTSEQ1_3", sourceMbo.getString("F_CONTRACTSEQ1_3"));
            mbo.setValue("F_CONTRACTSEQ1_4", sourceMbo.getString("F_CONTRACTSEQ1_4"));
            mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
            mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
            mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
            mbo.setValue("F_WNQTY", sourceMbo.getMboValueData("ITEMQTY").getDataAsDouble());
            mbo.setValue("F_ORDERQTY", contract.getMboValueData("ORDERQTY").getDataAsDouble());
            mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
            mbo.setValue("F_RATIO", sourceMbo.getMboValueData("F_RATIO").getDataAsDouble());
        }
        
    }
	
	// Copy Contract Line Items to Work Notice
	public void copyContractLineItems(MboSetRemote sourceSets) throws MXException, RemoteException 
	{
        // The selected rows are contract lines themselves, so no lookups are needed.
        MboSetRemote mboSet = this.getMboSet("F_WNOTICEDT");
        
        Vector vec = sourceSets.getSelection();
        
        for (int xx = 0; xx < vec.size(); xx++) 
        {
        	MboRemote sourceMbo = (MboRemote) vec.get(xx);
            MboRemote mbo = mboSet.addAtEnd();
            
            // The line number comes from CONTRACTLINENUM here, not from F_CTLINENUM as in the
            // other copy methods.
            mbo.setValue("F_LINENUM", sourceMbo.getString("CONTRACTLINENUM"));
            mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
            mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
            mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
            mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
            mbo.setValue("F_ORDERQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());
            mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
            // Each copied contract line starts with a notice quantity of 1, whatever its order
            // quantity.
            mbo.setValue("F_WNQTY", 1);
        }
    }
	/**
	 * Works the same way as copyContractLineItems, but also copies F_CONTRACTSEQ1_2 through
	 * F_CONTRACTSEQ1_4.
	 */
	public void copyContractLineItemsM70(MboSetRemote sourceSets) throws MXException, RemoteException 
	{
        MboSetRemote mboSet = this.getMboSet("F_WNOTICEDT");
        
        Vector vec = sourceSets.getSelection();
        
        for (int xx = 0; xx < vec.size(); xx++) 
        {
        	MboRemote sourceMbo = (MboRemote) vec.get(xx);
            MboRemote mbo = mboSet.addAtEnd();
            
            mbo.setValue("F_LINENUM", sourceMbo.getString("CONTRACTLINENUM"));
            mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
            mbo.setValue("F_CONTRACTSEQ1_2", sourceMbo.getString("F_CONTRACTSEQ1_2"));
            mbo.setValue("F_CONTRACTSEQ1_3", sourceMbo.getString("F_CONTRACTSEQ1_3"));
            mbo.setValue("F_CONTRACTSEQ1_4", sourceMbo.getString("F_CONTRACTSEQ1_4"));
            mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
            mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
            mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
            mbo.setValue("F_ORDERQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());
            mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
            mbo.setValue("F_WNQTY", 1);
        }
    }
	// Copy Service Receipt Transaction Items to Work Notice
	public void copyServrectransToWnotice(MboSetRemote sourceSets) throws MXException, RemoteException 
	{
        MboSetRemote mboSet = this.getMboSet("F_WNOTICEDT");
        
        Vector vec = sourceSets.getSelection();
        
        for (int xx = 0; xx < vec.size(); xx++) 
        {
        	MboRemote sourceMbo = (MboRemote) vec.get(xx);
            MboRemote mbo = mboSet.addAtEnd();
            // The work order is found through the source row's REFWO, and that number is also
            // stored as F_WONUM.
            MboSetRemote wombo=currentSet("$WORKORDER","WORKORDER","WONUM='"+quote(sourceMbo.getString("REFWO"))+"'");
            MboRemote wo=wombo.getMbo(0);
            // The line number is read as a long, so no grouping commas reach the query. A value of
            // 1001 is matched as '1001'.
            MboSetRemote contractlinembo=currentSet("$CONTRACTLINE","CONTRACTLINE","CONTRACTNUM='"+quote(sourceMbo.getString("F_CONTRACT"))+"' and CONTRACTLINENUM='"+sourceMbo.getMboValueData("F_CTLINENUM").getDataAsLong()+"'");
            MboRemote contractline=contractlinembo.getMbo(0);
            
            mbo.setValue("F_LINENUM", sourceMbo.getString("F_CTLINENUM"));
            mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
            // Order quantity comes from the contract line, while the notice quantity comes from
            // the source row's QUANTITY.
            mbo.setValue("F_ORDERQTY", contractline.getMboValueData("ORDERQTY").getDataAsDouble());
            mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
            mbo.setValue("F_WNQTY", sourceMbo.getMboValueData("QUANTITY").getDataAsDouble());
            mbo.setValue("F_COSTNUM", wo.getString("F_COSTNUM"));
            mbo.setValue("F_WONUM", sourceMbo.getString("REFWO"));
            // Unlike the work plan copy, the unit is taken from the source row's F_UN, not from
            // ORDERUNIT.
            mbo.setValue("F_UN", sourceMbo.getString("F_UN"));
            mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
            mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
            
            mbo.setValue("F_RATIO", sourceMbo.getMboValueData("F_RATIO").getDataAsDouble());
         
        }
        
    }
	// Copy Service Receipt Transaction Items to Work Notice
	public void copyServrectransToWnoticeM70(MboSetRemote sourceSets) throws MXException, RemoteException 
	{
        MboSetRemote mboSet = this.getMboSet("F_WNOTICEDT");
        
        Vector vec = sourceSets.getSelection();
        
        for (int xx = 0; xx < vec.size(); xx++) 
        {
        	MboRemote sourceMbo = (MboRemote) vec.get(xx);
            MboRemote mbo = mboSet.addAtEnd();
            MboSetRemote wombo=currentSet("$WORKORDER","WORKORDER","WONUM='"+quote(sourceMbo.getString("REFWO"))+"'");
            MboRemote wo=wombo.getMbo(0);
            MboSetRemote contractlinembo=currentSet("$CONTRACTLINE","CONTRACTLINE","CONTRACTNUM='"+quote(sourceMbo.getString("F_CONTRACT"))+"' and CONTRACTLINENUM='"+sourceMbo.getMboValueData("F_CTLINENUM").getDataAsLong()+"'");
            MboRemote contractline=contractlinembo.getMbo(0);
            
            mbo.setValue("F_LINENUM", sourceMbo.getString("F_CTLINENUM"));
            mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
            mbo.setValue("F_ORDERQTY", contractline.getMboValueData("ORDERQTY").getDataAsDouble());
            mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
            mbo.setValue("F_WNQTY", sourceMbo.getMboValueData("QUANTITY").getDataAsDouble());
            mbo.setValue("F_COSTNUM", wo.getString("F_COSTNUM"));
            mbo.setValue("F_WONUM", sourceMbo.getString("REFWO"));
            mbo.setValue("F_UN", sourceMbo.getString("F_UN"));
            mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
            mbo.setValue("F_CONTRACTSEQ1_2", sourceMbo.getString("F_CONTRACTSEQ1_2"));
            mbo.setValue("F_CONTRACTSEQ1_3", sourceMbo.getString("F_CONTRACTSEQ1_3"));
            mbo.setValue("F_CONTRACTSEQ1_4", sourceMbo.getString("F_CONTRACTSEQ1_4"));
            mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
            mbo.setValue("F_RATIO", sourceMbo.getMboValueData("F_RATIO").getDataAsDouble());
         
        }
        
    }
	public void recalcF_WnoticeCost() throws MXException, RemoteException 
	{
		// The total is nulled first and then rewritten, with access checks skipped both times.
		setValueNull("F_WNOTICECOST", NOACCESSCHECK);
		MboSetRemote fWnoticedtSet = getMboSet("F_WNOTICEDT");
		double f_wnoticeCost = 0.0;
		// With no detail lines the loop does not run, and the total becomes 0.
		if (!fWnoticedtSet.isEmpty()) 
		{
			for (int i = 0; i < fWnoticedtSet.count(); i++) 
			{
				MboRemote fWnoticedt = fWnoticedtSet.getMbo(i);
				// Lines marked for deletion in this transaction are left out, so the total matches
				// what will remain after saving.
				if (!fWnoticedt.toBeDeleted())
				{
					f_wnoticeCost += fWnoticedt.getDouble("F_LINECOST");
				}
			}
		}
		// Rounds to the nearest whole number. For example, lines of 10.4 and 5.3 give 15.7, which
		// is stored as 16.
		f_wnoticeCost = Math.round(f_wnoticeCost);
		setValue("F_WNOTICECOST", f_wnoticeCost, NOACCESSCHECK);
	}
	
}
