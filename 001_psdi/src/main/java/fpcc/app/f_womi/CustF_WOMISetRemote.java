/*
 * Remote interface for the component and tool set, with no added members.
 */
package fpcc.app.f_womi;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_WOMISetRemote extends CustomMboSetRemote
//---------------------------------------------------------------------------
{
}
