/*
 * Stores one work-permit application. On its first save it moves the scheduled start to 08:00 and
 * the finish to 17:00, derives APPLYSTATUS1 from how late the application is made, and stamps
 * APPLYDATE. The same save copies each work request of the linked work order into
 * F_PERMITAPPLY_DETAIL rows. add() fills in the applicant and a generated PERMITAPPLYID, and
 * init() locks the key fields once the record exists. sendPermitApply() inserts selected records
 * with APPLYSTATUS "1" into table T6NLU111 of an external database and sets them to "2". From then
 * on, canDelete() refuses to delete them.
 */
package fpcc.app.f_permitapply;

import fpcc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;
import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_PermitApply  extends CustomMbo implements CustF_PermitApplyRemote{

	
	private static final long serialVersionUID = 1L;

	/**
	 * These fields are editable only while the record is still to be added; init() makes them
	 * read-only afterwards.
	 */
	private static final String [] readOnly = {"WONUM","SCHEDSTART","SCHEDFINISH","LABORNUM"};
	public CustF_PermitApply(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void save() throws MXException, RemoteException {
		// Runs only on insert, so later edits to an existing record keep whatever times the user
		// enters.
		if(isNew()){
			// For example, a start at 14:30 on some day becomes 08:00:00 that day, and its finish
			// becomes 17:00:00 on its own day.
			this.setValue("SCHEDSTART", getWorkDate(this.getDate("SCHEDSTART"), true,0));
			this.setValue("SCHEDFINISH", getWorkDate(this.getDate("SCHEDFINISH"), false,0));
			this.setValue("APPLYSTATUS1", getApplyStatus1(this.getDate("SCHEDSTART")));
			this.setValue("APPLYDATE", new Date());
			
			
			// Single quotes in WONUM are doubled so the value can be embedded in the where clause.
			MboSetRemote woSet = getMboSet("$WO","WORKORDER","wonum='"+getString("WONUM").replace("'", "''")+"'");
			if(!woSet.isEmpty()){
				MboRemote wo = woSet.getMbo(0);
				
				MboSetRemote  workRequestSet = wo.getMboSet("F_WORK_REQUEST");
				MboSetRemote  detailSet = getMboSet("F_PERMITAPPLY_DETAIL");
				// Each work request of the work order becomes one detail row of this application.
				for(int j=0; j< workRequestSet.count();j++){
					MboRemote workRequest = workRequestSet.getMbo(j);
					MboRemote detail = detailSet.add();
					detail.setValue("PERMITAPPLYID", getString("PERMITAPPLYID"));
					String itemno = workRequest.getString("WORK_REQUESTID");
					// ITEMNO is the text before the first hyphen, e.g. "12-3" gives "12"; a
					// WORK_REQUESTID with no hyphen makes substring throw.
					itemno = itemno.substring(0,itemno.indexOf("-"));
					detail.setValue("ITEMNO", itemno);
					String itemdesc = workRequest.getString("F_WORK_REQUEST.DESCRIPTION");
					// Descriptions starting with "A" or "D" get a fixed category label in ITEMDESC
					// and keep the full text in ITEMDETAIL; any other description goes to ITEMDESC
					// alone.
					if(itemdesc.startsWith("A")){
						detail.setValue("ITEMDESC", "A-明火作業");
						detail.setValue("ITEMDETAIL", itemdesc);
					}else if(itemdesc.startsWith("D")){
						detail.setValue("ITEMDESC", "D-其它一般");
						detail.setValue("ITEMDETAIL", itemdesc);
					}else{
						detail.setValue("ITEMDESC", itemdesc);
					}
					
				
					
					
				}
				
				
				
			}
	
		}
		// The detail rows added above are saved with this record through the normal save.
		super.save();

	}
	
	
	

	
	public void init()throws MXException{
		super.init();
		 setFieldFlag(readOnly, READONLY, !toBeAdded());
	}
	  

	public void add() throws MXException, RemoteException {
		super.add();
		this.setValue("APPLYER",getUserInfo().getPersonId(),11L);
		this.setValue("APPLYERNAME", getUserInfo().getDisplayName(),11L);
		// The ID is "M_" followed by F_PERMITAPPLYID passed through StringUtil.formatDigit with
		// width 8.
		this.setValue("PERMITAPPLYID", "M_"+StringUtil.formatDigit(getString("F_PERMITAPPLYID"),8),11L);
	}
	
	/**
	 * Keeps the date of dd and replaces the time with 08:00:00 when isStart is true, or with
	 * 17:00:00 otherwise. Any non-zero addDays adds exactly one day, so 3 also moves the date by
	 * one day.
	 */
	public Date getWorkDate(Date dd,boolean isStart,int addDays){
		Date workDate=null;
		Calendar cal = Calendar.getInstance();
		
		if(isStart){
			cal.setTime(dd);
			cal.set(Calendar.HOUR_OF_DAY, 8);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
		}else{
			cal.setTime(dd);
			cal.set(Calendar.HOUR_OF_DAY, 17);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
		}
		if(addDays!=0) cal.add(Calendar.DATE, 1);
		workDate = cal.getTime();
		
		System.out.println("getWorkDate dd ==> "+dd);
		System.out.println("getWorkDate workDate ==> "+workDate);
		
		return workDate;
	}
	
	/**
	 * Returns "A", or "C" when the application is made at 16:00 or later, on or after the day
	 * before dd. The calendar starts at the current time, so workDate is that day at the current
	 * clock time. For a start on the 10th, applying on the 9th at 16:05 gives "C", the 9th at
	 * 15:59 gives "A", and the 8th at 17:00 gives "A".
	 */
	public String getApplyStatus1(Date dd){
		
		try {
			System.out.println("getApplyStatus1 SCHEDSTART ==> "+this.getDate("SCHEDSTART"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String value = "A";
		Calendar cal = Calendar.getInstance();
		// The deprecated Date getters return the year minus 1900, hence the +1900.
		cal.set(dd.getYear()+1900,dd.getMonth(),dd.getDate());
		cal.add(Calendar.DATE, -1);
		Date workDate = cal.getTime();
		Date d1 = new Date();
		
		// applied after the afternoon cutoff of the day before the scheduled start
		if(d1.after(workDate))
			if(d1.getHours()>15) value = "C";
		
		return value;
	}
	
	public void canDelete() throws MXException, RemoteException {
		// Status "2" is set by sendPermitApply(), so records already sent cannot be deleted.
		if(getString("APPLYSTATUS").equals("2")){
			throw new MXApplicationException("workorder", "CannotDelete");
		}
		super.canDelete();
	}
	
	/**
	 * Works on the records selected in this object's own set. Each selected record with
	 * APPLYSTATUS "1" becomes one inserted row and then gets status "2". Records with any other
	 * status are skipped.
	 */
	public void sendPermitApply() throws Exception {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {

			conn = DBUtil.getWorkPermitConnection();
			if (conn == null) {
				
				throw new MXApplicationException("access", "DBConnectFail");
			}
			
			// The twenty placeholders are bound below in the same column order.
			String sql1 = "insert into T6NLU111 (VhNo,AplCo,AplDp,AplPesIdno,FilPes,AplDatTm,FilSts,CasKd,CnstSite,EgNm,EgNo,JbCont,POdCnstDat1,POdCnstTm1,POdCnstDat2,POdCnstTm2,TkVnd,CnstNum,TkVndId,OpIt) " +
						  "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; 
		
			MboSetRemote permitApplySet = getThisMboSet();
			for(int i=0;i<permitApplySet.count();i++){
				if(permitApplySet.getMbo(i).isSelected()){
					MboRemote permitApply = permitApplySet.getMbo(i); 
					String applyStatus = permitApply.getString("APPLYSTATUS");
					if(applyStatus.equals("1")){
						
						String paDetail = "";
						Date  startDate = permitApply.getDate("SCHEDSTART");
						Date  finishDate = permitApply.getDate("SCHEDFINISH");
						Date  applyDate = permitApply.getDate("APPLYDATE");
						String s0 = FDateUtil.formatDateToString(applyDate,"yyyy/MM/dd HH:mm:ss");
						// a leading zero of the three-digit year is replaced by a space
						String s1 = FDateUtil.formatDate(startDate,"yyyMMdd");
						// substring(1,7) keeps the string at seven characters.
						if(s1.startsWith("0")) s1=" "+s1.substring(1,7);
						String s2 = FDateUtil.formatDateToString(startDate,"HHmmss");
						String s3 = FDateUtil.formatDate(finishDate,"yyyMMdd");
						if(s3.startsWith("0")) s3=" "+s3.substring(1,7);
						String s4 = FDateUtil.formatDateToString(finishDate,"HHmmss");
						
						MboSetRemote permitApplyDetailSet = permitApply.getMboSet("F_PERMITAPPLY_DETAIL");
					
						// Joins the ITEMNO of every detail row with commas, e.g. "12" and "15"
						// give "12,15". With no details the value stays empty.
						for(int j=0;j<permitApplyDetailSet.count();j++){
							MboRemote permitApplyDetail = permitApplyDetailSet.getMbo(j);
							if(paDetail.equals("")){
								paDetail = permitApplyDetail.getString("ITEMNO");
							}else{
								paDetail += "," + permitApplyDetail.getString("ITEMNO");
							}
						}
						
						// A new statement is prepared for each record and closed right after its
						// insert.
						pstmt = conn.prepareStatement(sql1);
						pstmt.setString(1,permitApply.getString("PERMITAPPLYID"));
						pstmt.setString(2,permitApply.getString("PLANT"));
						pstmt.setString(3,permitApply.getString("DEPT"));
						pstmt.setString(4,permitApply.getString("APPLYER"));
						pstmt.setString(5,permitApply.getString("APPLYERNAME"));
						pstmt.setString(6,s0);
						pstmt.setString(7,permitApply.getString("APPLYSTATUS1"));
						pstmt.setString(8,permitApply.getString("APPLYTYPE"));
						pstmt.setString(9,permitApply.getString("PLUSGISOLEVELPLANT"));
						pstmt.setString(10,permitApply.getString("EOSNAME"));
						pstmt.setString(11,permitApply.getString("EOSNUM"));
						pstmt.setString(12,permitApply.getString("DESCRIPTION"));
						pstmt.setString(13,s1);
						pstmt.setString(14,s2);
						pstmt.setString(15,s3);
						pstmt.setString(16,s4);
						pstmt.setString(17,permitApply.getString("VENDOR_NAME"));
						pstmt.setString(18,permitApply.getString("LABORNUM"));
						pstmt.setString(19,permitApply.getString("VENDOR"));
						pstmt.setString(20,paDetail);
						
						pstmt.execute();
						pstmt.close();
						
						
						// The status changes only after the insert for this record has succeeded.
						permitApply.setValue("APPLYSTATUS","2");
					}
				}
			
			}
			// Persists the status changes of all the records processed.
			permitApplySet.save();
			
			
			

			
		} catch (SQLException e) {
			e.printStackTrace();
			// Keeps the status of the records already inserted before the failure.
			getThisMboSet().save();
			throw new MXApplicationException("錯誤","更新失敗: "+e.getLocalizedMessage());
		} finally{
			try {
				// Any exception while closing is printed and swallowed, so it does not replace an
				// exception thrown above.
				conn.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
	}

}
