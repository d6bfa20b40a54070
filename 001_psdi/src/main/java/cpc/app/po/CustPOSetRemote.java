/*
 * Remote interface for the custom PO set, adding nothing to POSetRemote.
 */
package cpc.app.po;

import psdi.app.po.POSetRemote;

public interface CustPOSetRemote extends POSetRemote{

}
