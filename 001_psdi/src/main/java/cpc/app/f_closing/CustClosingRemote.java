/*
 * Remote interface for closing records; it declares nothing beyond CustomMboRemote.
 */
package cpc.app.f_closing;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustClosingRemote extends CustomMboRemote {

}
