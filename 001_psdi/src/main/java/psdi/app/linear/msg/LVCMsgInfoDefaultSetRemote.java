package psdi.app.linear.msg;

import psdi.mbo.MboSetRemote;

/**
 * business Interface for LVCMsgInfoDefaultSet Business Logic Mbo Set  
 */
public interface LVCMsgInfoDefaultSetRemote extends MboSetRemote{
	
}
