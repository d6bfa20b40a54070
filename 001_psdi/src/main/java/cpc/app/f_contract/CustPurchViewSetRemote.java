package cpc.app.f_contract;

import psdi.app.contract.purch.PurchViewSetRemote;

/**
 * 採購合約
 * 
 */
public interface CustPurchViewSetRemote extends PurchViewSetRemote {

}
