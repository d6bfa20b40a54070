/*
 * Remote interface for CustF_InspResultSet; it declares no members.
 */
package cpc.app.f_inspresult;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_InspResultSetRemote extends CustomMboSetRemote {

}
