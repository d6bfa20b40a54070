/*
 * Business object for a closing statement that numbers itself on add, rejects a second statement
 * for the same contract and period on save, and derives F_ADJUSTTOTAL on init. Its copy methods
 * append F_CLOSINGDT lines from the rows selected in a caller's set. The sources are rows
 * referencing a work order and contract line, notice details, or contract lines directly. Each M70
 * variant also fills F_CONTRACTSEQ1_2 to F_CONTRACTSEQ1_4. The copies leave F_CLOSINGCOST
 * untouched; recalcF_ClosingCost recomputes it from the lines.
 */
package cpc.app.f_closing;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustClosing extends CustomMbo implements CustClosingRemote {

	private static final long serialVersionUID = 1L;
	
	public CustClosing(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		

		// The number is worked out after super.add(). When no AUTOKEY row named F_CLOSINGNUM
		// exists, getClosingnum returns null, and the field is set null rather than to an empty
		// string.
		String closingnum = this.getClosingnum();
		if(closingnum != null && !closingnum.equals("")){
			this.setValue("F_CLOSINGNUM", closingnum,11L);
		}else{
			this.setValueNull("F_CLOSINGNUM",11L);
		}
	}
	
	@Override
	protected void save() throws MXException, RemoteException {
		//檢查同合約號、期別是否重複
		MboSetRemote m = null;
		// The query excludes this record by its own F_CLOSINGNUM, so saving an existing statement
		// does not match itself. For example, saving C00000012 for contract K1, period 3 fails if
		// C00000009 is also K1, period 3. The thrown error keeps super.save() from running.
		m = getMboSet("$F_CLOSING","F_CLOSING","F_CONTRACTNUM='"+escapeSql(this.getString("F_CONTRACTNUM"))+"' and F_TIME='"+this.getInt("F_TIME")+"' and F_CLOSINGNUM!='"+escapeSql(this.getString("F_CLOSINGNUM"))+"'");
		if(!m.isEmpty()){
			Object[] params={this.getString("F_CONTRACTNUM"),this.getInt("F_TIME"),"工作結算書"};
			throw new MXApplicationException("system","repetition",params);
		}
		
		super.save();
	}

	/**
	 * 起番函式
	 * 產生工作結算書號
	 * 
	 * @return  起番後結算書號
	 */
	private String getClosingnum() throws RemoteException, MXException {

		// 本地物件
		String closingnum = null;
		String key = null;
		String prefix = null;
		
		MboSetRemote mboSet = null;

		// One key serves as the throwaway set's name and object and as the AUTOKEYNAME looked up
		// below.
		key = "F_CLOSINGNUM";// 起碼設定名稱
		prefix = "C";				// 開頭碼

		// 建立起碼用(空)MboSetRemote
		mboSet = this.getMboSet("$"+key, key, key+"=~NOTHING~");
		mboSet.add();

		MboSetRemote autokeySet = this.getMboSet("$AUTOKEY", "AUTOKEY",
				"AUTOKEYNAME='" + key + "'");
		
		// With no matching AUTOKEY row, closingnum stays null, and add() turns that into a null
		// F_CLOSINGNUM. Only the first matching row's SEED is used.
		if (!autokeySet.isEmpty()) {
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			String seed = autokeyRemote.getString("SEED");
			// Commas are removed, so a seed given as '1,234' reaches StringUtil.formatDigit as
			// '1234'. The result is then prefixed with 'C'.
			seed = seed.replaceAll(",", "");

			// 起番後結算書號
			closingnum = prefix+ StringUtil.formatDigit(seed, 8);

		}

		return closingnum;
	}

	// 將單引號跳脫後再放入where句
	private static String escapeSql(String value) {
		// Doubles every single quote, so A'B becomes A''B inside a quoted SQL literal; null stays
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	//copy 維修記錄到工作結算書
	public void copyServrectransToClosing(MboSetRemote sourceSets) throws MXException, RemoteException {
		// Appends one F_CLOSINGDT line per selected row of sourceSets; each row names a work order
		// in REFWO and a contract line through F_CONTRACT and F_CTLINENUM. F_COSTNUM comes from
		// that work order and F_ORDERQTY from the contract line. The other values come from the
		// source row, and an empty selection adds nothing.
		MboSetRemote mboSet = this.getMboSet("F_CLOSINGDT");
		//get selection
		Vector vec = sourceSets.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			//new
			MboRemote mbo = mboSet.addAtEnd();
			//get wo info
			MboSetRemote wombo = this.getMboSet("$WORKORDER", "WORKORDER", "WONUM='"+escapeSql(sourceMbo.getString("REFWO"))+"'");
			// The set named $WORKORDER is requested again on every pass, so its clause is set
			// again and reset to fetch the work order for this row's REFWO. The first row is
			// taken.
			wombo.setRelationship("WONUM='"+escapeSql(sourceMbo.getString("REFWO"))+"'");
			wombo.reset();
			MboRemote wo = wombo.getMbo(0);
			//get contractline
			MboSetRemote contractlinembo = this.getMboSet("$CONTRACTLINE", "CONTRACTLINE", "CONTRACTNUM='"+escapeSql(sourceMbo.getString("F_CONTRACT"))+"' and CONTRACTLINENUM='"+sourceMbo.getMboValueData("F_CTLINENUM").getDataAsLong()+"'");
			// The contract line is matched on contract number and line number, with the line
			// number quoted as a long; F_CTLINENUM 5 gives CONTRACTLINENUM='5'. The same
			// set-and-reset refetch applies.
			contractlinembo.setRelationship("CONTRACTNUM='"+escapeSql(sourceMbo.getString("F_CONTRACT"))+"' and CONTRACTLINENUM='"+sourceMbo.getMboValueData("F_CTLINENUM").getDataAsLong()+"'");
			contractlinembo.reset();
			MboRemote contractline = contractlinembo.getMbo(0);
			//set closing line items
			mbo.setValue("F_LINENUM", sourceMbo.getString("F_CTLINENUM"));	
			mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));									
			// Ordered quantity comes from the contract line, while closing quantity is the source
			// row's QUANTITY, so the two can differ, e.g. 10 ordered and 4 closed.
			mbo.setValue("F_ORDERQTY", contractline.getMboValueData("ORDERQTY").getDataAsDouble());
			mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
			mbo.setValue("F_CLOSINGQTY", sourceMbo.getMboValueData("QUANTITY").getDataAsDouble());
			mbo.setValue("F_COSTNUM", wo.getString("F_COSTNUM"));
			mbo.setValue("F_WONUM", sourceMbo.getString("REFWO"));
			mbo.setValue("F_UN", sourceMbo.getString("F_UN"));
			mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
			mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));	
			mbo.setValue("F_RATIO", sourceMbo.getMboValueData("F_RATIO").getDataAsDouble());		     
		}
	}

	/**
	 * Runs each time the record is initialized, using NOACCESSCHECK so the value is set even on a
	 * read-only field. For example, F_CLOSINGCOST 1000 and F_ADJUST -50 give 950.
	 */
	@Override
	public void init() throws MXException {
		// 調整後總額 = 結算金額 + 調整金額
		this.getMboValue("F_ADJUSTTOTAL").setValue(this.getMboValue("F_CLOSINGCOST").getDouble()+this.getMboValue("F_ADJUST").getDouble(), NOACCESSCHECK);
	}

	//copy 進廠驗收記錄到工作結算書
	public void copyWnoticesToClosing(MboSetRemote sourceSets) throws MXException, RemoteException {
		// For each selected notice row, adds one line per F_WNOTICEDT detail that the filter below
		// keeps. A notice with three qualifying details adds three lines, and one with none adds
		// nothing. This closing's own F_CONTRACTNUM decides which contract's lines qualify.
		MboSetRemote mboSet = this.getMboSet("F_CLOSINGDT");
		//get selection
		Vector vec = sourceSets.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			
			//取出該驗收單中，合約明細未設定計算百分比(或為負)的項目
			String filter="F_WNOTICENUM='"+escapeSql(sourceMbo.getString("F_WNOTICENUM"))+"' and F_LINENUM in (select contractlinenum from contractline where contractnum='"+escapeSql(this.getString("F_CONTRACTNUM"))+"' and (F_CALCPERCENT IS NULL or F_CALCPERCENT<'0'))";
			// The $F_WNOTICEDT set is reused across notices, so the filter is reapplied and reset
			// before its rows are counted.
			MboSetRemote tagetSet = this.getMboSet("$F_WNOTICEDT", "F_WNOTICEDT",filter);
			tagetSet.setRelationship(filter);
			tagetSet.reset();
			for(int i =0;i<tagetSet.count();i++)
			{
				MboRemote tagetMbo = tagetSet.getMbo(i);
				
				//new
				MboRemote mbo = mboSet.addAtEnd();
				
				//set closing line items
				mbo.setValue("F_LINENUM", tagetMbo.getString("F_LINENUM"));	
				mbo.setValue("DESCRIPTION", tagetMbo.getString("DESCRIPTION"));									
				mbo.setValue("F_ORDERQTY", tagetMbo.getMboValueData("F_ORDERQTY").getDataAsDouble());
				mbo.setValue("F_UNITCOST", tagetMbo.getMboValueData("F_UNITCOST").getDataAsDouble());
				// Closing quantity comes from the detail's F_WNQTY. This path also fills
				// F_WORK_RATIO, which the REFWO-based copy does not set.
				mbo.setValue("F_CLOSINGQTY", tagetMbo.getMboValueData("F_WNQTY").getDataAsDouble());
				mbo.setValue("F_CONTRACTSEQ1", tagetMbo.getString("F_CONTRACTSEQ1"));
				mbo.setValue("F_CONTRACTSEQ2", tagetMbo.getString("F_CONTRACTSEQ2"));
				mbo.setValue("F_UN", tagetMbo.getString("F_UN"));
				mbo.setValue("F_RATIO", tagetMbo.getMboValueData("F_RATIO").getDataAsDouble());
				mbo.setValue("F_WORK_RATIO", tagetMbo.getMboValueData("F_WORK_RATIO").getDataAsDouble());	

			}
		}		
	}

	//copy 合約明細到工作結算書
	public void copyContractLineItems(MboSetRemote sourceSets) throws MXException, RemoteException {
		// Appends one line per selected contract line with no further lookups; F_UN takes
		// ORDERUNIT and F_LINENUM takes CONTRACTLINENUM.
		MboSetRemote mboSet = this.getMboSet("F_CLOSINGDT");

		//get selection
		Vector vec = sourceSets.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			//new
			MboRemote mbo = mboSet.addAtEnd();

			//set closing line items
			mbo.setValue("F_LINENUM", sourceMbo.getString("CONTRACTLINENUM"));
			mbo.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
			mbo.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
			mbo.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
			mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));									
			mbo.setValue("F_ORDERQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());
			mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
			// Closing quantity is set to the full ordered quantity, e.g. ORDERQTY 12 gives 12 in
			// both fields.
			mbo.setValue("F_CLOSINGQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());	


		}		
	}
	

	//copy 維修記錄到工作結算書 
	public void copyServrectransToClosingM70(MboSetRemote sourceSets) throws MXException, RemoteException {
		// Follows the same flow as copyServrectransToClosing, including the per-row work order and
		// contract line refetches, and also copies F_CONTRACTSEQ1_2 to F_CONTRACTSEQ1_4.
		MboSetRemote mboSet = this.getMboSet("F_CLOSINGDT");
		//get selection
		Vector vec = sourceSets.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			//new
			MboRemote mbo = mboSet.addAtEnd();
			//get wo info
			MboSetRemote wombo = this.getMboSet("$WORKORDER", "WORKORDER", "WONUM='"+escapeSql(sourceMbo.getString("REFWO"))+"'");
			wombo.setRelationship("WONUM='"+escapeSql(sourceMbo.getString("REFWO"))+"'");
			wombo.reset();
			MboRemote wo = wombo.getMbo(0);
			//get contractline
			MboSetRemote contractlinembo = this.getMboSet("$CONTRACTLINE", "CONTRACTLINE", "CONTRACTNUM='"+escapeSql(sourceMbo.getString("F_CONTRACT"))+"' and CONTRACTLINENUM='"+sourceMbo.getMboValueData("F_CTLINENUM").getDataAsLong()+"'");
			contractlinembo.setRelationship("CONTRACTNUM='"+escapeSql(sourceMbo.getString("F_CONTRACT"))+"' and CONTRACTLINENUM='"+sourceMbo.getMboValueData("F_CTLINENUM").getDataAsLong()+"'");
			contractlinembo.reset();
			MboRemote contractline = contractlinembo.getMbo(0);
			//set closing line items
			mbo.setValue("F_LINENUM", sourceMbo.getString("F_CTLINENUM"));	
			mbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));									
			mbo.setValue("F_ORDERQTY", contractline.getMboValueData("ORDERQTY").getDataAsDouble());
			mbo.setValue("F_UNITCOST", sourceMbo.getMboValueData("UNITCOST").getDataAsDouble());
			mbo.setValue("F_CLOSINGQTY", sourceMbo.getMboValueData("QUANTITY").getDataAsDouble());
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

	//copy 進廠驗收記錄到工作結算書 
	public void copyWnoticesToClosingM70(MboSetRemote sourceSets) throws MXException, RemoteException {
		// Uses the same filter and per-detail expansion as copyWnoticesToClosing, and also copies
		// F_CONTRACTSEQ1_2 to F_CONTRACTSEQ1_4 from each detail.
		MboSetRemote mboSet = this.getMboSet("F_CLOSINGDT");
		//get selection
		Vector vec = sourceSets.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			
			//取出該驗收單中，合約明細未設定計算百分比(或為負)的項目
			String filter="F_WNOTICENUM='"+escapeSql(sourceMbo.getString("F_WNOTICENUM"))+"' and F_LINENUM in (select contractlinenum from contractline where contractnum='"+escapeSql(this.getString("F_CONTRACTNUM"))+"' and (F_CALCPERCENT IS NULL or F_CALCPERCENT<'0'))";
			MboSetRemote tagetSet = this.getMboSet("$F_WNOTICEDT", "F_WNOTICEDT",filter);
			tagetSet.setRelationship(filter);
			tagetSet.reset();
			for(int i =0;i<tagetSet.count();i++)
			{
				MboRemote tagetMbo = tagetSet.getMbo(i);
				
				//new
				MboRemote mbo = mboSet.addAtEnd();
				
				//set closing line items
				mbo.setValue("F_LINENUM", tagetMbo.getString("F_LINENUM"));	
				mbo.setValue("DESCRIPTION", tagetMbo.getString("DESCRIPTION"));									
				mbo.setValue("F_ORDERQTY", tagetMbo.getMboValueData("F_ORDERQTY").getDataAsDouble());
				mbo.setValue("F_UNITCOST", tagetMbo.getMboValueData("F_UNITCOST").getDataAsDouble());
				mbo.setValue("F_CLOSINGQTY", tagetMbo.getMboValueData("F_WNQTY").getDataAsDouble());
				mbo.setValue("F_CONTRACTSEQ1", tagetMbo.getString("F_CONTRACTSEQ1"));
				mbo.setValue("F_CONTRACTSEQ1_2", tagetMbo.getString("F_CONTRACTSEQ1_2"));
				mbo.setValue("F_CONTRACTSEQ1_3", tagetMbo.getString("F_CONTRACTSEQ1_3"));
				mbo.setValue("F_CONTRACTSEQ1_4", tagetMbo.getString("F_CONTRACTSEQ1_4"));
				mbo.setValue("F_CONTRACTSEQ2", tagetMbo.getString("F_CONTRACTSEQ2"));
				mbo.setValue("F_UN", tagetMbo.getString("F_UN"));
				mbo.setValue("F_RATIO", tagetMbo.getMboValueData("F_RATIO").getDataAsDouble());
				mbo.setValue("F_WORK_RATIO", tagetMbo.getMboValueData("F_WORK_RATIO").getDataAsDouble());	
			}
		}	
					
	}

	//copy 合約明細到工作結算書 
	public void copyContractLineItemsM70(MboSetRemote sourceSets) throws MXException, RemoteException {
		// Same as copyContractLineItems, except that F_CONTRACTSEQ1_2 to F_CONTRACTSEQ1_4 are also
		// copied from the contract line.
		MboSetRemote mboSet = this.getMboSet("F_CLOSINGDT");

		//get selection
		Vector vec = sourceSets.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			//new
			MboRemote mbo = mboSet.addAtEnd();

			//set closing line items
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
			mbo.setValue("F_CLOSINGQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble());	


		}		
	}
	
	//重算工作結算金額
	public void recalcF_ClosingCost() throws MXException, RemoteException {

		//清空原有工作結算金額
		this.setValueNull("F_CLOSINGCOST", NOACCESSCHECK);
		
		//取出工作結算單單身
		MboSetRemote f_ClosingdtSet = this.getMboSet("F_CLOSINGDT");
		// F_CLOSINGCOST was cleared just above and the sum starts at 0. No lines, or only lines
		// marked for deletion, therefore give a closing cost of 0.
		double f_closingCost = 0;
		//依序取出單身計算工作結算金額
		if(!f_ClosingdtSet.isEmpty()){
			for(int i=0;i<f_ClosingdtSet.count();i++){
				MboRemote fClosingdt = f_ClosingdtSet.getMbo(i);
				//排除單身要刪除的項目
				if(!fClosingdt.toBeDeleted()){
					f_closingCost += fClosingdt.getDouble("F_LINECOST");
				}
			}
		}
		
		//四捨五入取整數
		f_closingCost = (double)Math.round(f_closingCost);
		//設定給工作結算金額欄位
		this.setValue("F_CLOSINGCOST", f_closingCost, NOACCESSCHECK);
	}

}
