package fpcc.app.f_assetstatus;

import psdi.mbo.custapp.CustomMboSetRemote;

/**
 * [說明]:維修資產歷史記錄 </br>
 */
public interface CustF_AssetStatusSetRemote extends CustomMboSetRemote {
   
}
