/*
 * Lists cron task instances with their implementing class, active flag and the last run and last
 * end times from TASKSCHEDULER. An optional filter comes from spi:taskName values in the where
 * clause. handleRequest builds the filter set, where null means no filtering, and passes it to
 * handleforCronTasks. That method either reads the current context only or walks every active
 * tenant, switching the tenant context for each one and restoring it in finally. Class names are
 * cached per task name, so crontaskdef is read once per task within each pass.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CronResourceHandler extends BaseResourceHandler
{
	public CronResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super (resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException 
	{
		Map<String, String[]> where = request.getWhere();
		BusResourceCollection mapc = (BusResourceCollection) createThisResource(true); 
		Set<String> set = null; 
	    if (where.size() > 0) 
	    { 
	        // The key is always "spi:taskName", even for lean JSON requests.
	        String[] qnames = where.get("spi:taskName"); 
	        // A where clause without spi:taskName leaves set null, which means every task is
	        // listed rather than none.
	        set = qnames == null ? null : new HashSet<String>(); 
	        for (String qName: qnames == null ? new String[0] : qnames) 
	        { 
	            set.add(qName); 
	        } 
	        // Related resources are added only when a where clause was given.
	        addRelatedResources(mapc, request); 
	        
	    } 	     
	    handleforCronTasks(mapc, request.getUserInfo(), set); 
	    return mapc;
	}	
	
	private void handleforCronTasks(BusResourceCollection brc, UserInfo userInfo,Set<String> set) throws MXException, RemoteException 
	{
	
		// decide whether the tasks of all tenants are to be listed
			boolean checkAllTenants = true; 
			if (!MXServer.isMTEnabled()) 
			{ 
				checkAllTenants = false; 
			} 
			else 
			{ 
				int currentTenantId = MXServer.getTenantContext(); 
				if (currentTenantId != 2) 
				{ 
					checkAllTenants = false; 
				} 
			}			
			if (!checkAllTenants) 
			{ 
				if (MXServer.isMTEnabled()) 
				{ 
					// it's an MT env
					MboSetRemote tenantRegSet = MXServer.getMXServer().getMboSet("tenantreg", userInfo); 
					tenantRegSet.setWhere("tenantid="+MXServer.getTenantContext()+" and status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='ACTIVE')"); 
					tenantRegSet.reset();
					tenantRegSet.close();
				}				
				MboSetRemote ci = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", userInfo);
				MboSetRemote ts = MXServer.getMXServer().getMboSet("TASKSCHEDULER", userInfo);
				MboRemote def = null;	
				Map<String, String> cronDefClazz = new HashMap<String, String>();
				// Instances are read by index up to the counted size.
				int count = ci.count();
				for (int i = 0; i < count; i++) 
				{ 
					MboRemote mr = ci.getMbo(i);
					if(set == null || set.contains(mr.getString("CRONTASKNAME")))
					{
						// The first instance of a task name fetches its crontaskdef row; later
						// instances of the same name reuse the cached class name.
						if(!cronDefClazz.containsKey(mr.getString("CRONTASKNAME")))
						{
							def = mr.getMboSet("$$crontakdefinition", "crontaskdef", "crontaskname=:crontaskname").getMbo(0);
							cronDefClazz.put(mr.getString("CRONTASKNAME"), def.getString("classname"));
						}
						// For task "MYTASK" and instance "INST1" this builds the key
						// "MYTASK.INST1" and the clause taskname = 'MYTASK.INST1', which then
						// passes through SqlFormat.
						String task = (mr.getString("CRONTASKNAME")+"."+mr.getString("INSTANCENAME")); 
						String where = "taskname = '"+task+"'"; 
						SqlFormat sqlFormat = new SqlFormat(where);
						where = sqlFormat.format();
						// The one TASKSCHEDULER set is re-queried for each instance, so setWhere
						// must be followed by reset before getMbo(0) is read.
						ts.setWhere(where);
						ts.reset();
						BusResource br = new BusResource();
						brc.addResource(br);
						br.setProperty("spi:cronClass",new BusResource(getBusMember().createURI(asPath("classinfo/"+cronDefClazz.get(mr.getString("CRONTASKNAME"))))));
						br.setProperty("spi:taskName",mr.getString("CRONTASKNAME"));
						br.setProperty("spi:instanceName", mr.getString("INSTANCENAME"));
						br.setProperty("spi:active", mr.getBoolean("ACTIVE"));
						// With no scheduler row, getMbo(0) is null and lastRun and lastEnd are set
						// to null.
						br.setProperty("spi:lastRun",ts.getMbo(0)!=null?ts.getMbo(0).getDate("LASTRUN"):null);
						br.setProperty("spi:lastEnd",ts.getMbo(0)!=null?ts.getMbo(0).getDate("LASTEND"):null);														
					}
					
				}
				ci.close();
				ts.close();
				// Returning here skips the all-tenant path below.
				return;
			}
			// The caller's tenant context is saved so the finally block can restore it after the
			// loop switches tenants.
			int oldTenantId = MXServer.getTenantContext(); 
			try 
			{
				// get the list of the ACTIVE tenants
				MboSetRemote tenantRegSet = MXServer.getMXServer().getMboSet("tenantreg", userInfo); 
				tenantRegSet.setWhere("status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='ACTIVE')"); 
				tenantRegSet.reset(); 
				int tenantIndex = 0; 
				MboRemote tenantReg = null; 
				// Tenants are read by index until getMbo returns null, which marks the end of the
				// set.
				while ((tenantReg = tenantRegSet.getMbo(tenantIndex++)) != null)
				{ 
					// Switching the context makes the mbo sets created next read this tenant's
					// data.
					MXServer.setTenantContext(userInfo, tenantReg.getInt("tenantid"));							
 					MboSetRemote ci = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", userInfo);
 					MboSetRemote ts = MXServer.getMXServer().getMboSet("TASKSCHEDULER", userInfo);
 					MboRemote def = null;	
 					Map<String, String> cronDefClazz = new HashMap<String, String>();
					int count = ci.count();
					for (int i = 0; i < count; i++) 
					{ 
						MboRemote mr = ci.getMbo(i);
						if(set == null || set.contains(mr.getString("CRONTASKNAME")))
						{
		 					// In this path the resource is added before the class lookup and also
		 					// carries the tenant code.
		 					BusResource br = new BusResource();
		 					brc.addResource(br);
							if(!cronDefClazz.containsKey(mr.getString("CRONTASKNAME")))
							{
								def = mr.getMboSet("$$crontakdefinition", "crontaskdef", "crontaskname=:crontaskname").getMbo(0);
								cronDefClazz.put(mr.getString("CRONTASKNAME"), def.getString("classname"));
							}
							String task = (mr.getString("CRONTASKNAME")+"."+mr.getString("INSTANCENAME")); 
							String where = "taskname = '"+task+"'"; 
							SqlFormat sqlFormat = new SqlFormat(where);
							where = sqlFormat.format();
							ts.setWhere(where);
							ts.reset();
							
	 						br.setProperty("spi:tenantCode", tenantReg.getString("tenantcode"));
	 						br.setProperty("spi:taskName",mr.getString("CRONTASKNAME"));
	 						br.setProperty("spi:instanceName", mr.getString("INSTANCENAME"));
	 						br.setProperty("spi:active", mr.getBoolean("ACTIVE"));
	 						br.setProperty("spi:lastRun",ts.getMbo(0)!=null?ts.getMbo(0).getDate("LASTRUN"):null);
	 						br.setProperty("spi:lastEnd",ts.getMbo(0)!=null?ts.getMbo(0).getDate("LASTEND"):null);
							br.setProperty("spi:cronClass",new BusResource(getBusMember().createURI(asPath("classinfo/"+cronDefClazz.get(mr.getString("CRONTASKNAME"))))));
		
						}											
					}
	 								
					ci.close();
					ts.close();
				}
				tenantRegSet.close();
			}
			catch (MXException e)
			{
				// An MXException stops the walk but is only printed; resources already added
				// remain and the partial collection is returned, while a RemoteException still
				// propagates.
				e.printStackTrace();
			}
			finally 
			{ 
				// Runs on every exit, so later work on this thread sees the original tenant.
				MXServer.setTenantContext(userInfo, oldTenantId); 
			}

		}
	
	
	
	

}
