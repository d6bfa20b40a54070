package psdi.app.linear.msg;

import psdi.mbo.MboRemote;

/**
 * Business interface for LVCMsgInfoDefault Business logic Mbo   
 */
public interface LVCMsgInfoDefaultRemote extends MboRemote {
	
}
