/*
 * Remote interface for the asset status object; it adds no members.
 */
package cpc.app.f_assetstatus;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_AssetStatusRemote extends CustomMboRemote {

}
