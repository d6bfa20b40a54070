/*
 * Remote interface for CustF_InspResult; it declares no members.
 */
package cpc.app.f_inspresult;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_InspResultRemote extends CustomMboRemote {

}
