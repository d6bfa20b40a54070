/*
 * Remote interface for the notice record type; it adds no methods.
 */
package cpc.app.f_wnotice;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustWnoticeRemote extends CustomMboRemote {

}
