/*
 * Stand-in for the maintenance host's usage-log notifier of a scheduled report run: it keeps the
 * user that the run is logged for (no usage log is written).
 */
package com.ibm.tivoli.maximo.report.birt.queue;

import psdi.security.UserInfo;

public class ScheduledReportUsageLogNotifier
{
	private UserInfo userInfo;

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}
}
