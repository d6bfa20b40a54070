/*
 * Lists escalation status records whose status is the internal error value, as one collection
 * resource with a member per record. handleRequest creates the collection and passes it to
 * handleforEscalation, which picks the tenant scope. Without multi-tenancy it queries once with no
 * tenant code. With multi-tenancy and a current tenant context other than 2, it queries only if
 * the current tenant is registered with an active status. With tenant context 2 it walks every
 * active tenant, changes the thread's tenant context for each one and restores it afterwards.
 * Every query appends to the same collection.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

public class EscalationResourceHandler extends BaseResourceHandler
{

    public EscalationResourceHandler(BusResourceInfo resInfo, String contextURI)
    {
        super(resInfo, contextURI);
    }

    public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
        throws MXException, RemoteException
    {
        BusResourceCollection mapc = (BusResourceCollection) createThisResource(true);
        handleforEscalation(mapc, request.getUserInfo());
        return mapc;
    }
    
    private void handleforEscalation(BusResourceCollection brc,UserInfo userInfo) throws MXException, RemoteException
    {
      MXServer msr = MXServer.getMXServer();
      // Starts true and is cleared unless multi-tenancy is enabled and the current tenant context
      // equals 2, so only that combination takes the all-tenants branch.
      boolean checkAllTenants = true;
      if(!MXServer.isMTEnabled())
      {
        checkAllTenants = false;
      }
      else
      {
        int currentTenantId = MXServer.getTenantContext();
        if(currentTenantId != 2)
        {
          checkAllTenants = false;
        }
      }
      if(!checkAllTenants)
      {
        String tenantCode = null;
        if(MXServer.isMTEnabled())
        {
          MboSetRemote tenantRegSet = msr.getMboSet("tenantreg", userInfo);
          // If the current tenant's registration has no status mapped to ACTIVE, getMbo(0) returns
          // null and nothing is added, so the returned collection is empty.
          tenantRegSet.setWhere("tenantid="+MXServer.getTenantContext()+" and status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='ACTIVE')");
          tenantRegSet.reset();
          MboRemote tenantReg = tenantRegSet.getMbo(0);
          if(tenantReg != null)
          {
            tenantCode = tenantReg.getString("tenantcode");
            handleforEscalationErrorLogForTenant(msr,brc,tenantCode);
          }
        }
        else
        {
          handleforEscalationErrorLogForTenant(msr,brc,null);
        }
      }
      else
      {
        // The loop switches the tenant context for each tenant; the finally block puts the saved
        // id back on success or failure, so the caller keeps its own context.
        int oldTenantId = MXServer.getTenantContext();
        try{
          MboSetRemote tenantRegSet = msr.getMboSet("tenantreg", userInfo);
          tenantRegSet.setWhere("status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='ACTIVE')");
          tenantRegSet.reset();
          int index = 0;
          MboRemote tenantReg = null; 
          // The post-increment reads rows 0, 1, 2 and so on until getMbo returns null past the
          // last row.
          while((tenantReg = tenantRegSet.getMbo(index++))!=null)
          {
            MXServer.setTenantContext(userInfo, tenantReg.getInt("tenantid"));
            handleforEscalationErrorLogForTenant(msr,brc,tenantReg.getString("tenantcode"));
          }
        }catch(MXException e)
        {
          // An MXException stops the walk and is passed on to the caller.
          e.printStackTrace();
          throw e;
        }
        finally
        {
          MXServer.setTenantContext(userInfo, oldTenantId);
        }
      }
    }
    
    private void handleforEscalationErrorLogForTenant(MXServerRemote msr,BusResourceCollection brc,String tenantCode)throws MXException,RemoteException
    {
        MboSetRemote escstatus = msr.getMboSet("ESCSTATUS", MXServer.getMXServer().getSystemUserInfo());  
        // Translates the external value ERROR of the ESCSTATUS domain into its internal value, so
        // the where clause compares against what the status column holds.
        String error = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ESCSTATUS", "ERROR");
        String where = "status = '"+error+"'";
        SqlFormat sqlFormat = new SqlFormat(where);
        where = sqlFormat.format();
        escstatus.setWhere(where);
        escstatus.setFlag(39L, true);
        int count = escstatus.count();
        // Each row adds its resource to the collection first and then fills in its properties, so
        // rows from several tenants pile up in query order.
        for(int i=0;i<count;i++)
        {
          BusResource br  = new BusResource();
          brc.addResource(br);
          MboRemote mr = escstatus.getMbo(i);
          if(!MXServer.isMTEnabled())
          {
            br.setProperty("spi:objectName", mr.getString("OBJECTNAME"));
            br.setProperty("spi:statusMemo", mr.getString("STATUSMEMO"));
            br.setProperty("spi:escalation", mr.getString("ESCALATION"));
            br.setProperty("spi:statusDate", mr.getDate("STATUSDATE"));
          }
          else
          {
            // Only the multi-tenant branch adds spi:tenantCode; the other four properties are the
            // same in both branches.
            br.setProperty("spi:tenantCode", tenantCode);
            br.setProperty("spi:objectName", mr.getString("OBJECTNAME"));
            br.setProperty("spi:statusMemo", mr.getString("STATUSMEMO"));
            br.setProperty("spi:escalation", mr.getString("ESCALATION"));
            br.setProperty("spi:statusDate", mr.getDate("STATUSDATE"));
          }
        }
    }
}
