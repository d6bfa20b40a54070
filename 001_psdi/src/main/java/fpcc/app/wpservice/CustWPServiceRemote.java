package fpcc.app.wpservice;

import psdi.app.workorder.WPServiceRemote;

/**
 * 
 * 维修工作计划的服务要求
 *
 */
public interface CustWPServiceRemote extends WPServiceRemote
{

}
