package psdi.app.linear.msg;

import psdi.mbo.MboRemote;

/**
 * business Interface for LVCMsgInfo Business  
 */
public interface LVCMsgInfoRemote extends MboRemote{
		
} //END-FOR-CLASS
