/*
 * Exposes the JMS queue configuration held in MaxQueueCache as resources. A root request lists
 * every cached queue as a collection under the handler's URI. Any other request decodes the queue
 * name from its own context and returns that single queue. Both paths build each entry with the
 * three-argument getJMSQueueInfo, so single and listed queues share one shape and one URI scheme.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.iface.jms.MaxQueueCache;
import psdi.iface.jms.QueueConfig;
import psdi.util.MXException;

public class JMSQueueResourceHandler extends BaseResourceHandler
{

    public JMSQueueResourceHandler(BusResourceInfo resInfo, String contextURI)
    {
        super(resInfo, contextURI);
    }

    public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
        throws MXException, RemoteException
    {
    	if (resCtx.isRootRequest())
    	{
    		return getJMSQueueInfo(request);
    	}
        // recoverResourceId decodes the path segment that the three-argument getJMSQueueInfo
        // produced with encodeResourceId.
        return getJMSQueueInfo(OslcUtils.recoverResourceId(resCtx.getThisContext()),this.handlerResourceURI,request);
    }
    
    private BusResourceCollection getJMSQueueInfo(BusRequest request) throws MXException, RemoteException
    {
    	Map<String, QueueConfig> map = MaxQueueCache.getInstance().getQueueConfig();
    	BusResourceCollection rc = new BusResourceCollection(this.handlerResourceURI);
    	// A null or empty queue map yields an empty collection.
    	if(map != null && map.size() >0)
    	{
    		Set<Entry<String, QueueConfig>> set = map.entrySet();
    		for(Entry<String, QueueConfig> entry : set)
    		{
    			rc.addResource(getJMSQueueInfo(entry.getKey(),this.handlerResourceURI,request));
    		}
    	}
    	return rc;
    }
    
    /**
     * Creates the REST service response for the given queue.
     */
    
    private BusResource getJMSQueueInfo(String queueName,String collectionURI,BusRequest request) throws MXException, RemoteException
    {
        QueueConfig queueConfig = MaxQueueCache.getInstance().getQueueConfig(queueName);
        String conFactName = queueConfig.getConfactName();
        String intCtxFactory = queueConfig.getInitialCtxFactory();
        String user = queueConfig.getProviderUser();
        String pass = queueConfig.getProviderPassword();
        String queueId = OslcUtils.encodeResourceId(queueName);
        // Each queue's URI is the collection URI plus a slash and the encoded queue name; for
        // example, collection URI C and queue Q give C/ followed by the encoding of Q.
        String uri = collectionURI + "/" + queueId;
        BusResource map = new BusResource(uri);
        map.setProperty(request.isLeanJson() ? "providerUser":"spi:providerUser",user);
        // Only whether a password is configured is exposed; its value is not written to the
        // response.
        map.setProperty(request.isLeanJson() ? "hasProviderPassword":"spi:hasProviderPassword",(pass != null));
        map.setProperty(request.isLeanJson() ? "connectionFactoryName":"spi:connectionFactoryName",conFactName);
        map.setProperty(request.isLeanJson() ? "intCtxFactory":"spi:intCtxFactory",intCtxFactory);
        map.setProperty(request.isLeanJson() ? "queueName":"spi:queueName",queueName);
        map.setProperty(request.isLeanJson() ? "consumerCount":"spi:consumerCount",0);
        map.setProperty(request.isLeanJson() ? "isText":"spi:isText",queueConfig.isText());
        return map;
    }
}
