/*
 * Remote interface of the permit-work row; declares no own members.
 */
package cpc.app.zz_wo_permitwork;

import psdi.mbo.custapp.CustomMboRemote;

public interface custZZPermitWorkRemote extends CustomMboRemote
{
	}
