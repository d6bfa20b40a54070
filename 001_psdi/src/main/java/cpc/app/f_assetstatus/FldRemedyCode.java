/*
 * Supplies the lookup list for a field bound to FAILURELIST rows, narrowed by the failure, problem
 * and cause codes of the same record. getList walks the failure hierarchy three levels down to
 * find the cause entry and lists that entry's children. If any code is blank or nothing matches,
 * it lists the top-level entries instead.
 */
package cpc.app.f_assetstatus;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 檢測點代碼帶值預設值為搜尋對應問題點
 */

public class FldRemedyCode extends MAXTableDomain
{
	public FldRemedyCode(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
		this.setRelationship("FAILURELIST", "");
		String[] fromAttr = new String[]{"remedycode"};
		String[] toAttr = new String[]{"failurecode"};
		// A row picked from the list copies its failurecode into remedycode.
		this.setLookupKeyMapInOrder(fromAttr, toAttr);
	}
	
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboRemote owner = this.getMboValue().getMbo();
		
		// All three codes are read from the record that owns this field. If any of them is null or
		// empty, the narrowed lookup is skipped.
		String failurecode = this.getMboValue("FAILURECODE").getString();
		String problemcode = this.getMboValue("PROBLEMCODE").getString();
		String causecode =   this.getMboValue("CAUSECODE").getString();
		boolean bln_Default = true;
		if(failurecode != null && !failurecode.equals("") && 
				causecode  != null && !causecode.equals("") &&
				problemcode != null && !problemcode.equals("")){
			
			// 找出該原因，其上層為對應問題點、再上層為對應故障代碼的項目
			String causeWhere = "failurecode='" + escapeSql(causecode) + "' and parent in " +
					"(select failurelist from failurelist where failurecode='" + escapeSql(problemcode) + "' "+
					"and parent in (select failurelist from failurelist where failurecode='" + escapeSql(failurecode) + "'))";
			MboSetRemote mboSet_Set = owner.getMboSet("$FAILURELIST", "FAILURELIST", causeWhere);
			// The named set may still hold rows from an earlier call, so the clause is applied
			// again and reset to query with the current codes.
			mboSet_Set.setRelationship(causeWhere);
			mboSet_Set.reset();
			
			int failurelist = 0;			
			if(mboSet_Set.count() > 0){
				MboRemote mbo_Mbo = mboSet_Set.getMbo(0);
				failurelist = mbo_Mbo.getInt("FAILURELIST");
				// Only the first match is used; e.g. a cause row with FAILURELIST 57 makes the
				// list show rows whose parent is 57.
				this.setListCriteria("parent = "+failurelist);
				bln_Default = false;
			}
		}

		// 未找到對應原因時只列出最上層項目
		if(bln_Default){
			this.setListCriteria("parent = 0");
		}
		
		return super.getList();
	}

	// 將單引號跳脫後再放入where句
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
}
