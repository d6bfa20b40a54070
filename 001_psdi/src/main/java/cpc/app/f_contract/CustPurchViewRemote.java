package cpc.app.f_contract;

import psdi.app.contract.purch.PurchViewRemote;

/**
 * 採購合約
 * 
  */
public interface CustPurchViewRemote extends PurchViewRemote {

}
