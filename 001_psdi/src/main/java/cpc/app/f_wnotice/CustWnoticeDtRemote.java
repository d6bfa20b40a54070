/*
 * Remote interface for the notice detail row type; it adds no methods.
 */
package cpc.app.f_wnotice;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustWnoticeDtRemote extends CustomMboRemote {

}
