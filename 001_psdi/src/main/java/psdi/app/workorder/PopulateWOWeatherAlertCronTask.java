/*
 * Scheduled task that links weather alerts to open work orders. init keeps the logger and run-as
 * user that cronAction needs. Each run reads the WOWEATHERALERT communication template and walks
 * every WEATHERALERTIMPACT record. For each one it resolves the weather zone and product and
 * builds an alert window from the timestamp plus the product lifespan. It then finds open work
 * orders whose scheduled or target dates touch that window. For each order in the zone and
 * lifespan it creates or updates a WOWEATHERALERT row, sends the template message and saves.
 */
package psdi.app.workorder;

import com.ibm.tivoli.maximo.weather.WeatherUtils;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class PopulateWOWeatherAlertCronTask extends SimpleCronTask
{

	/**
	 * Both fields are set in init, which must run before cronAction uses them.
	 */
	private MXLogger myLogger;
	private UserInfo userInfo;

	/**
	 * CronTask的初始化
	 */
	@Override
	public void init() throws MXException
	{
		super.init();
		myLogger = super.getCronTaskLogger();
		myLogger.info("PopulateWOWeatherAlertCronTask init() called");

		this.userInfo = getRunasUserInfo(); // 获取运行用户信息
	}

	@Override
	public void cronAction()
	{

		try
		{

			if (isShutdown())
			{ // 如果循环任务已经被停止, 退出动作
				return;
			}

			// If no template matches, tempWoWTAlert is null; alerts are still saved but no message
			// is sent.
			MboSetRemote commTempSet = MXServer.getMXServer().getMboSet("COMMTEMPLATE", userInfo);
			commTempSet.setQbeExactMatch(true);
			commTempSet.setQbe("templateid", "WOWEATHERALERT");
			commTempSet.reset();
			CommTemplateRemote tempWoWTAlert = (CommTemplateRemote) commTempSet.getMbo(0);

			MboSetRemote alertImpactSet = MXServer.getMXServer().getMboSet("WEATHERALERTIMPACT", userInfo);
			int j = 0;
			MboRemote alertImpact = alertImpactSet.getMbo(j);
			WeatherUtils wtUtil = new WeatherUtils();

			while (alertImpact != null)
			{

				String productCode = alertImpact.getString("PRODUCTCODE");

				// objectid 的格式为 zone:orgid
				String zoneordStr = alertImpact.getString("objectid");
				// Splits at the first colon, so "Z1:ORG1" gives zone "Z1" and orgid "ORG1".
				String zone = zoneordStr.substring(0, zoneordStr.indexOf(":"));
				String orgid = zoneordStr.substring(zoneordStr.indexOf(":") + 1);
				SqlFormat sqf0 = new SqlFormat("zone=:1 and orgid=:2");
				sqf0.setObject(1, "WEATHERZONE", "ZONE", zone);
				sqf0.setObject(2, "WEATHERZONE", "ORGID", orgid);

				// The set name includes zone and org so each pair gets its own named set on the
				// impact record.
				MboRemote weatherzone = alertImpact.getMboSet("WEATHERZONE" + zone + orgid, "WEATHERZONE", sqf0.format()).getMbo(0);
				if (weatherzone != null)
				{

					MboSetRemote weatherProductSet = alertImpact.getMboSet("WEATHERPRODUCT");
					MboRemote weatherProduct = weatherProductSet.getMbo(0);
					if (weatherProduct != null)
					{

						Date alertStart = alertImpact.getDate("TIMESTAMP");
						int lifespanmin = wtUtil.getLifeSpanMin(weatherProduct.getString("LIFESPAN"));
						// The window end is the start plus the lifespan in minutes, so a 10:00
						// start with 90 minutes ends at 11:30.
						Date alertFinish = DateUtility.addMinutes(alertStart, lifespanmin);

						// 查询时间范围内相关工单
						MboSetRemote woSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);

						// Excludes history records, tasks and any status whose internal value is
						// COMP, CLOSE or CAN.
						String whereClause = "historyflag =0 and istask=0 and status not in (select value from synonymdomain where maxvalue in ('COMP','CLOSE','CAN') and domainid='WOSTATUS') ";


						String schedStartFinishNotnullSql = "( (schedstart>= :1 and schedstart<:2 )  or (schedfinish> :1 and schedfinish<=:2 ))";
						String targStartCompNotnullSql = "( (targstartdate>= :1 and targstartdate<:2 )  or (targcompdate> :1 and targcompdate<=:2 ))";
						// Besides a start or finish falling inside the window, an order whose
						// scheduled or target span fully encloses the window also matches. For
						// example, a 09:00–12:00 schedule encloses a 10:00–11:30 alert.
						String alertinsidesSql = "( (schedstart< :1 and schedfinish>:2 )  or (targstartdate< :1 and targcompdate>:2 ))";
						
						String startEndSql = "( " + schedStartFinishNotnullSql + "or"+ targStartCompNotnullSql + "or" + alertinsidesSql + ")";
						

						whereClause = whereClause + " and " + startEndSql;

						SqlFormat formatter = new SqlFormat(whereClause);
						// Every :1 and :2 in the clause is bound to the window start and finish.
						formatter.setTimestamp(1, alertStart);
						formatter.setTimestamp(2, alertFinish);
						
						woSet.setWhere(formatter.format());

						
						woSet.reset();
						woSet.setFlag(39L, true);
						int i = 0;
						MboRemote wo = woSet.getMbo(i);
						while (wo != null)
						{
							String wonum = wo.getString("wonum");
							String siteid = wo.getString("siteid");

							if (myLogger.isDebugEnabled())
								myLogger.debug("CRON: wonum = " + wonum + " siteid=" + siteid + " zone=" + zone + " productcode=" + productCode);

							// 如果工单不在与alertimpact相关的weatherzone里面，不在此addorupdatewoweatheralert
							boolean woInWeatherzone = wtUtil.woInWeatherZone(wo, weatherzone);
							// The date query is coarse, so zone and lifespan checks in
							// WeatherUtils decide which orders actually get alerts.
							if (woInWeatherzone)
							{
								// 检验工单是否在预警期间，在期间内，注册天气预警
								boolean woInWeatherAlertLifeSpan = wtUtil.woInWeatherAlertLifeSpan(wo, alertImpact);
								if (woInWeatherAlertLifeSpan)
								{

									// 查询此工单，分区，天气产品是否有天气预警
									SqlFormat sqf = new SqlFormat("wonum=:1 and siteid=:2 and weatherzone=:3 and  productcode=:4");
									sqf.setObject(1, "WOWEATHERALERT", "WONUM", wonum);
									sqf.setObject(2, "WOWEATHERALERT", "SITEID", siteid);
									sqf.setObject(3, "WOWEATHERALERT", "WEATHERZONE", zone);
									sqf.setObject(4, "WOWEATHERALERT", "PRODUCTCODE", productCode);
									MboSetRemote woWTAlertSet = MXServer.getMXServer().getMboSet("WOWEATHERALERT", userInfo);
									woWTAlertSet.setWhere(sqf.format());
									woWTAlertSet.reset();
									MboRemote woWTAlert = null;

									boolean needaddorupdate = true;
									if (!woWTAlertSet.isEmpty())
									{
										// 更新已有的天气预警，仅当预警开始时间更晚时
										woWTAlert = woWTAlertSet.getMbo(0);
										// An existing alert with the same or an earlier start is
										// left untouched, and no message is sent.
										if (!(alertStart.after(woWTAlert.getDate("STARTDATE"))))
											needaddorupdate = false;
									}
									else
									{
										// 否则新创建
										woWTAlert = woWTAlertSet.addAtEnd(MboConstants.NOACCESSCHECK);
										woWTAlert.setValue("orgid", wo.getString("orgid"), 11L);
										woWTAlert.setValue("siteid", siteid, 11L);
										woWTAlert.setValue("wonum", wonum, 11L);

										woWTAlert.setValue("weatherzone", zone, 11L);
										woWTAlert.setValue("productcode", productCode, 11L);

									}

									if (needaddorupdate)
									{
										// Always true here, since this point is reached only
										// inside the lifespan check.
										woWTAlert.setValue("active", woInWeatherAlertLifeSpan, 11L);
										woWTAlert.setValue("STARTDATE", alertStart, 11L);
										woWTAlert.setValue("EXPIREDATE", alertFinish, 11L);

										// The message is sent before the save, for both new and
										// updated alerts.
										if (tempWoWTAlert != null)
											 tempWoWTAlert.sendMessage(woWTAlert);// send notification
										
										woWTAlertSet.save();
										if (myLogger.isDebugEnabled())
											myLogger.debug("CRON:save WOWEATHERALERT record: " + "wonum = " + wonum + " siteid=" + siteid + " zone=" + zone + " productcode=" + productCode);
									}
									// Closed for each work order that was checked, whether or not
									// anything was saved.
									woWTAlertSet.close();
								}
							}
							wo = woSet.getMbo(++i);
						}
						woSet.close();
						if (myLogger.isDebugEnabled())
							myLogger.debug("CRON: SAVED WoSet SET ");
					}
				}
				alertImpact = alertImpactSet.getMbo(++j);
			}
			alertImpactSet.close();
			commTempSet.close();
		}
		catch (RemoteException e)
		{
			// A failure ends the whole run, so the remaining impact records wait for the next run.
			e.printStackTrace();
			myLogger.error(e.getMessage(), e);
		}
		catch (MXException e)
		{
			e.printStackTrace();
			myLogger.error(e.getMessage(), e);
		}
		// Logged after normal completion and after a caught exception, but not when the shutdown
		// check returns early.
		myLogger.debug("PopulateWOWeatherAlertCronTask cronAction method end");
	}

}
