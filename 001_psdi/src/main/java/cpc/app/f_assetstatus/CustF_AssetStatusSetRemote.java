/*
 * Remote interface for the asset status set; it adds no members.
 */
package cpc.app.f_assetstatus;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_AssetStatusSetRemote extends CustomMboSetRemote {

}
