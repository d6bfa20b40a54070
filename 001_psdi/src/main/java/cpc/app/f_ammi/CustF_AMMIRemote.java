/*
 * Remote interface for the MI business object; it adds no members.
 */
package cpc.app.f_ammi;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_AMMIRemote extends CustomMboRemote {

}
