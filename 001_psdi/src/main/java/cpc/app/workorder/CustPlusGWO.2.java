package cpc.app.workorder;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminService;
import com.ibm.tivoli.maximo.report.birt.queue.ScheduledReportUsageLogNotifier;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportRuntimeTempLocation;

import cpc.app.inventory.CustMatUseTransSetRemote;
import cpc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;
import cpc.app.util.StringUtil;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.workorder.FailureReportSet;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustPlusGWO extends PlusGWO implements CustPlusGWORemote{

	private static final long serialVersionUID = 1L;

	public CustPlusGWO(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
    public void applyRoute(String routeID, String storeLoc, String storeLocSite, long accessModifier) throws RemoteException, MXException {
		
		String problemcode = getString("PROBLEMCODE");
		MboSetRemote RouteSet = getMboSet("$Routes", "Routes", "route='" + routeID + "'");
        MboRemote Route = RouteSet.getMbo(0);
        setValue("DESCRIPTION", Route.getString("DESCRIPTION"), 11L);
        setValueNull("PROBLEMCODE", 11L);
		super.applyRoute(routeID, storeLoc, storeLocSite, accessModifier);
		MboSetRemote WoSet = getMboSet("$WORKORDER1", "WORKORDER", "Wonum='" +this.getString("wonum")+ "'");
		MboRemote Wo = WoSet.getMbo(0);
		Wo.setValue("PROBLEMCODE", problemcode, 11L);
		WoSet.save();
        // 判斷子工單子工單描述是否更新
        if ("CHILD".equals(Route.getString("ROUTESTOPSBECOME"))){
			MboSetRemote ROUTE_STOPSet = getMboSet("$ROUTE_STOP", "ROUTE_STOP", "route='" + routeID+ "'");				
			for ( int i=0; i<ROUTE_STOPSet.count(); i++ ){
				MboRemote ROUTE_STOP = ROUTE_STOPSet.getMbo(i);
				MboSetRemote  WorkSet= getMboSet("$WORKORDER", "WORKORDER", "route='" + routeID + "' and location='"+ROUTE_STOP.getString("LOCATION")+ "' and parent='" + this.getString("wonum")+ "' and wosequence='"+ROUTE_STOP.getString("STOPSEQUENCE")+ "'");		        
		        for (int j =0; j<WorkSet.count();j++){
		        	MboRemote Work = WorkSet.getMbo(j);
					Work.setValue("DESCRIPTION", ROUTE_STOP.getString("DESCRIPTION"), 11L);
		        }	
		        WorkSet.save();	
			}								
		}
        // 判斷多擇設備位置描述是否更新
		if ("MULTI".equals(Route.getString("ROUTESTOPSBECOME"))){
			MboSetRemote ROUTE_STOPSet = getMboSet("$ROUTE_STOP", "ROUTE_STOP", "route='" + routeID+ "'");
			for ( int i=0; i<ROUTE_STOPSet.count(); i++ ){
				MboRemote ROUTE_STOP = ROUTE_STOPSet.getMbo(i);
				MboSetRemote  MULTIASSETLOCCISet= getMboSet("$MULTIASSETLOCCI", "MULTIASSETLOCCI", "recordkey='" + this.getString("wonum")+ "' and location='"+ROUTE_STOP.getString("LOCATION")+ "' and SEQUENCE='"+ROUTE_STOP.getString("STOPSEQUENCE")+ "'");		        
		        for (int j =0; j<MULTIASSETLOCCISet.count();j++){
		        	MboRemote MULTIASSETLOCCI = MULTIASSETLOCCISet.getMbo(j);
		        	MULTIASSETLOCCI.setValue("COMMENTS", ROUTE_STOP.getString("DESCRIPTION"), 11L);
		        }	
		        MULTIASSETLOCCISet.save();	
			}				
		}	
    }

	/** 
	 * @param itemSet
	 * The selected rows of itemSet are added to WPMATERIAL as new records.
	 * @throws RemoteException,MXException
	 */
	@Override
	public void copyItemToWpMatSet(MboSetRemote itemSet) throws MXException,RemoteException {
		MboSetRemote wpMatSet = this.getMboSet("WPMATERIAL");
		String srcAttributes[] = {"ItemSetId", "ItemNum", "Location", "F_UN"};
		String destAttributes[] = {"ItemSetId", "ItemNum", "Location", "F_UN"};
		for(int i = 0; i < itemSet.getSize(); i++)
		{
			MboRemote item = itemSet.getMbo(i);
			if((!item.toBeDeleted()) && (item.isSelected()))
			{
				MboRemote wpMaterial = wpMatSet.add();
				for(int j = 0; j < srcAttributes.length;j ++){
					wpMaterial.setValue(destAttributes[j],item.getString(srcAttributes[j]),11L);
				}
			}
		}
	}
	
	/**
	 * @param itemSet: the selected items are copied into MATUSETRANS.
	 */
	@Override
	public void copyItemToMatUseTransSet(MboSetRemote itemSet) throws MXException, RemoteException {
		MboSetRemote matUseTransSet = this.getMboSet("MATUSETRANS");
		String srcAttributes[] = {"ItemSetId", "ItemNum", "Location", "F_UN", "BinNum"};
		String destAttributes[] = {"ItemSetId", "ItemNum", "StoreLoc", "F_UN", "BinNum"};
		matUseTransSet.copy(itemSet, srcAttributes, destAttributes);
	}
	
	/***
	 * 依據所選料件之值,自動將所需要之資料寫入實際領退<br>
	 * sparePartSet:料件集<br>
	 * 
	 * exception:MXException<br>
	 * 
	 * **/
	public void copyPlanSvrToServTrans(MboSetRemote sparePartSet)throws MXException, RemoteException
	{
		//實際領退
		MboSetRemote actServSet = getMboSet("F_SHOWACTUALSERVICE");
		String srcAttributes[] = {"itemsetid","ItemNum","itemqty","linetype","description","unitcost","wonum","taskid","F_CATEGORY","ORDERUNIT","F_UN","F_CRAFT","VENDOR","F_CONTRACT","WPM3","UNITCOST","F_CTLINENUM"};
		String destAttributes[] = {"itemsetid","ItemNum","quantity", 	  "linetype", "description", "unitcost","refwo","taskid","F_CATEGORY","POLINE.ORDERUNIT","F_UN","F_CRAFT","F_VEDOR","F_CONTRACT","SSPL4","CURRENCYUNITCOST","F_CTLINENUM"};
		int xx = 0;
		ArrayList createdMbos = new ArrayList();
		
		try
		{
			for(xx = 0; xx < sparePartSet.getSize(); xx++)
			{
				MboRemote sourceMbo = sparePartSet.getMbo(xx);
				if((!sourceMbo.toBeDeleted()) && (sourceMbo.isSelected()))
				{           
					MboRemote mbo = actServSet.add();
					createdMbos.add(mbo);
					for(int i = 0; i < srcAttributes.length; i++)
					{
						mbo.setValue(destAttributes[i], sourceMbo.getString(srcAttributes[i]), NOACCESSCHECK);
					}
				}
			}
		}
		catch(MXException e)
		{ 		
			//發生錯誤時移除已新增的資料
			Iterator it = createdMbos.iterator();
			while (it.hasNext())
			{
				actServSet.deleteAndRemove((MboRemote) it.next());
			}
			throw e;
		}
	}

	@Override
	public void save() throws MXException, RemoteException {
		
		if(isNew())
		{  	if("SR".equals(getString("ORIGRECORDCLASS"))){
			    String ticketid=getString("origtkid");
				if (!"".equals(ticketid) && ticketid!=null){
					setWofromTicket(ticketid);
				}
		   } else if ("WORKORDER".equals(getString("ORIGRECORDCLASS"))) {
			   String wonum=getString("ORIGRECORDID");
			   if (!"".equals(wonum) && wonum!=null){
				   setWofromWo(wonum);
			   }
		   } else if (!"".equals(getString("PARENT")) && getString("PARENT")!=null ) { //建立子工單
			   String wonum = getString("PARENT");
			   setWofromWo(wonum);
		   }else if (!"".equals(getString("PMNUM")) && getString("PMNUM")!=null ) {
			    String pmnum=getString("PMNUM");
				if (!"".equals(pmnum) && pmnum!=null){
					setWofromPM(pmnum);
					}
		   }
       }
		    String location = getString("LOCATION");
		    String assetnum = getString("ASSETNUM");
		   if (((location == null) || location.equals("")) && ((assetnum == null) || assetnum.equals(""))) {
		        throw new MXApplicationException("workorder", "NoAssetLoc");
		   } else {
			    super.save();      	    
		   }	
	} //end save()
	
	
	/***
	依服務通知帶入工單欄位值
	@param ticketid : String
	@throws MXException
	@throws RemoteException
	***/
	private void setWofromTicket(String ticketid)throws MXException, RemoteException{
		MboSetRemote ticketSet = getMboSet("$SR", "SR", "ticketid='" + ticketid+ "'");
		if (!ticketSet.isEmpty()) {
			MboRemote ticketRemote = ticketSet.getMbo(0);
			setValue("PROBLEMCODE",ticketRemote.getString("PROBLEMCODE"),NOACCESSCHECK);
			setValue("F_PLANT",ticketRemote.getString("F_PLANT"),11L);
			setValue("F_DEPT",ticketRemote.getString("F_DEPT"),11L);
			setValue("F_COSTCENTER",ticketRemote.getString("F_COSTCENTER"),11L);
			setValue("F_WORKTYPE",ticketRemote.getString("F_WORKTYPE"),NOACCESSCHECK);
			setValue("F_FAILINSP",ticketRemote.getString("F_FAILINSP"),NOACCESSCHECK);
			setValue("F_PLANNER",ticketRemote.getString("F_PLANNER"),11L);
			setValue("SUPERVISOR",ticketRemote.getString("SUPERVISOR"),11L);
			setValue("F_ENGTYPE",ticketRemote.getString("F_ENGTYPE"),NOACCESSCHECK);   
		    setValue("F_TACASE",ticketRemote.getString("F_TACASE"),NOACCESSCHECK); 
		    setValue("F_CAPCASE",ticketRemote.getString("F_CAPCASE"),NOACCESSCHECK);
			setValue("F_EOSNUM",ticketRemote.getString("F_EOSNUM"),NOACCESSCHECK);
			setValue("F_MOCNUM",ticketRemote.getString("F_MOCNUM"),NOACCESSCHECK);
		    setValue("PLUSGCFWNUM",ticketRemote.getString("F_PLUSGCFWNUM"),NOACCESSCHECK);
		    setValue("PLUSGRFWNUM",ticketRemote.getString("F_PLUSGRFWNUM"),11L);
			setValue("TARGCOMPDATE",ticketRemote.getString("TARGETFINISH"),11L);
			setValue("TARGSTARTDATE",ticketRemote.getString("TARGETSTART"),11L);
		    setValue("ASSETLOCPRIORITY",ticketRemote.getString("F_ASSETLOCPRIORITY"),NOACCESSCHECK); 
		    setValue("PLUSGMATRIXINDEX",ticketRemote.getString("F_PLUSGMATRIXINDEX"),NOACCESSCHECK); 
		    setValue("PLUSGMATRIXPRIOR",ticketRemote.getString("F_PLUSGMATRIXPRIOR"),11L); 
		    setValue("PLUSGMPOVERRIDE",ticketRemote.getString("F_PLUSGMPOVERRIDE"),NOACCESSCHECK); 
		    setValue("PLUSGMPOVERRIDECOD",ticketRemote.getString("F_PLUSGMPOVERRIDECOD"),NOACCESSCHECK); 
		    setValue("JUSTIFYPRIORITY",ticketRemote.getString("F_JUSTIFYPRIORITY"),NOACCESSCHECK); 
		    setValue("PLUSGTGTDATEMOD",ticketRemote.getString("F_PLUSGTGTDATEMOD"),NOACCESSCHECK); 
		    setValue("F_MAINTHANDOVER",ticketRemote.getString("REPORTDATE"),11L); 
			setValue("F_COSTNUM",ticketRemote.getString("F_COSTNUM"),NOACCESSCHECK);
			setValue("F_CHECKCODE",ticketRemote.getString("F_CHECKCODE"),11L);
			setValue("F_DANGERLEVEL",ticketRemote.getString("F_DANGERLEVEL"),11L);
			//取得填報人
			String personId=getUserInfo().getPersonId();
			setValue("REPORTEDBYID",personId,NOACCESSCHECK);
			MboSetRemote mboSet = getMboSet("$PERSON", "PERSON", "PERSONID='" + personId + "'");
		    if (!mboSet.isEmpty())
		    {
		    	MboRemote mbo = mboSet.getMbo(0);
		    	setValue("PHONE",mbo.getString("PRIMARYPHONE"),11L);
		    }	
		    MboSetRemote pset1 = getMboSet("$person", "PERSON","F_PLANT='"+ ticketRemote.getString("F_PLANT")+ "' AND F_DEPT='"+ ticketRemote.getString("F_DEPT")+ "' AND F_"+"B03"+"=2");
			if (pset1!=null && !pset1.isEmpty()){
					MboRemote pse1 =pset1.getMbo(0);
					setValue("LEAD",pse1.getString("PERSONID"),11L);
			} else {
				  setValueNull("LEAD",11L);
		           }
			MboSetRemote pset2 = getMboSet("$person", "PERSON","F_PLANT='"+ticketRemote.getString("F_PLANT")+"' AND F_DEPT='"+
            	ticketRemote.getString("F_DEPT") +"' AND F_"+"B02"+"=2");
            if (pset2!=null && !pset2.isEmpty()){
					MboRemote pse2=pset2.getMbo(0);
					setValue("WOL1",pse2.getString("PERSONID"),11L);
			}else {
				  setValueNull("WOL1",11L);
		           }
			MboSetRemote pset3 = getMboSet("$person", "PERSON","F_PLANT='"+ticketRemote.getString("F_PLANT")+"' AND F_DEPT='"+
            	ticketRemote.getString("F_DEPT") +"' AND F_"+"B05"+"=2");
            if (pset3!=null && !pset3.isEmpty()){
					MboRemote pse3=pset3.getMbo(0);
					setValue("F_APPROVER2",pse3.getString("PERSONID"),11L);
			}else {
				  setValueNull("F_APPROVER2",11L);
		           }
			MboSetRemote pset4 = getMboSet("$person", "PERSON","F_PLANT='"+ticketRemote.getString("F_PLANT")+"' AND F_DEPT='"+
            	ticketRemote.getString("F_DEPT") +"' AND F_"+"B06"+"=2");
            if (pset4!=null && !pset4.isEmpty()){
					MboRemote pse4=pset4.getMbo(0);
					setValue("F_REVIEWER",pse4.getString("PERSONID"),11L);
			}else {
				  setValueNull("F_REVIEWER",11L);
		           }
			//F_WORK_REQUEST
			MboSetRemote sourceSet=ticketRemote.getMboSet("F_WORK_REQUEST");
		    MboSetRemote targetSet =getMboSet("F_WORK_REQUEST");
		    for(int i=0;i<sourceSet.count();i++){
		    	MboRemote source = sourceSet.getMbo(i);
		    	MboRemote target = targetSet.add();
		    	target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
			}
				
		}
	}

	/***
	依預防保養(PM)帶入工單欄位值
	@param pmnum : String
	@throws MXException
	@throws RemoteException
	***/
	private void setWofromPM(String pmnum)throws MXException, RemoteException{
		String  relation_pm = "WO_PM"; //關聯名
		setValue("F_WORKTYPE",getString(relation_pm + "." + "F_WORKTYPE"), MboConstants.NOACCESSCHECK);
		setValue("F_PLANT",getString(relation_pm + "." + "F_PLANT"),11L);	
		setValue("F_DEPT",getString(relation_pm + "." + "F_DEPT"),11L);	
	    setValue("F_COSTCENTER",getString(relation_pm+"."+"F_COSTCENTER"),11L);    
	    setValue("F_PLANNER",getString(relation_pm+"."+"F_PLANNER"),11L);   
	    setValue("PLUSGCFWNUM", "WOCON11",11L);
	    setValue("PLUSGRFWNUM", "PVM",11L);
		//取得部內建檔碼
	    setValue("F_COSTNUM",getString(relation_pm+"."+"F_COSTNUM"),11L);
	    setValue("F_TACASE",getString(relation_pm+"."+"F_TACASE"),11L);
		
	}
	
	/***
	依原工單帶入欄位值
	@param wonum : String
	@throws MXException
	@throws RemoteException
	***/
	private void setWofromWo(String wonum)throws MXException, RemoteException{
		PlusGWO woRemote = (PlusGWO) getParentMbo();
		MboSetRemote woSet = getMboSet("$WORKORDER", "WORKORDER", "wonum='" + wonum + "'");
		if (!woSet.isEmpty()) {
			woRemote= (PlusGWO) woSet.getMbo(0);
		}
			
		if (woRemote!=null){
	          String DESCRIPTION="原始單號:"+woRemote.getString("WONUM")+"   "+woRemote.getString("DESCRIPTION");
	            setValue("DESCRIPTION", DESCRIPTION, NOACCESSCHECK);
			    setValue("F_PLANT","",11L);
				setValue("PROBLEMCODE",woRemote.getString("PROBLEMCODE"),NOACCESSCHECK);
				setValue("F_TACASE",woRemote.getString("F_TACASE"),NOACCESSCHECK);
				setValue("F_CAPCASE",woRemote.getString("F_CAPCASE"),NOACCESSCHECK);
				setValue("F_AUTHDEPT",woRemote.getString("F_AUTHDEPT"),NOACCESSCHECK);
				setValue("F_WORKTYPE",woRemote.getString("F_WORKTYPE"),NOACCESSCHECK);
				setValue("F_FAILINSP",woRemote.getString("F_FAILINSP"),NOACCESSCHECK);
				setValue("F_COSTCENTER",woRemote.getString("F_COSTCENTER"),11L);
				setValue("F_ENGTYPE",woRemote.getString("F_ENGTYPE"),NOACCESSCHECK);
				//取得填報人
				String personId=getUserInfo().getPersonId();
				setValue("REPORTEDBYID",personId,NOACCESSCHECK);
				MboSetRemote mboSet = getMboSet("$PERSON", "PERSON", "PERSONID='" + personId + "'");
				if (!mboSet.isEmpty())
				{
					MboRemote mbo = mboSet.getMbo(0);
					setValue("PHONE",mbo.getString("PRIMARYPHONE"),11L);
				}
				setValue("F_DANGERLEVEL",woRemote.getString("F_DANGERLEVEL"),11L);
				setValue("F_COSTNUM",woRemote.getString("F_COSTNUM"),NOACCESSCHECK);
				
				MboSetRemote sourceSet=woRemote.getMboSet("F_WORK_REQUEST");
			    MboSetRemote targetSet =getMboSet("F_WORK_REQUEST");
			    for(int i=0;i<sourceSet.count();i++){
			    	MboRemote source = sourceSet.getMbo(i);
			    	MboRemote target = targetSet.add();
			    	target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
			    	
				    // 非多擇工作時,位置、設備才copy
			    	if(this.getString("ROUTE") == null || this.getString("ROUTE").equals("")) {
						setValue("LOCATION",woRemote.getString("LOCATION"),NOACCESSCHECK);
						setValue("ASSETNUM",woRemote.getString("ASSETNUM"),NOACCESSCHECK);
			    	}
				}
			    setValueNull("F_PLANNER",11L);
				setValueNull("SUPERVISOR",11L);
				setValueNull("LEAD",11L);
				setValueNull("F_APPROVER2",11L);
				setValueNull("WOL1",11L);
				setValueNull("F_REVIEWER",11L);
				setValueNull("F_DEPT",11L);
			
		}
	}
	
	//完工立即將資料寫入MTNER-F、F-MTN
	public void writeToMTN() throws Exception
	{
		String status =this.getString("status");
		if ("CLOSE".equalsIgnoreCase(status))
		{
			throw new MXApplicationException("訊息:","工單已經結案，不允許轉出!");
		}
		MboSetRemote ticketSet=getMboSet("$ticket", "TICKET", "ticketid=:origrecordid");
		if(ticketSet==null)
		{
			throw new MXApplicationException("錯誤:","無法取得 TicketSet 物件!");
		}
		MboRemote ticket=ticketSet.getMbo(0);
		if(ticket==null)
		{
			throw new MXApplicationException("錯誤:","無法取得 Ticket 物件!");
		}
		String reportedbyid=ticket.getString("REPORTEDBYID");
		Connection con=null;
		PreparedStatement pstmt_query=null;
		ResultSet rs=null;
		PreparedStatement pstmt_auth=null;
		PreparedStatement pstmt_authosize=null;
		boolean hasAuth=false;
		boolean hasAuthosize=false;
		try 
		{
			con = DBUtil.getMTNConnection();
			if(con==null)
			{
				throw new MXApplicationException("system", "dbconnectionnull");
			}
			con.setAutoCommit(false);
			String ticketId = "SR".equalsIgnoreCase(this.getString("ORIGRECORDCLASS").trim())?this.getString("ORIGRECORDID"):"";
			boolean hasTicketId =(!StringUtil.isEmpty(ticketId));
			if (!hasTicketId) throw new MXApplicationException("訊息:", "查無該 TicketId,無法作業!");
			//檢查auth表是否已存在SRNUM
			pstmt_query = con.prepareStatement("select * from auth where srnum = ?");
			pstmt_query.setString(1, ticketId);
			rs = pstmt_query.executeQuery();
			if (rs.next()) { hasAuth=true; System.out.println("auth已存在,不作任何處理!");}
			//先取PK號碼
			long pk2 = DBUtil.getSequenceNextVal(con, "AUTH_PK2");
			//auth已存在時不新增
			if (!hasAuth&&hasTicketId)
			{
				pstmt_auth = con.prepareStatement("INSERT INTO AUTH(PK2,AUTHDAY,ENGINENAME,AUTHOSIZENO,AUTHOSIZEDEP,AUTHOSIZEPERNO,COSTCENTERNO,AREA,ACCOUNTING,WISHDAY,ILLUSTRATE,CONSTRATORDEPNO,ENVNO,ENGINENO,CONTROL,SRNUM) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");//auth
				String fCostDept = this.getString("F_COSTDEPT.PLANTID");

				pstmt_auth.setLong(1, pk2);
				pstmt_auth.setString(2, FDateUtil.formatDateToString(this.getDate("REPORTDATE"),"yyyyMMdd"));//新增日期,8碼不含時分秒
				pstmt_auth.setString(3, this.getString("DESCRIPTION"));//工程名稱--工單description
				pstmt_auth.setString(4, this.getString("F_REQUESTNUM"));//授權號碼
				pstmt_auth.setString(5, this.getString("F_PLANT"));//申請公司
				pstmt_auth.setString(6, this.getString("REPORTEDBY"));//授權人
				pstmt_auth.setString(7, this.getString("F_DEPT"));//申請部門
				pstmt_auth.setString(8, fCostDept);//費用部門
				pstmt_auth.setString(9, this.getString("F_COST"));//費用科目
				pstmt_auth.setString(10, FDateUtil.formatDateToString(this.getDate("TARGCOMPDATE"),"yyyyMMdd"));//希望完工日期
				pstmt_auth.setString(11, this.getString("DESCRIPTION_LONGDESCRIPTION"));//說明--工單LONGDESCRIPTION
				pstmt_auth.setString(12, this.getString("F_DEALWITH"));//協辦單位
				pstmt_auth.setString(13, this.getString("F_ENVIRONMENT"));//環安單位
				pstmt_auth.setString(15, "2");//申請單作業代號--預設為2
				pstmt_auth.setString(16, ticketId);//服務通知單號
				pstmt_auth.execute();
				pstmt_auth.close();
			}
			//插入authosize訊息
			pstmt_query = con.prepareStatement("select * from authosize where srnum = ?");
			pstmt_query.setString(1, ticketId);
			rs = pstmt_query.executeQuery();
			if (rs.next()) {hasAuthosize = true; System.out.println("Authosize已存在,執行更新作業!");}
			Date receiveday =this.getDate("REPORTDATE");
			Date wishday = this.getDate("TARGCOMPDATE");
			Date prearrageday = this.getDate("TARGCOMPDATE");
			System.out.println(new String(new StringBuilder("writeToMTN receiveday ==> ").append(FDateUtil.formatDateToString(receiveday,"yyyyMMdd"))));
			System.out.println(new String(new StringBuilder("writeToMTN wishday ==> ").append(FDateUtil.formatDateToString(wishday,"yyyyMMdd"))));
			System.out.println(new String(new StringBuilder("writeToMTN prearrageday ==> ").append(FDateUtil.formatDateToString(prearrageday,"yyyyMMdd"))));
			if (hasAuthosize) //存在更新
			{
				pstmt_authosize = con.prepareStatement("UPDATE AUTHOSIZE SET AUTHOSIZEDEPNO=?,AUTHOSIZEPERNAME=?,CONSTRATORDEPNO=?,CONSTRATORPERNO=?,COSTCENTERNO=?,ENGINENO=?,ENGINENAME=?,AUTHOSIZENO=?,RECEIVEDAY=?,WISHDAY=?,PREARRAGEDAY=?,EXT2=?,ENVNO=?,WONUM=? WHERE SRNUM=?");
			} 
			else { //插入
				pstmt_authosize = con.prepareStatement("INSERT INTO AUTHOSIZE(AUTHOSIZEDEPNO,AUTHOSIZEPERNAME,CONSTRATORDEPNO,CONSTRATORPERNO,COSTCENTERNO,ENGINENO,ENGINENAME,AUTHOSIZENO,RECEIVEDAY,WISHDAY,PREARRAGEDAY,EXT2,ENVNO,WONUM,SRNUM,PK,FK2) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				pstmt_authosize.setLong(16, DBUtil.getSequenceNextVal(con, "AUTH_PK"));
				pstmt_authosize.setLong(17, pk2);
			}
			pstmt_authosize.setString(1,this.getString("F_AUTHDEPT"));// 授權單位
			pstmt_authosize.setString(2,this.getString("REPORTEDBY"));// 授權人姓名--WO報案人
			pstmt_authosize.setString(3,this.getString("F_DEALWITH"));// 督導單位
			pstmt_authosize.setString(4,reportedbyid);// 督導人id--服務通知報案人
			pstmt_authosize.setString(5,this.getString("F_COSTCENTER"));// 成本中心
			pstmt_authosize.setString(7,this.getString("DESCRIPTION"));// 工程名稱--工單DESCRIPTION
			pstmt_authosize.setString(8,this.getString("F_REQUESTNUM"));// 授權單號
			pstmt_authosize.setString(9, FDateUtil.formatDate(receiveday,"yyyyMMdd"));// 受理日期
			pstmt_authosize.setString(10, FDateUtil.formatDate(wishday,"yyyyMMdd"));// 希望完工日期
			pstmt_authosize.setString(11, FDateUtil.formatDate(prearrageday,"yyyyMMdd"));// 預計發包日期
			pstmt_authosize.setString(12,this.getString("DESCRIPTION"));// 工程性質--工單DESCRIPTION
			pstmt_authosize.setString(13,this.getString("F_ENVIRONMENT"));// 環安協作
			pstmt_authosize.setString(14,this.getString("WONUM"));// 工程編號--WONUM
			pstmt_authosize.setString(15, ticketId);// 服務通知單號
			pstmt_authosize.execute();
			con.commit();
		} catch (Exception e) {
			if (con != null) {
				con.rollback();
			}
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
		}

	}

	/** 
	 * @param sparePartSet
	 * The rows of sparePartSet are copied into MATUSETRANS as new records.
	 * @throws RemoteException,MXException
	 */
	@Override
	public void copySparePartsToMatUseSet(MboSetRemote sparePartSet)
			throws MXException, RemoteException {
		MboSetRemote actMatSet = this.getMboSet("MATUSETRANS");
		String srcAttributes[] = {"ItemSetId", "ItemNum","f_subunit","f_mi","f_ammiid"};
		String destAttributes[] = {"ItemSetId", "ItemNum","f_subunit","f_mi","f_ammiid"};
		actMatSet.copy(sparePartSet, srcAttributes, destAttributes);
	}
	
	/** 
	 * @param sparePartSet
	 * The rows of sparePartSet are copied into WPMATERIAL as new records.
	 * @throws RemoteException,MXException
	 */
	@Override
	public void copySparePartsToWpMatSet(MboSetRemote sparePartSet)
			throws MXException, RemoteException {
		MboSetRemote wpMatSet = this.getMboSet("WPMATERIAL");
		String srcAttributes[] = {"ItemSetId", "ItemNum","f_subunit","f_mi","f_ammiid"};
		String destAttributes[] = {"ItemSetId", "ItemNum","wpm4","wpm6","f_ammiid"};
		wpMatSet.copy(sparePartSet, srcAttributes, destAttributes);
		
	}
	
	/***
	 * 依據所選多擇設備位置之資料,自動將資料copy至工單巡檢單上<br>
	 * multiAssetLocSet:多擇設備位置資料
	 * 
	 * exception:MXException<br>
	 * 
	 * **/

	public void copyMultiAssetLoc(MboSetRemote multiAssetLocSet)throws MXException, RemoteException
	{
		MboSetRemote targetSet =getMboSet("F_INSPREPORT");
		String srcAttributes[] = {"assetnum", "location", "recordkey"};
		String destAttributes[] = {"assetnum", "location", "wonum"};
		targetSet.copy(multiAssetLocSet, srcAttributes, destAttributes);
	}
	
	
	//產生工單之巡檢異常判定資料作服務通知
	public void createSR(MboSetRemote inspReportSet)throws MXException,RemoteException
	{
		String wonum = this.getString("WONUM");
		//依據工單號碼取得服務通知集
		SRSetRemote srSet = (SRSetRemote)getMboSet("$SR","SR","origrecordid='"+wonum+"'");
		Vector vec = new Vector();
		Hashtable hash = new Hashtable();
		for(int i=0;i<inspReportSet.count();i++)
		{
			MboRemote mbo = inspReportSet.getMbo(i);
			//如異常選項被勾選,則允許產生服務通知
			if(mbo.isSelected())
			{
				//產生一筆新的SR
				SRRemote sr = (SRRemote) srSet.add();
				//填入site
				sr.setValue("SITEID",mbo.getString("SITEID"));
				//填入單號(WONUM)
				sr.setValue("ORIGRECORDID",mbo.getString("WONUM"));
				//填入設備編號
				sr.setValue("ASSETNUM",mbo.getString("ASSETNUM"));
				//填入位置
				sr.setValue("LOCATION",mbo.getString("LOCATION"));
				//填入異常細項(做為故障所在位置)
				sr.setValue("DESCRIPTION",mbo.getString("REMARK"));
				//填入異常原因
				sr.setValue("PROBLEMCODE",mbo.getString("PROBLEMCODE"));
				srSet.save();
				String inspReportId = mbo.getString("F_INSPREPORTID");
				vec.add(inspReportId);
				hash.put(inspReportId, sr.getString("TICKETID"));
			}
		}
		
		//回寫服務通知單號
		MboSetRemote targetSet = getMboSet("F_INSPREPORT");
		for (int i =0;i<targetSet.count();i++){
			MboRemote mbo = targetSet.getMbo(i);
			String inspReportId = mbo.getString("F_INSPREPORTID");
			if (StringUtil.checkExist(vec, inspReportId))
			{
				String srNum=(String)hash.get(inspReportId);
				mbo.setValue("SRNUM",srNum , NOACCESSCHECK);
			}
		}
		targetSet.save();
	}
	//巡檢異常產生快速獨立服務通知     
	public void CREATESPTK()throws RemoteException,MXException{
		String wonum = this.getString("WONUM");
		//依據工單號碼取得服務通知集
		SRSetRemote srSet = (SRSetRemote)getMboSet("$SR","SR","origrecordid='"+wonum+"'");
		SRRemote sr = (SRRemote) srSet.add();
		//填入ticketid
		String ticketid=getTicketID("INSPTK");
		sr.setValue("TICKETID",ticketid,11L);
		//填入應用程式代號
		sr.setValue("F_APPNAME","INSPTK");
		//填入設備編號
		sr.setValue("ASSETNUM",this.getString("ASSETNUM"));
		//填入位置
		sr.setValue("LOCATION",this.getString("LOCATION"));
		//增加回寫
		sr.setValue("origrecordclass",this.getString("WOCLASS"),11L);
		sr.setValue("origrecordid",wonum,11L);
		//填入class
		sr.setValue("class","INSPTK");
		//清除異常原因設為可為空
		sr.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		sr.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
		sr.setValueNull("PROBLEMCODE",11L);
		MboSetRemote personset = getMboSet("person", "PERSON", "personid='" + this.getUserInfo().getPersonId()+"'");
		MboRemote  person = personset.getMbo(0); 
		//申請單位=>該申請人所屬部門
		sr.setValue("F_APPLYDEPT", person.getString("F_DEPT"), NOACCESSCHECK);
		//將多擇設備位置更新至服務通知
		MboSetRemote WOMULTIASS = getMboSet("$MULTIASSETLOCCI", "MULTIASSETLOCCI"
				,"recordkey='" + wonum
				+ "' and isprimary='0'");
		MboSetRemote SRMULTIASS = (MboSetRemote) sr.getMboSet("MULTIASSETLOCCI");
		if (WOMULTIASS.count()>0)
		{
			for ( int i=0; i<WOMULTIASS.count(); i++ )
			{
					MboRemote source = WOMULTIASS.getMbo(i);
					MboRemote target = SRMULTIASS.add();
					target.setValue("ASSETNUM", source.getString("ASSETNUM"));
					target.setValue("LOCATION", source.getString("LOCATION"));
					target.setValue("SEQUENCE", source.getString("SEQUENCE"));
					target.setValue("COMMENTS", source.getString("COMMENTS"));	
			}
		}		
		SRMULTIASS.save();
		//更新關聯資料 
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11L);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
		relatedRec.setValue("relatedreckey", wonum, 11L);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11L);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11L);
		relatedWoSet.save();
		MboSetRemote WORELATEDRECORD= sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD",
				"relatedreckey='"+sr.getString("TICKETID")+"' and recordkey='"+getString("WONUM")+"'");
		
		MboRemote WOTarget= WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass", MboConstants.READONLY, false);
		WOTarget.setValue("relatedrecclass","INSPTK", 11L);						
		WORELATEDRECORD.save();					
		//更新相關資料
		sr.getThisMboSet().save();

		//show warning
		Object params[] = {sr.getString("TICKETID")};
		MXApplicationException exp = new MXApplicationException("plusgcommon", "INSPTKCreated",params);
	    ((MboSet)getThisMboSet()).addWarning(exp);
	}
	public void CREATESPRP()throws RemoteException,MXException{
		String wonum = this.getString("WONUM");
		//依據工單號碼取得服務通知集
		SRSetRemote srSet = (SRSetRemote)getMboSet("$SR","SR","origrecordid='"+wonum+"'");
		SRRemote sr = (SRRemote) srSet.add();
		//填入ticketid
		String ticketid=getTicketID("INSPRP");
		sr.setValue("TICKETID",ticketid,11L);
		//填入應用程式代號
		sr.setValue("F_APPNAME","INSPRP");
		//填入設備編號
		sr.setValue("ASSETNUM",this.getString("ASSETNUM"));
		//填入位置
		sr.setValue("LOCATION",this.getString("LOCATION"));
		//增加回寫
		sr.setValue("origrecordclass",this.getString("WOCLASS"),11L);
		sr.setValue("origrecordid",wonum,11L);
		//填入class
		sr.setValue("class","INSPRP");
		//清除異常原因設為可為空
		sr.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		sr.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
		sr.setValueNull("PROBLEMCODE",11L);
		MboSetRemote personset = getMboSet("person", "PERSON", "personid='" + this.getUserInfo().getPersonId()+"'");
		MboRemote  person = personset.getMbo(0); 
		//申請單位=>該申請人所屬部門
		sr.setValue("F_APPLYDEPT", person.getString("F_DEPT"), NOACCESSCHECK);
		//將多擇設備位置更新至服務通知
		MboSetRemote WOMULTIASS = getMboSet("$MULTIASSETLOCCI", "MULTIASSETLOCCI"
				,"recordkey='" + wonum
				+ "' and isprimary='0'");
		MboSetRemote SRMULTIASS = (MboSetRemote) sr.getMboSet("MULTIASSETLOCCI");
		if (WOMULTIASS.count()>0)
		{
			for ( int i=0; i<WOMULTIASS.count(); i++ )
			{
					MboRemote source = WOMULTIASS.getMbo(i);
					MboRemote target = SRMULTIASS.add();
					target.setValue("ASSETNUM", source.getString("ASSETNUM"));
					target.setValue("LOCATION", source.getString("LOCATION"));
					target.setValue("SEQUENCE", source.getString("SEQUENCE"));
					target.setValue("COMMENTS", source.getString("COMMENTS"));	
			}
		}		
		SRMULTIASS.save();
		//更新關聯資料 
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11L);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
		relatedRec.setValue("relatedreckey", wonum, 11L);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11L);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11L);
		relatedWoSet.save();
		MboSetRemote WORELATEDRECORD= sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD",
				"relatedreckey='"+sr.getString("TICKETID")+"' and recordkey='"+getString("WONUM")+"'");
		
		MboRemote WOTarget= WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass", MboConstants.READONLY, false);
		WOTarget.setValue("relatedrecclass","INSPRP", 11L);						
		WORELATEDRECORD.save();
		
		//更新相關資料
		sr.getThisMboSet().save();

		//show warning
		Object params[] = {sr.getString("TICKETID")};
		MXApplicationException exp = new MXApplicationException("plusgcommon", "INSPRPCreated",params);
	    ((MboSet)getThisMboSet()).addWarning(exp);
		
	}
	public void CREATEMOC()throws RemoteException,MXException{
		String wonum = this.getString("WONUM");
		//依據工單號碼取得服務通知集
		SRSetRemote srSet = (SRSetRemote)getMboSet("$SR","SR","origrecordid='"+wonum+"'");
		SRRemote sr = (SRRemote) srSet.add();
		//填入ticketid
		String ticketid=getTicketID("MOCRQ");
		sr.setValue("TICKETID",ticketid,11L);
		//填入應用程式代號
		sr.setValue("F_APPNAME","MOCRQ");
		//填入設備編號
		sr.setValue("ASSETNUM",this.getString("ASSETNUM"));
		//填入位置
		sr.setValue("LOCATION",this.getString("LOCATION"));
		//增加回寫
		sr.setValue("origrecordclass",this.getString("WOCLASS"),11L);
		sr.setValue("origrecordid",wonum,11L);
		//填入class
		sr.setValue("class","MOCRQ");
		//清除異常原因設為可為空
		sr.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		sr.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
		sr.setValueNull("PROBLEMCODE",11L);
		MboSetRemote personset = getMboSet("person", "PERSON", "personid='" + this.getUserInfo().getPersonId()+"'");
		MboRemote  person = personset.getMbo(0); 
		//申請單位=>該申請人所屬部門
		sr.setValue("F_APPLYDEPT", person.getString("F_DEPT"), NOACCESSCHECK);
		
		//更新關聯資料 
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11L);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
		relatedRec.setValue("relatedreckey", wonum, 11L);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11L);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11L);
		relatedWoSet.save();
		MboSetRemote WORELATEDRECORD= sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD",
				"relatedreckey='"+sr.getString("TICKETID")+"' and recordkey='"+getString("WONUM")+"'");
		
		MboRemote WOTarget= WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass", MboConstants.READONLY, false);
		WOTarget.setValue("relatedrecclass","MOCRQ", 11L);						
		WORELATEDRECORD.save();					
		//更新相關資料
		sr.getThisMboSet().save();

		//show warning
		Object params[] = {sr.getString("TICKETID")};
		MXApplicationException exp = new MXApplicationException("plusgcommon", "MOCRequestCreated",params);
	    ((MboSet)getThisMboSet()).addWarning(exp);
		
	}
	public void CREATEENRQ()throws RemoteException,MXException{
		String wonum = this.getString("WONUM");
		//依據工單號碼取得服務通知集
		SRSetRemote srSet = (SRSetRemote)getMboSet("$SR","SR","origrecordid='"+wonum+"'");
		SRRemote sr = (SRRemote) srSet.add();
		//填入ticketid
		String ticketid=getTicketID("ENRQ");
		sr.setValue("TICKETID",ticketid,11L);
		//填入應用程式代號
		sr.setValue("F_APPNAME","ENRQ");
		//填入設備編號
		sr.setValue("ASSETNUM",this.getString("ASSETNUM"));
		//填入位置
		sr.setValue("LOCATION",this.getString("LOCATION"));
		//增加回寫
		sr.setValue("origrecordclass",this.getString("WOCLASS"),11L);
		sr.setValue("origrecordid",wonum,11L);
		//填入class
		sr.setValue("class","ENRQ");
		//清除異常原因設為可為空
		sr.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		sr.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
		sr.setValueNull("PROBLEMCODE",11L);
		MboSetRemote personset = getMboSet("person", "PERSON", "personid='" + this.getUserInfo().getPersonId()+"'");
		MboRemote  person = personset.getMbo(0);
		//申請單位=>該申請人所屬部門
		sr.setValue("F_APPLYDEPT", person.getString("F_DEPT"), NOACCESSCHECK);
		
		//更新關聯資料 
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11L);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11L);
		relatedRec.setValue("relatedreckey", wonum, 11L);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11L);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11L);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11L);
		relatedWoSet.save();
		MboSetRemote WORELATEDRECORD= sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD",
				"relatedreckey='"+sr.getString("TICKETID")+"' and recordkey='"+getString("WONUM")+"'");
		
		MboRemote WOTarget= WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass", MboConstants.READONLY, false);
		WOTarget.setValue("relatedrecclass","ENRQ", 11L);						
		WORELATEDRECORD.save();					
		//更新相關資料
		sr.getThisMboSet().save();

		//show warning
		Object params[] = {sr.getString("TICKETID")};
		
		MXApplicationException exp = new MXApplicationException("plusgcommon", "ENRQCreated",params);
	    ((MboSet)getThisMboSet()).addWarning(exp);
		
	}
	private String getTicketID(String appName) throws RemoteException, MXException
	{
		String ticketid = null;
		String key = null;
		String prefix = null;
		MboSetRemote mboSet =null;
		
			if ("MOCRQ".equals(appName))
			{
				key ="F_MOCID";
				prefix= "M";
			}else if("INSPTK".equals(appName))
			{
				key="F_INSPTKID";
				prefix ="I";
			}
			else if("INSPRP".equals(appName))
			{
			key="F_INSPRPID";
			prefix ="R";
			}

			else if("ENRQ".equals(appName))
			{
			key="F_ENRQID";
			prefix ="E";
			}
			//新增一筆以觸發autokey取號
			mboSet =getMboSet("$"+key,key,key+"=~NOTHING~");
			mboSet.add();
			
			MboSetRemote autokeySet = getMboSet("$AUTOKEY", "AUTOKEY", "AUTOKEYNAME='" + key + "'");
			if(!autokeySet.isEmpty()) 
			{	
				MboRemote autokeyRemote = autokeySet.getMbo(0);
				String seed = autokeyRemote.getString("SEED");
				seed = seed.replaceAll(",","");
				ticketid = prefix + StringUtil.formatDigit(seed, 8);
			}
			
		return ticketid;
	}

	/** 
	 * 依據工單號碼共8碼,自動編號<br>
	 */
	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		String orgid = this.getString("ORGID");
		String siteid = this.getString("SITEID"); 
		MboSetRemote autokeySet = getMboSet("$AUTOKEY", "AUTOKEY", "ORGID='" + orgid + "' AND SITEID='" + siteid + "' AND AUTOKEYNAME='WORKORDERNUM'");
		if(!autokeySet.isEmpty())
		{	
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			String seed = autokeyRemote.getString("SEED");
			seed = seed.replaceAll(",","");
			this.setValue("WONUM", "W" + StringUtil.formatDigit(seed, 8), 11L);
		}
	}

	/***
	 * 由於多了一層清單並非所有使用者均有權限看到<br>
	 * 所以當取值於失靈層與碼層時，若所取出之值均為空集合，則將清單層所選定之資料新增至所需層內<br>
	 * failListSet：清單層之內容<br>
	 * 
	 * exception:MXException<br>
	 * 
	 * **/

	@Override
	public void copyFailListToReportSet(MboSetRemote failListSet)throws MXException, RemoteException
	{
		if(this.isNull("FailureCode"))
		{
			for(int i = 0; i < failListSet.count();i++)
			{
				MboRemote sourceMbo = failListSet.getMbo(i);
				if((!sourceMbo.toBeDeleted()) && (sourceMbo.isSelected()))
				{
					this.setValue("FailureCode",sourceMbo.getString("FailureCode"));
					return;
				}
			} // end for
		}
		else
		{
			MboSetRemote failReportSet = getMboSet("FAILUREREPORT");
			String srcAttributes[] = {"FailureCode"};
			String destAttributes[] = {"FailureCode"};
			failReportSet.copy(failListSet, srcAttributes, destAttributes);
			if(failReportSet.count() > 1 )
			{
				((FailureReportSet)failReportSet).register(failReportSet.count()-1);
				((FailureReportSet)failReportSet).refreshFRCodes();
			}
		} //end if isNull
	} //end copyFailListToReportSet

	/***
	 * 由於多了一層清單並非所有使用者均有權限看到<br>
	 * 所以當取值於失靈層與碼層時，若所取出之值均為空集合，則將清單層所選定之資料新增至所需層內<br>
	 * 
	 * exception:MXException,RemoteException<br>
	 * 
	 * **/

	@Override
	public MboSetRemote getFailListForReport() throws MXException,RemoteException
	{
		MboSetRemote failListSet = null;
		if (this.isNull("FailureCode"))
		{
			failListSet = getMboSet("$TopFailureList", "FAILURELIST", "Parent is null and orgid=:orgid");
		}
		else if (this.isNull("ProblemCode"))
		{
			failListSet = getMboSet("WOFAILLIST");
		}
		else
		{
			MboSetRemote failReportSet = getMboSet("FAILUREREPORT");
			int rplevel = failReportSet.count() - 1;
			MboRemote failReport = failReportSet.getMbo(rplevel);
			while(failReport != null && rplevel >=0 && failReport.toBeDeleted())
			{
				rplevel--;
				failReport = failReportSet.getMbo(rplevel);
			}
			failListSet = failReport.getMboSet("FAILURELIST");
		} //end if
		return failListSet;
	} //end getFailListForReport
	
	//匯出工單報表為PDF並自動列印
	public void exportReport2PDF(String reportName, String reportOutputFileName,String printerName)
	{
	
		   try
		   {
			   MXServer mxServer = MXServer.getMXServer();
			   SecurityService securityServiceRemote = (SecurityService)mxServer.lookup("SECURITY");
			   UserInfo reportScheduledUserInfo = securityServiceRemote.authenticateUser("maxadmin", true);
			   reportScheduledUserInfo.setLocale(new Locale("zh", "TW", ""));
			   reportScheduledUserInfo.setTimeZone("Asia/Taipei");
			   reportScheduledUserInfo.setLangCode("zh");
			   ReportParameterData parameterData = new ReportParameterData();
			   parameterData.addParameter("wonum",this.getString("WONUM"));
			   parameterData.addParameter("siteid",this.getString("SITEID"));
			   HashMap additionalInfoMap = new HashMap();
			   ScheduledReportUsageLogNotifier sReportUsageLogNotifier = new ScheduledReportUsageLogNotifier();
			   sReportUsageLogNotifier.setUserInfo(reportScheduledUserInfo);
			   additionalInfoMap.put("USAGELOGNOTIFIER", sReportUsageLogNotifier); 
			   ReportAdminService reportAdminService = (ReportAdminService)mxServer.lookup("BIRTREPORT");
			   String tempRunFolder = ReportRuntimeTempLocation.getReportsLocation();
			   ReportAdminService.createUniqueTempFolder(tempRunFolder);
			   byte[] reportOutput = reportAdminService.runReport(reportScheduledUserInfo, reportName, this.getThisMboSet().getApp(), parameterData, reportOutputFileName, "pdf",additionalInfoMap);
			   FileOutputStream fos = null;
			   String saveFileName = new StringBuilder("c:\\").append(reportOutputFileName).toString();//存檔路徑及檔名
			   fos = new FileOutputStream(saveFileName);         
			   fos.write(reportOutput);
			   fos.close();
			   System.out.println("Auto Print PDF File Start");
			   printFile(saveFileName,printerName);
			   System.out.println("Auto Print PDF File End:");
		   } 
		   catch (Exception e)
		   {	    
			   e.printStackTrace();
		   }
		
	}
	public void printFile(String filename,String printerName) throws PrinterException, IOException {
		try {	
			System.out.println("filename:"+filename);
			System.out.println("printerName:"+printerName);
			System.out.println("Step1:");
			Runtime.getRuntime().exec(new String[] {"c:\\Foxit Software\\Foxit Reader\\Foxit Reader.exe", "-t", filename, printerName}); 
			System.out.println("Step2:");	
			System.out.println("cmd.exe /C \"c:\\Foxit Software\\Foxit Reader\\Foxit Reader.exe\" -t " + filename + " " + printerName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
    public void changeStatus(String status, Date startDate, String memo,  long accessModifier)throws MXException,RemoteException
    {
		if ( getThisMboSet().getApp()!=null && getThisMboSet().getApp().equals("PLUSGWO")){
			//CM工單關閉前要先填寫異常回報
			if (status.equals("CLOSE") && "CM".equals(this.getString("F_WORKTYPE"))){
		    	MboSetRemote change=this.getMboSet("$f_assetstatus", "f_assetstatus", "WONUM='"+getString("WONUM")+"'");
		    	int change1=change.count();
		    	if (change1==0&&!this.getBoolean("F_ISNOMORE")){
                  throw new MXApplicationException("工單", "未作異常彙報"); 
		    	  }
		      }
			//M50由工單產生之工單轉為PLANING時,匯出工單報表並自動列印
			if (status.equals("PLANING") && "WORKORDER".equals(this.getString("ORIGRECORDCLASS")) && "M50".equals(this.getString("siteid"))){
				File folder = new File("c:\\");
				Calendar date = Calendar.getInstance();
				String day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
				File[] list = folder.listFiles();
				//清除非當日產生之PDF檔
				for (int i=0;i<list.length;i++){
					if (list[i].getName().endsWith(".pdf") && !list[i].getName().startsWith(day+"Workorder")
							&& !list[i].getName().startsWith(day+"SR")){
						list[i].delete();
					}
				}
				MboSetRemote fdept=this.getMboSet("$F_DEPT", "F_DEPT", "DEPTID='"+getString("F_DEPT")+"'");
				MboRemote fdept1 = fdept.getMbo(0);
				String printerName = fdept1.getString("PRINTERNAME");
				Random randnum = new Random();
				int num = randnum.nextInt(10000);
				String PDFname = day+"Workorder"+num+".pdf";
				exportReport2PDF("WORKORDER_D.rptdesign", PDFname, printerName);
			}
			//結案時將替換料件資料更新至設備子單元/MI
			if (status.equals("CLOSE") && isBasedOn("WORKORDER")) {
				String assetnum=getString("ASSETNUM");
				MboSetRemote matusets=this.getMboSet("SHOWACTUALMATERIAL");
				for ( int i=0; i<matusets.count(); i++ )
				{
					MboRemote matu = matusets.getMbo(i);
					String replaceItemnum = matu.getString("F_REPLITEMNUM");
					String f_subunit = matu.getString("F_SUBUNIT");
					String f_mi = matu.getString("F_MI");
					String itemnum = matu.getString("ITEMNUM");
					String vendor = matu.getString("F_VENDOR");
					String f_mfgmodel = matu.getString("F_MFGMODEL");
					String ser = matu.getString("F_SER");
					String f_ammiid = matu.getString("F_AMMIID");
					f_ammiid = f_ammiid.replaceAll(",","");
					if (replaceItemnum!=null && !replaceItemnum.equals("") && f_subunit!=null && !f_subunit.equals(""))
					{
						if (f_mi!=null && !f_mi.equals(""))
						{
							MboSetRemote miSets=getMboSet("$F_AMMI", "F_AMMI", "ASSETNUM='"+assetnum+"' and ITEMNUM='"+replaceItemnum+"' and SUBUNIT='"+f_subunit+"' and MI='"+f_mi+"' and F_AMMIID="+f_ammiid);
							if (miSets.count()!=1){
								throw new MXApplicationException("workorder", "NoMatchMI");
							}
							MboRemote mi = miSets.getMbo(0);
							mi.setValue("SUBUNIT", f_subunit, NOACCESSCHECK);
							mi.setValue("MI", f_mi, NOACCESSCHECK);
							mi.setValue("ITEMNUM", itemnum, NOACCESSCHECK);
							mi.setValue("MANUFACTURER", vendor, NOACCESSCHECK);
							mi.setValue("F_MFGMODEL", f_mfgmodel, NOACCESSCHECK);
							mi.setValue("SER", ser, NOACCESSCHECK);
						}
						else
						{
							MboSetRemote subunitSets=getMboSet("$F_AMSUBUNIT", "F_AMSUBUNIT", "ASSETNUM='"+assetnum+"' and ITEMNUM='"+replaceItemnum+"' and SUBUNIT='"+f_subunit+"'");
							if (subunitSets.count()==1){
								MboRemote subunit = subunitSets.getMbo(0);
								subunit.setValue("SUBUNIT", f_subunit, NOACCESSCHECK);
								subunit.setValue("ITEMNUM", itemnum, NOACCESSCHECK);
								subunit.setValue("MANUFACTURER", vendor, NOACCESSCHECK);
								subunit.setValue("F_MFGMODEL", f_mfgmodel, NOACCESSCHECK);
								subunit.setValue("SER", ser, NOACCESSCHECK);
							}
						}
					}
				}
			}
		}  
		super.changeStatus(status, startDate, memo, accessModifier);
		if (status.equals("CLOSE") && isBasedOn("WORKORDER")) {
			//檢查多擇設備位置是否有RBI項目
			MboSetRemote multiAssLocciSet=this.getMboSet("MULTIASSETLOCCI");
		     if (multiAssLocciSet.count() >0 )
		     {
		    	boolean isRBI=false;
		    	for ( int i=0; i<multiAssLocciSet.count(); i++ )
			    {
				   MboRemote asslocci = multiAssLocciSet.getMbo(i);
				    if (asslocci.getBoolean("F_RBI_ULTRAPIPE"))
					    {
					    	isRBI=true;
					    	break;
					    }
				 }
		    	if (isRBI) rbiInspRet();
			  }
		}
		this.setValue("HistoryFlag", false,11L);
		
    }
    
    //將庫存預留料件帶入實際領料
	@Override
	public void copyInvresvItemsToMatUseSet(MboSetRemote InvresvItemSet) throws MXException, RemoteException
    {		
		MboSetRemote actMatSet = this.getMboSet("MATUSETRANS");
		CustMatUseTransSetRemote actMatSetRemote =(CustMatUseTransSetRemote)actMatSet;	
		actMatSetRemote.copyInvReserveSet(InvresvItemSet);
    }
    
    //服務通知產生之工單結案後,呼叫MIS預存程序更新RBI巡檢結果
    public void rbiInspRet() throws MXException, RemoteException{
     
    	Connection con=null;
    	CallableStatement cs=null;
    	
    	if ("SR".equals(getString("ORIGRECORDCLASS"))&&"CLOSE".equals(getString("STATUS"))) { 
    		String wonum=getString("WONUM");
    		if (!"".equals(wonum)&&wonum!=null){
                try
                {
                	System.out.println("取得連線開始");
    				con = DBUtil.getMISConnection();
    				System.out.println("取得連線成功");
    				if(con == null) {
    					throw new MXApplicationException("system", "dbconnectionnull");
    				}
    				cs = con.prepareCall("{call sp_ultrapipe_rbi_002(?)}");
    				cs.setString(1, wonum);
    				cs.execute();
    				System.out.println("Call SP_Ultrapipe_rbi_002(" + wonum + ")");
    			}
    			catch (SQLException e)
    			{
    				e.printStackTrace();
    			}
    			finally
    			{
    				try
    				{
    					if (cs != null) cs.close();
    					if (con != null) con.close();
    				}
    				catch (SQLException e1)
    				{
    					e1.printStackTrace();
    				}
    			}
            }
    	}
    }
    
    public void transServAddModify() throws Exception
    {
    	MboSetRemote workRequestSet = this.getMboSet("F_WORK_REQUEST");
    	for(int i=0;i<workRequestSet.count();i++){
    		MboRemote workRequest = workRequestSet.getMbo(i);
    		String itemno = workRequest.getString("WORK_REQUESTID");
    		itemno = itemno.substring(0, itemno.indexOf("-"));
    		System.out.println(new String(new StringBuilder("ITEMNO ==> ").append(itemno)));
    		String itemdesc = workRequest.getString("F_WORK_REQUEST.DESCRIPTION");
    		if (itemdesc.toString().startsWith("A"))
    		{
        		System.out.println(new String(new StringBuilder("ITEMDESC ==> A-").append(itemdesc.substring(itemdesc.indexOf("-")+1, itemdesc.lastIndexOf("-")))));
        		System.out.println(new String(new StringBuilder("ITEMDETAIL ==> ").append(itemdesc)));
    		}
    		else if (itemdesc.toString().startsWith("D"))
    		{
        		System.out.println(new String(new StringBuilder("ITEMDESC ==> D-").append(itemdesc.substring(itemdesc.indexOf("-")+1, itemdesc.lastIndexOf("-")))));
        		System.out.println(new String(new StringBuilder("ITEMDETAIL ==> ").append(itemdesc)));
    		}
    		else
    		{
        		System.out.println(new String(new StringBuilder("ITEMDESC ==> ").append(itemdesc)));
    		}
    	}
    }
    
    /**
	 * 複製工單時一併複製F_WORK_REQUEST
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException
	{
		MboRemote newMboRemote = super.duplicate();
		
		MboSetRemote sourceSet=this.getMboSet("F_WORK_REQUEST");
	    MboSetRemote targetSet =newMboRemote.getMboSet("F_WORK_REQUEST");
	    for(int i=0;i<sourceSet.count();i++){
	    	MboRemote source = sourceSet.getMbo(i);
	    	MboRemote target = targetSet.add();
	    	target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
		}
		
		return newMboRemote;
	}

	public void writeToIface() throws Exception {
		
		//1.取A_ASSET_BOUNDARY資料
		Connection conn = null;
		try{
				conn = DBUtil.getMaximoConnection();
				conn.setAutoCommit(false);
				Statement statement = conn.createStatement();
				String sql = "select * from a_asset_boundary";
				Vector vec = DBUtil.executeQuery2(conn, statement, sql);
				for (int i=0;i<vec.size();i++){
					Hashtable hash = (Hashtable)vec.get(i);
					String item14 = hash.get("A14").toString();
					String item18 = hash.get("A18").toString();
					String item23 = hash.get("A23").toString();
					
					//1.1判斷料件主檔,主件1是否存在
					MboSetRemote itemSet = getMboSet("$ITEM", "ITEM", "itemnum='"+item14+"'");
					if (itemSet.isEmpty()){//2.1若不存在則將該料件帶入
						MboSetRemote itemInitSet = getMboSet("$F_ITEM_INIT", "F_ITEM_INIT", "itemnum='"+item14+"'");
						if (!itemInitSet.isEmpty()){
							MboRemote itemInit = itemInitSet.getMbo(0);
							String sql2 = "select * from mxinvbal_iface where itemnum='"+item14+"' order by transid desc";
							Vector vec2 = DBUtil.executeQuery2(conn, statement, sql2);
							Hashtable hash2 = null;
							if (vec2.size()>0) hash2 = (Hashtable)vec2.get(0);
							
							//將主檔資料寫入ITEM
							MboRemote item = itemSet.add();
							item.setValue("ITEMNUM", item14,NOACCESSCHECK);
							item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"),NOACCESSCHECK);
							item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"),NOACCESSCHECK);
							item.setValue("F_MTKD", itemInit.getString("F_MTKD"),NOACCESSCHECK);
							item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"),NOACCESSCHECK);
							item.setValue("ITEMSETID", "ITEMSET1",NOACCESSCHECK);
							item.setValue("LOTTYPE", "NOLOT",NOACCESSCHECK);
							item.setValue("ITEMTYPE", "ITEM",NOACCESSCHECK);
							item.setValue("ITEMTYPE", "ITEM",NOACCESSCHECK);
							item.setValue("ISKIT", false,NOACCESSCHECK);
							item.setValue("status", "ACTIVE", NOACCESSCHECK);   
							item.setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
							itemSet.save();
							
							//將庫存資料寫入INVENTORY
							if(hash2!=null)
							{	
								MboSetRemote inventorySet = item.getMboSet("INVENTORY");
								MboRemote inventory = inventorySet.add();
								inventory.setValue("ITEMNUM", item14);
								inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
								inventory.setValue("ITEMSETID", "ITEMSET1");
								inventory.setValue("SITEID", hash2.get("SITEID").toString());
								inventory.setValue("ORGID", hash2.get("ORGID").toString());
								inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
								inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
								inventory.setValue("status", "ACTIVE", NOACCESSCHECK);  
								inventory.setValue("OWNERSYSID", "MIS");
								inventorySet.save();
								
								MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
								if (!invCostSet.isEmpty()){
									MboRemote invCost = invCostSet.getMbo(0);
									invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
								}else{
									MboRemote invCost = invCostSet.add();
									invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
								}
								invCostSet.save();
								
								MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");
								MboRemote invBal = invBalSet.add();
								invBal.setValue("ITEMNUM", item14);
								invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
								invBal.setValue("ITEMSETID", "ITEMSET1");
								invBal.setValue("SITEID", hash2.get("SITEID").toString());
								invBal.setValue("ORGID", hash2.get("ORGID").toString());
								invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
								invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
								invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
								invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
								invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
								invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
								invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
								invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
								invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
								invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
								invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
								invBal.setValue("F_UN", hash2.get("F_UN").toString());
								invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
								invBal.setValue("OWNERSYSID", "MIS");
								invBalSet.save();
							}
						}
					}
					
					//1.2判斷料件主檔,主件2是否存在
					itemSet = getMboSet("$ITEM", "ITEM", "itemnum='"+item18+"'");
					if (itemSet.isEmpty()){//2.1若不存在則將該料件帶入
						MboSetRemote itemInitSet = getMboSet("$F_ITEM_INIT", "F_ITEM_INIT", "itemnum='"+item18+"'");
						if (!itemInitSet.isEmpty()){
							MboRemote itemInit = itemInitSet.getMbo(0);
							String sql2 = "select * from mxinvbal_iface where itemnum='"+item18+"' order by transid desc";
							Vector vec2 = DBUtil.executeQuery2(conn, statement, sql2);
							Hashtable hash2 = null;
							if (vec2.size()>0) hash2 = (Hashtable)vec2.get(0);
							
							//將主檔資料寫入ITEM
							MboRemote item = itemSet.add();
							item.setValue("ITEMNUM", item18,NOACCESSCHECK);
							item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"),NOACCESSCHECK);
							item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"),NOACCESSCHECK);
							item.setValue("F_MTKD", itemInit.getString("F_MTKD"),NOACCESSCHECK);
							item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"),NOACCESSCHECK);
							item.setValue("ITEMSETID", "ITEMSET1",NOACCESSCHECK);
							item.setValue("LOTTYPE", "NOLOT",NOACCESSCHECK);
							item.setValue("ITEMTYPE", "ITEM",NOACCESSCHECK);
							item.setValue("ITEMTYPE", "ITEM",NOACCESSCHECK);
							item.setValue("ISKIT", false,NOACCESSCHECK);
							item.setValue("status", "ACTIVE", NOACCESSCHECK);   
							item.setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
							itemSet.save();
							
							//將庫存資料寫入INVENTORY
							if(hash2!=null)
							{	
								MboSetRemote inventorySet = item.getMboSet("INVENTORY");
								MboRemote inventory = inventorySet.add();
								inventory.setValue("ITEMNUM", item18);
								inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
								inventory.setValue("ITEMSETID", "ITEMSET1");
								inventory.setValue("SITEID", hash2.get("SITEID").toString());
								inventory.setValue("ORGID", hash2.get("ORGID").toString());
								inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
								inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
								inventory.setValue("status", "ACTIVE", NOACCESSCHECK);  
								inventory.setValue("OWNERSYSID", "MIS");
								inventorySet.save();
								
								MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
								if (!invCostSet.isEmpty()){
									MboRemote invCost = invCostSet.getMbo(0);
									invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
								}else{
									MboRemote invCost = invCostSet.add();
									invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
								}
								invCostSet.save();
								
								MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");
								MboRemote invBal = invBalSet.add();
								invBal.setValue("ITEMNUM", item18);
								invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
								invBal.setValue("ITEMSETID", "ITEMSET1");
								invBal.setValue("SITEID", hash2.get("SITEID").toString());
								invBal.setValue("ORGID", hash2.get("ORGID").toString());
								invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
								invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
								invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
								invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
								invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
								invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
								invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
								invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
								invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
								invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
								invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
								invBal.setValue("F_UN", hash2.get("F_UN").toString());
								invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
								invBal.setValue("OWNERSYSID", "MIS");
								invBalSet.save();
							}
						}
					}
				
					//1.3判斷料件主檔,主件3是否存在
					itemSet = getMboSet("$ITEM", "ITEM", "itemnum='"+item23+"'");
					if (itemSet.isEmpty()){//2.1若不存在則將該料件帶入
						MboSetRemote itemInitSet = getMboSet("$F_ITEM_INIT", "F_ITEM_INIT", "itemnum='"+item23+"'");
						if (!itemInitSet.isEmpty()){
							MboRemote itemInit = itemInitSet.getMbo(0);
							String sql2 = "select * from mxinvbal_iface where itemnum='"+item23+"' order by transid desc";
							Vector vec2 = DBUtil.executeQuery2(conn, statement, sql2);
							Hashtable hash2 = null;
							if (vec2.size()>0) hash2 = (Hashtable)vec2.get(0);
							
							//將主檔資料寫入ITEM
							MboRemote item = itemSet.add();
							item.setValue("ITEMNUM", item23,NOACCESSCHECK);
							item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"),NOACCESSCHECK);
							item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"),NOACCESSCHECK);
							item.setValue("F_MTKD", itemInit.getString("F_MTKD"),NOACCESSCHECK);
							item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"),NOACCESSCHECK);
							item.setValue("ITEMSETID", "ITEMSET1",NOACCESSCHECK);
							item.setValue("LOTTYPE", "NOLOT",NOACCESSCHECK);
							item.setValue("ITEMTYPE", "ITEM",NOACCESSCHECK);
							item.setValue("ITEMTYPE", "ITEM",NOACCESSCHECK);
							item.setValue("ISKIT", false,NOACCESSCHECK);
							item.setValue("status", "ACTIVE", NOACCESSCHECK);   
							item.setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
							itemSet.save();
							
							//將庫存資料寫入INVENTORY
							if(hash2!=null)
							{	
								MboSetRemote inventorySet = item.getMboSet("INVENTORY");
								MboRemote inventory = inventorySet.add();
								inventory.setValue("ITEMNUM", item23);
								inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
								inventory.setValue("ITEMSETID", "ITEMSET1");
								inventory.setValue("SITEID", hash2.get("SITEID").toString());
								inventory.setValue("ORGID", hash2.get("ORGID").toString());
								inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
								inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
								inventory.setValue("status", "ACTIVE", NOACCESSCHECK);  
								inventory.setValue("OWNERSYSID", "MIS");
								inventorySet.save();
								
								MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
								if (!invCostSet.isEmpty()){
									MboRemote invCost = invCostSet.getMbo(0);
									invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
								}else{
									MboRemote invCost = invCostSet.add();
									invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), NOACCESSCHECK);
								}
								invCostSet.save();
								
								MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");
								MboRemote invBal = invBalSet.add();
								invBal.setValue("ITEMNUM", item23);
								invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
								invBal.setValue("ITEMSETID", "ITEMSET1");
								invBal.setValue("SITEID", hash2.get("SITEID").toString());
								invBal.setValue("ORGID", hash2.get("ORGID").toString());
								invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
								invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
								invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
								invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
								invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
								invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
								invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
								invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
								invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
								invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
								invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
								invBal.setValue("F_UN", hash2.get("F_UN").toString());
								invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
								invBal.setValue("OWNERSYSID", "MIS");
								invBalSet.save();
							}
						}
					}
					
				}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (conn!=null) conn.close();
		}
	}

	public void copyStdServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException{
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE") ;
		Vector vec = serviceItemSet.getSelection();
		for ( int xx=0; xx<vec.size(); xx++ )
		{
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			MboRemote wpService = wpSerSet.addAtEnd() ;
			wpService.setValue("LINETYPE", "SERVICEITEM");
			wpService.setValue("F_EOSITEM", sourceMbo.getString("ITEMNUM"), MboConstants.NOVALIDATION);
			wpService.setValue("F_CATEGORY", sourceMbo.getString("F_CATEGORY"));
			wpService.setValue("F_UN", sourceMbo.getString("F_UN"));
			wpService.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
		}
	}
	public void copySelfServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException{
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE") ;
		Vector vec = serviceItemSet.getSelection();
		for ( int xx=0; xx<vec.size(); xx++ )
		{
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			MboRemote wpService = wpSerSet.addAtEnd() ;
			wpService.setValue("LINETYPE", "SERVICE");
			wpService.setValue("F_EOSITEM", sourceMbo.getString("ITEMNUM"), MboConstants.NOVALIDATION);
			wpService.setValue("F_CATEGORY", sourceMbo.getString("F_CATEGORY"));
			wpService.setValue("F_UN", sourceMbo.getString("F_UN"));
			wpService.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
		}
	}

	
	//若從委外合約產生服務料件，則帶入委外合約行號
	public void copyContractServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException{
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE") ;
		Vector vec = serviceItemSet.getSelection();
		for ( int xx=0; xx<vec.size(); xx++ )
		{
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			MboRemote wpService = wpSerSet.addAtEnd() ;
			wpService.setValue("LINETYPE", "SERVICE");
			wpService.setValue("F_CONTRACT", sourceMbo.getString("CONTRACTNUM"));
			wpService.setValue("ITEMNUM", sourceMbo.getString("ITEMNUM"));
			wpService.setValue("F_CTLINENUM", sourceMbo.getString("CONTRACTLINENUM"));
			wpService.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
			wpService.setValue("ORDERUNIT", sourceMbo.getString("ORDERUNIT"));
			wpService.setValue("UNITCOST", sourceMbo.getString("UNITCOST"),NOACCESSCHECK);
		}
	}
	
	public void copyContractServiceItemsToServTrans(MboSetRemote serviceItemSet) throws MXException, RemoteException{
		MboSetRemote servTransSet = this.getMboSet("F_SHOWACTUALSERVICE") ;
		Vector vec = serviceItemSet.getSelection();
		for ( int xx=0; xx<vec.size(); xx++ )
		{
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			MboRemote servRecTrans = servTransSet.addAtEnd() ;
			servRecTrans.setValue("LINETYPE", "SERVICE");
			servRecTrans.setValue("F_CONTRACT", sourceMbo.getString("CONTRACTNUM"));
			servRecTrans.setValue("ITEMNUM", sourceMbo.getString("ITEMNUM"));
			servRecTrans.setValue("F_CTLINENUM", sourceMbo.getString("CONTRACTLINENUM"));
			servRecTrans.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
			servRecTrans.setValue("POLINE.ORDERUNIT", sourceMbo.getString("ORDERUNIT"),NOACCESSCHECK);
			servRecTrans.setValue("UNITCOST", sourceMbo.getString("UNITCOST"),NOACCESSCHECK);
			servRecTrans.setValue("CURRENCYUNITCOST", sourceMbo.getString("UNITCOST"),NOACCESSCHECK);
		}
	}
	public void copyWorkRequest(MboSetRemote sourceSets)throws MXException, RemoteException{
		MboRemote mbo = this;
		System.out.println(new String(new StringBuilder("mbo ==> ").append(mbo)));
		String ownerTable = "WORKORDER";
		String ownerId = this.getString("wonum");
		System.out.println(new String(new StringBuilder("s0 ==> ").append(ownerTable)));
		System.out.println(new String(new StringBuilder("s1 ==> ").append(ownerId)));
		
		Vector vec = sourceSets.getSelection();
		System.out.println(new String(new StringBuilder("vec ==> ").append(vec.size())));
		MboSetRemote targetSets = this.getMboSet("F_WORK_REQUEST");
		System.out.println(new String(new StringBuilder("targetSets ==> ").append(targetSets.count())));
		for (int i = 0; i < vec.size(); i++)
	    {
			MboRemote source = (MboRemote)vec.get(i);
			MboRemote target = targetSets.add();
			System.out.println(new String(new StringBuilder("value ==> ").append(source.getString("VALUE"))));
			target.setValue("WORK_REQUESTID", source.getString("VALUE"));
			target.setValue("OWNER_ID", ownerId);
			target.setValue("OWNER_TABLE", ownerTable);
	    }
	}
}
