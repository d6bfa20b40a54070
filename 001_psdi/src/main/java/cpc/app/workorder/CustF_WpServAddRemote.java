/*
 * Remote interface of the service-line record; it declares no methods of its own.
 */
package cpc.app.workorder;

import psdi.mbo.MboRemote;

public interface CustF_WpServAddRemote extends MboRemote {

}
