/*
 * Renders the server's event topic tree, or one topic of it, as nested resources. handleRequest
 * picks the source map: the whole tree when the request has no where parameters, otherwise the
 * dump of the topic named by spi:topicName. traverseTree then walks that map recursively. It turns
 * child topics into nested resources and listener maps into collections built by
 * createListenerResource, and it copies plain properties across.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventTopic;
import psdi.server.event.EventTopicTree;
import psdi.util.MXException;

public class EventTopicTreeResourceHandler extends BaseResourceHandler
{
	public EventTopicTreeResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}

	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
	throws MXException, RemoteException
	{
		EventTopicTree tree = MXServer.getEventTopicTree();
		BusResource map = createThisResource(false);
		Map<String,String[]> where = request.getWhere();
		// Any where parameter selects single-topic mode; if spi:topicName is not among the
		// parameters, the resource is returned empty.
		if(where.size() > 0)
		{
			String[] topicName = where.get("spi:topicName");
			EventTopic et = (topicName != null && topicName.length > 0) ? tree.findEventTopic(topicName[0]) : null;
			// A missing or unknown topic name yields an empty resource.
			if (et != null)
			{
				Map<String, Object> etDump = et.dumpTopic();
				traverseTree(map,etDump);
			}
		}
		else
		{
			Map<String, Object> treeMap = tree.dumpEventTopicTree(true);
			traverseTree(map,treeMap);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private void traverseTree(BusResource map, Map<String, Object> treeMap) throws RemoteException, MXException
	{
		Set<Entry<String, Object>> set = treeMap.entrySet();
		for (Entry<String, Object> entry : set)
		{
			String key = entry.getKey();
			// Keys beginning with topic: hold a child topic's own dump map; a null map still
			// yields an empty child resource. Keys that match none of the three branches are
			// dropped.
			if (key.startsWith("topic:"))
			{
				Map<String,Object> value = (Map<String, Object>) entry.getValue();
				BusResource resource = new BusResource();
				map.setProperty(key, resource);
				if (value != null)
				{
					traverseTree(resource, value);
				}
			}
			else if (key.equals("evt:listeners"))
			{
				Map<Integer, EventListener> value = (Map<Integer,EventListener>)entry.getValue();
				// An empty or null listener map adds no evt:listeners property at all.
				if (value != null && value.size() > 0)
				{
					BusResourceCollection rc = new BusResourceCollection();
	                map.setProperty(key,rc);
	                Set<Entry<Integer, EventListener>> listeners = value.entrySet();
	                for (Entry<Integer, EventListener> listener : listeners)
					{
	                	// The listener map's integer key becomes the subscription id.
	                	BusResource lr = createListenerResource(listener.getValue(),listener.getKey());
	                	rc.addResource(lr);
					}
				}
			}
			else if (key.startsWith("prop:"))
			{
				map.setProperty(key, entry.getValue());
			}
		}
	}

	private BusResource createListenerResource(EventListener listener, int id)
		throws RemoteException, MXException
	{
		BusResource resource = new BusResource();
		resource.setProperty("spi:subscriptionId", id);
		// Links to the classinfo resource of the listener's runtime class, not its declared type.
		resource.setProperty("spi:listenerClass", new BusResource(getBusMember().createURI(asPath("classinfo/"+ listener.getClass().getName()))));
		resource.setProperty("spi:listenerObject", listener.toString());
		return resource;
	}
	
}
