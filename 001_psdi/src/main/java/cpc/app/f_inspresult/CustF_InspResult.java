/*
 * CustF_InspResult is a record whose behaviour depends on the owner being a CustPlusGWO work
 * order. add fills it from the order, from the order's first asset, and from the SR's stop times
 * when the order came from an SR. save checks the location, the reference numbers, duplicates and
 * the order of times, then writes changed stop times back to the SR. Under any other owner, add
 * only sets STARTDATE and save goes straight to the parent.
 */
package cpc.app.f_inspresult;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_InspResult extends CustomMbo implements CustF_InspResultRemote {

	private static final long serialVersionUID = 1L;

	public CustF_InspResult(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException 
	{
		super.add();
		
		MboRemote remote = getOwner();
		
		if(remote instanceof CustPlusGWO)
		{
			setValue("ASSETNUM", remote.getString("ASSETNUM"));
			setValue("WONUM", remote.getString("WONUM"));
			setValue("LOCATION", remote.getString("LOCATION"));
			setValue("FAILURECODE", remote.getString("FAILURECODE"));
			//有設備時，位置與故障問題碼改抓設備的
			MboSetRemote assetSets = remote.getMboSet("ASSET");
			// The order's LOCATION and FAILURECODE stay only when its ASSET set is empty. When
			// there are several assets, only the one at index 0 is read.
			if(assetSets.count() > 0)
			{
				MboRemote asset = assetSets.getMbo(0);
				setValue("LOCATION", asset.getString("LOCATION"));
				setValue("FAILURECODE", asset.getString("FAILURECODE"));
			}
			//copy Mainthandover->ISO2
			setValue("ISO2", remote.getString("F_MAINTHANDOVER"));
			//copy F_MAINTSTART->ISO3
			setValue("ISO3", remote.getString("F_MAINTSTART"));
			//copy F_MAINTEND->ISO4
			setValue("ISO4", remote.getString("F_MAINTEND"));
			//copy F_OPERHANDOVER->ISO5
			setValue("ISO5", remote.getString("F_OPERHANDOVER"));
			//copy F_INSPMETHOD 抓工單的檢修方式
			setValue("F_INSPMETHOD", remote.getString("F_INSPMETHOD")); 
			
			String srType = remote.getString("ORIGRECORDCLASS");
			// The comparison ignores case, so an ORIGRECORDCLASS of sr also matches. Any other
			// class leaves SRNUM, ISO1 and ISO6 unset.
			if((srType != null) && (srType.equalsIgnoreCase("SR")))
			{
				String srnum = remote.getString("ORIGRECORDID");
				// NOACCESSCHECK lets SRNUM be written even if the field is read-only at this
				// point.
				setValue("SRNUM", srnum, NOACCESSCHECK);
				
				if((srnum != null) && (!srnum.equals("")))
				{
					MboSetRemote srSet = remote.getMboSet("$SR", "SR", "ticketid='" + escapeSql(srnum) + "'");
					
					if(!srSet.isEmpty())
					{
						MboRemote sr = srSet.getMbo(0);
						//copy SR->雙方停機時間
						copySRData(sr);
					}
					
				}
				
				
			}
			
			
		}
		
		// This runs for every owner type and sets STARTDATE to the time of the call.
		setValue("STARTDATE", new Date());
	}
	
	protected void save() throws MXException, RemoteException
	{
		
		MboRemote remote = getOwner();
		
		// A record marked for deletion skips every check below.
		if((remote instanceof CustPlusGWO) && (!toBeDeleted()))
		{
	
			String location = getString("LOCATION");
			String assetnum = getString("ASSETNUM");
			String srnum = getString("SRNUM");
			String wonum = getString("WONUM");
			
			if((location == null) || (location.equals("")))
			{	
				Object[] errMsg = {"設備位置"};
				throw new MXApplicationException("system", "null", errMsg);
			}
			
			// The save fails only when ASSETNUM, SRNUM and WONUM are all null or empty; any one of
			// them is enough.
			if((assetnum == null || assetnum.equals("")) && (srnum == null || srnum.equals("")) && (wonum == null || wonum.equals("")))
			{	
				Object[] errMsg = {"設備/服務申請/工單"};
				throw new MXApplicationException("system", "null", errMsg);
			}
			
			// The duplicate check runs only for new records, so a saved row being edited never
			// matches itself.
			if(this.isNew())
			{
				//站設備不重複檢查：檢查「位置」與「工單號碼」
				MboSetRemote mboSets = getMboSet("$F_ASSETSTATUS", "F_ASSETSTATUS", "location='" + escapeSql(location) + "' and wonum='"+escapeSql(wonum)+"'");
				if(!mboSets.isEmpty())
				{
					Object[] errMsg = {"位置:" + location + "/工單:" + wonum};
					throw new MXApplicationException("system", "duplicatekey", errMsg);
				}
				
			}
			
			//工作類型為INSP1~INSP5者不檢查，其餘位置須為第6階
			String wotype = remote.getString("F_WORKTYPE");
			
			// A location that is missing from LOCATIONS skips the hierarchy check entirely.
			MboSetRemote locSets = getMboSet("$LOC", "LOCATIONS", "location='"+escapeSql(location)+"'");
			if(!locSets.isEmpty())
			{
				MboRemote loc = locSets.getMbo(0);
				// A work type that starts with INSP is exempt unless it is exactly INSP6. INSP3 is
				// exempt, while INSP6, a null type or any non-INSP type is checked, and the check
				// only requires a non-empty classification hierarchy path.
				if((wotype != null) && (wotype.startsWith("INSP") && !wotype.equals("INSP6")))
				{
					System.out.println("INSP1-INSP5不檢查第6階，wotype = "+wotype);
				}
				else if((loc.getString("CLASSSTRUCTURE.HIERARCHYPATH") == null) || (loc.getString("CLASSSTRUCTURE.HIERARCHYPATH").equals("")))
				{
					Object[] errLocation = {location};
					throw new MXApplicationException("workorder", "NotLevel6Location",errLocation);
				}
			}
			
			// The order matters: the SR is updated only after every check above has passed.
			this.checkISOTime();
				
			//更新SR資料（即時）
			//注意:若SR已為CLOSED狀態，則不會更新
			if(srnum != null && !"".equals(srnum)){
				this.updateSR();
			}
			
		}
		super.save();
	}
	
	//將SR資料帶過來
	private void copySRData(MboRemote sr) throws RemoteException, MXException
	{
		// Each stop time is copied only when the SR has one, so a null keeps the current ISO1 or
		// ISO6. An exception here is printed and add continues.
		try
		{
			//began by 與end by 是日期時間格式
			Date iso1 = sr.getDate("F_STOPSTART");
			Date iso6 = sr.getDate("F_STOPEND");
			if(iso1 != null) this.setValue("ISO1", iso1);
			if(iso6 != null) this.setValue("ISO6", iso6);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 更新SR資料（即時）
	 */
	private void updateSR() throws MXException, RemoteException
	{
		// Each flag compares the current value with the database value. A change from null to a
		// date, from a date to null, or from one date to another sets the flag.
		Boolean haveChangeISO1 = false;
		Boolean haveChangeISO6 = false;
		 
		if(this.getDate("ISO1") == null)
		{
			if(this.getDatabaseValue("ISO1") != null) haveChangeISO1 = true;
		} else {
			//ISO1有值
			if((!this.getDate("ISO1").equals(this.getDatabaseValue("ISO1"))))
			{
				haveChangeISO1 = true;
			}
		}
		
		if(this.getDate("ISO6") == null)
		{
			if(this.getDatabaseValue("ISO6") != null) haveChangeISO6 = true;
		} else {
			//ISO6有值
			if((!this.getDate("ISO6").equals(this.getDatabaseValue("ISO6"))))
			{
				haveChangeISO6 = true;
			}
		}	
		
		if(haveChangeISO1 | haveChangeISO6)
		{
			MboSetRemote srSet = null;
			MboRemote srRemote = null;
			
			srSet = getMboSet("$SR", "SR", "ticketid='" + escapeSql(this.getString("SRNUM")) + "'");
			
			//更新非CLOSED的SR停機時間
			if(!srSet.isEmpty())
			{
				// Every SR with this ticket id is visited. Only flagged fields are written, so an
				// unchanged ISO6 never overwrites F_STOPEND.
				for(int i = 0; i < srSet.count(); i++)
				{
					srRemote =  srSet.getMbo(i);
					
					if(!srRemote.getString("STATUS").equalsIgnoreCase("CLOSED"))
					{	
						if(haveChangeISO1)				
						{
							srRemote.setValue("F_STOPSTART", this.getDate("ISO1"));
						}
						
						if(haveChangeISO6)
						{
							srRemote.setValue("F_STOPEND", this.getDate("ISO6"));
						}
					}
					
				}
			}
		}				
	}
	
	/**
	 * 檢核ISO5、ISO4、ISO3的日期時間順序：前項有值時，後項不可未填，且前項不可早於後項。
	 */
	private void checkISOTime() throws MXException, RemoteException
	{
		// The pairs are checked as ISO5 against ISO4, then ISO4 against ISO3; ISO3 is never
		// checked on its own. For example, ISO5 at 09:00 with ISO4 at 10:00 fails because ISO5 is
		// earlier. Equal times pass.
		String[] listISO = {"ISO5","ISO4", "ISO3"};
				
		for(int i = 0; i < (listISO.length - 1); i++)
		{
			Date valueBefore, valueAfter;
			
			valueBefore = this.getDate(listISO[i]);
			if(valueBefore != null)
			{
				valueAfter = this.getDate(listISO[i+1]);
				if(valueAfter == null)
				{									
					Object[] errMsg = {listISO[i], listISO[i+1]};
					throw new MXApplicationException("WORKORDER", "ISODateNotInOrder", errMsg);					
				}
				else
				{
					if(valueBefore.before(valueAfter))
					{	
						Object[] errMsg = {this.getMboValue(listISO[i]).getColumnTitle(), this.getMboValue(listISO[i+1]).getColumnTitle()};
						throw new MXApplicationException("WORKORDER", "ISODateNotInOrder", errMsg);
					}
				}
			}
		}
		
	}

	//單引號跳脫，避免值破壞查詢條件
	private static String escapeSql(String value)
	{
		// Doubling each single quote keeps the value inside its quoted literal, so A'1 becomes
		// A''1. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
