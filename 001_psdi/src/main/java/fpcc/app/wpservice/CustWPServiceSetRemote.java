package fpcc.app.wpservice;

import psdi.app.workorder.WPServiceSetRemote;

/**
 * 
 * 服务要求的集合
 *
 */
public interface CustWPServiceSetRemote extends WPServiceSetRemote
{
	
}
