package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Example class to handle a top level resource.  This example reads the servlet statistics of the API servlet
 * through JMX and returns some information about them
 *
 */
public class WebTrafficAnalyzer extends BaseResourceHandler {

    public WebTrafficAnalyzer(BusResourceInfo resInfo, String contextURI) {
        super(resInfo, contextURI);
    }

    /**
     * Handle will look up the servlet statistics MBean, read its application name, description, request count and
     * response time and return them as a single resource
     */
    @Override
    public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException {
        
        MBeanServer mbs = null;
        BusResource map = null;
        Class nullparms[] = null;
        
        try {
            mbs = ManagementFactory.getPlatformMBeanServer();
            map = createThisResource(false);
            
            ObjectName servletMBean = new ObjectName("WebSphere:type=ServletStats,name=maximoBOTC.APIServlet");
            
            // When the APIServlet stats MBean is not registered, the resource is returned with no
            // properties.
            if( mbs.isRegistered(servletMBean) == true ) {
                // The MXBean interface is loaded by name, so it is needed only at run time.
                // Without it the lookup throws, and the error is wrapped below.
                Class servletMxBean = Class.forName("com.ibm.websphere.webcontainer.ServletStatsMXBean");
                Object servletStats = JMX.newMXBeanProxy(mbs, servletMBean, servletMxBean);
                
                // The getters are passed null parameter types, so only the no-argument versions
                // are found.
                Method appName = servletMxBean.getDeclaredMethod("getAppName", nullparms);
                Method descripton = servletMxBean.getDeclaredMethod("getDescription", nullparms);
                Method requestCount = servletMxBean.getDeclaredMethod("getRequestCount", nullparms);
                Method responseTime = servletMxBean.getDeclaredMethod("getResponseTime", nullparms);
                
                map.setProperty("appName", appName.invoke(servletStats, null));
                map.setProperty("descripton", descripton.invoke(servletStats, null));
                map.setProperty("requestCount", requestCount.invoke(servletStats, null));
                map.setProperty("responseTime", responseTime.invoke(servletStats, null));
            }
            
        } catch( Exception e) {
            // Any JMX, reflection or lookup failure is reported as a single monitor application
            // error.
            throw new MXApplicationException("monitor", "mmimonitor", e);
        }
        
        return map;
    }

}
