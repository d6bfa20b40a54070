/*
 * Status lookup for service-request applications that reads values from the SRSTATUS synonym
 * domain and maps the chosen VALUE into STATUS. The application name is captured once at
 * construction, and getList uses it to limit which status values are offered. Applications not
 * named in getList see every SRSTATUS value.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Operator Field
 * 设定状态列表的值
 */

public class FldStatus extends MAXTableDomain
{

    /**
     * Set in the constructor from the record's set; getList compares it against fixed application
     * names.
     */
    public String appName = "";
    /**
     * 增强功能字段
     * 
     * @param mbv
     * @throws RemoteException
     */
    public FldStatus(MboValue mbv) throws RemoteException
    {
        super(mbv);
        appName = getMboValue().getMbo().getThisMboSet().getApp();
        // 重设domainid
        setRelationship("SYNONYMDOMAIN", "domainid='SRSTATUS'");
        // 设定lookup list的相应关联
        String akey[] =
        { "STATUS" };
        String dkey[] =
        { "VALUE" };
        setLookupKeyMapInOrder(akey, dkey);
    }
    
    /**
     * Builds the filter from the captured application name and passes it to the parent list query.
     * INSPTK and INSPRP share one list, and at most one branch can match because the names differ.
     */
    @Override
    public MboSetRemote getList() throws MXException, RemoteException 
    {
        // 筛选条件
        String sqlStr = "domainid='SRSTATUS'";
        
        // 根据应用模板显示不同的状态列表值
            // 报修态列表
        if("SR".equals(appName)){
            sqlStr += " and Value in('CANCEL','CLOSED','HISTEDIT','COMP','INPROG','NEW','RETURN','QUEUED','RESOLVED')";
        	}
        if("MOCRQ".equals(appName))
    	  {
          // 改变searchConditon
          sqlStr += " and Value in('CANCEL','CLOSED','HISTEDIT','APPROVED','APPROVING','COMP','SUPPLY','NEW','PENDING','REVIEWING','COMP2','DESIGN','MAT','ENG')";
        
    	  }
        if("ENRQ".equals(appName)){
            // 改变searchConditon
            sqlStr += " and Value in('CANCEL','CLOSED','HISTEDIT','APPROVED','APPROVING','NEW','PENDING','REVIEWING','COMP2','DESIGN','MAT','ENG')";
        
    	}
         if("INSPTK".equals(appName)){
            // 改变searchConditon
            sqlStr += " and Value in('CANCEL','CLOSED','HISTEDIT','APPROVED','APPROVING','FEEDBACK','NOTIFIED','NEW','RETURN')";
        
    	}
         if("INSPRP".equals(appName)){
            // 改变searchConditon
            sqlStr += " and Value in('CANCEL','CLOSED','HISTEDIT','APPROVED','APPROVING','FEEDBACK','NOTIFIED','NEW','RETURN')";
       }
        
       // 重设查询条件
       setListCriteria(sqlStr);
       // 调用操作
       return super.getList();
    
    }
}
