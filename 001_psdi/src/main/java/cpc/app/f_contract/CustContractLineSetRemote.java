package cpc.app.f_contract;

import psdi.app.contract.ContractLineSetRemote;

/**
 * 合約明細
 * 
  */
public interface CustContractLineSetRemote extends
		ContractLineSetRemote {

}
