package psdi.app.linear.msg;

import psdi.mbo.MboSetRemote;

/**
 * business Interface to LVCMsgInfoSet 
 */
public interface LVCMsgInfoSetRemote extends MboSetRemote{
	
} //END-FOR-CLASS
