/*
 * Remote interface of the permit-work set; declares no own members.
 */
package cpc.app.zz_wo_permitwork;

import psdi.mbo.custapp.CustomMboSetRemote;

public abstract interface custZZPermitWorkSetRemote
		extends CustomMboSetRemote
{
}
