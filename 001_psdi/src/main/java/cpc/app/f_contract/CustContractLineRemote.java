package cpc.app.f_contract;

import psdi.app.contract.ContractLineRemote;

/**
 * 合約明細
 * 
  */
public interface CustContractLineRemote extends
		ContractLineRemote {

}
