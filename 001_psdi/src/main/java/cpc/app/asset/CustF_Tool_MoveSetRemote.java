/*
 * Remote interface for the tool-move set; it adds no methods.
 */
package cpc.app.asset;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_Tool_MoveSetRemote extends CustomMboSetRemote {

}
