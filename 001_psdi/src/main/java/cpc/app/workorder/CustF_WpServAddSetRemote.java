/*
 * Empty remote set interface that adds no methods to MboSetRemote.
 */
package cpc.app.workorder;

import psdi.mbo.MboSetRemote;

public interface CustF_WpServAddSetRemote extends MboSetRemote {

}
