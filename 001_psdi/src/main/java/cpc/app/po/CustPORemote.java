package cpc.app.po;

import psdi.app.po.PORemote;

/**
 * Remote interface for the custom PO, adding nothing to PORemote.
 */
public interface CustPORemote extends PORemote {

}
