/*
 * Exposes the JVM's threads. A root request lists all live threads as a collection, optionally
 * filtered by name prefix and state from the request's where clause. A request for one thread id
 * returns that thread with its stack trace. Each thread becomes a resource with CPU time, id,
 * name, state, lock details and a link to any lock owner. leanJson is set in handleRequest and
 * read by the helpers, so getResourceForThreadInfo relies on handleRequest having run first on
 * this instance.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ThreadInfoResourceHandler extends BaseResourceHandler {
	
	/**
	 * Per-call flag that selects unprefixed property names for this handler and its helpers.
	 */
	private boolean leanJson = false;
	
	public ThreadInfoResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);	
	}
	
	@Override
	public BusResource handleRequest(ResourceContext resCtx,
			BusRequest request) throws MXException, RemoteException {
		
		leanJson = request.isLeanJson();
		
		
		ThreadMXBean rtmb = ManagementFactory.getThreadMXBean();
		
		if (resCtx.isRootRequest())
		{
			BusResourceCollection mapC = (BusResourceCollection) createThisResource(true);
			
			Map<String, String[]> where = request.getWhere();
			
			String name = null;
			Set<String> statesSet = null;
			
			if (where.size() > 0)
			{
				// Only the first "oslc:shortId" value is used, as a name prefix. All
				// "spi:threadState" values are kept, and a thread passes if its state name equals
				// any of them. Example: shortId "Default" with states [BLOCKED, WAITING] keeps
				// "Default Executor-3" only while it is blocked or waiting.
				if (where.containsKey("oslc:shortId"))
				{
					name = where.get("oslc:shortId")[0];
				}
				
				if (where.containsKey("spi:threadState"))
				{
					String[] states = where.get("spi:threadState");
					statesSet = new HashSet<String>();
					for(String state : states)
					{
						statesSet.add(state);
					}
				}
			}
			
			// Includes locked monitors and synchronizers; collection entries are built without
			// stack traces.
			ThreadInfo threads[] = rtmb.dumpAllThreads(true, true);
			
			for (ThreadInfo threadInfo : threads)
			{
				if ((name == null || threadInfo.getThreadName().startsWith(name)) && (statesSet == null || statesSet.contains(threadInfo.getThreadState().toString())))
				{
					mapC.addResource(getResourceForThreadInfo(threadInfo, false));
				}
			}
			
			return mapC;
		}
		else
		{
			// The last path segment is the thread id, the same value used at the end of each
			// collection member's URI.
			String id = resCtx.getThisContext();
			
			// The id must parse as a long, or NumberFormatException is thrown. A thread that has ended
			// or never was is an unknown object.
			ThreadInfo ti = rtmb.getThreadInfo(Long.parseLong(id), Integer.MAX_VALUE);
			if (ti == null)
				throw new MXApplicationException("system", "unknownobject", new String[]{id});
			
			return getResourceForThreadInfo(ti, true);
		}
		
	}
	
	/**
	 * Builds a link-only resource for the thread that owns the lock: its URI and name, nothing
	 * more.
	 */
	private BusResource getLockOwner(long id)
	{
		ThreadMXBean rtmb = ManagementFactory.getThreadMXBean();
		ThreadInfo threadInfo = rtmb.getThreadInfo(id);
		BusResource br = new BusResource(handlerResourceURI + "/" + threadInfo.getThreadId());
		br.setProperty((leanJson?"shortId":"oslc:shortId"), threadInfo.getThreadName());
		return br;
	}
	
	protected BusResource getResourceForThreadInfo(ThreadInfo threadInfo, boolean stack)
	{
		ThreadMXBean rtmb = ManagementFactory.getThreadMXBean();
		// In nanoseconds; -1 when CPU-time measurement is unsupported or disabled, or the thread
		// is no longer alive. Stored as a string.
		long cpuTime = rtmb.getThreadCpuTime(threadInfo.getThreadId());
		BusResource br = new BusResource(handlerResourceURI + "/" + threadInfo.getThreadId());
		br.setProperty("cputime", "" + cpuTime);
		br.setProperty((leanJson?"identifier":"dcterms:identifier"), "" + threadInfo.getThreadId());
		br.setProperty((leanJson?"shortId":"oslc:shortId"), threadInfo.getThreadName());
		br.setProperty((leanJson?"threadState":"spi:threadState"), threadInfo.getThreadState().toString());
		// The lock, suspended and native properties are set only when present or true, so a
		// missing property means null or false.
		if (threadInfo.getLockName() != null)
		{
			br.setProperty((leanJson?"lockName":"spi:lockName"), threadInfo.getLockName());
		}
		if (threadInfo.getLockOwnerName() != null)
		{
			br.setProperty((leanJson?"lockOwner":"spi:lockOwner"), getLockOwner(threadInfo.getLockOwnerId()));
		}
		if (threadInfo.isSuspended())
		{
			br.setProperty((leanJson?"suspended":"spi:suspended"), true);
		}
		if (threadInfo.isInNative())
		{
			br.setProperty((leanJson?"native":"spi:native"), true);
		}
		
		if (stack)
		{
			StringBuffer sb = new StringBuffer();
			// Each frame is written as a tab, "at ", the frame and a newline. After the top frame
			// only, a thread with lock info gets a line naming the lock it is blocked or waiting
			// on; other states add nothing.
			for(int i = 0 ; i < threadInfo.getStackTrace().length; i++)
			{
				StackTraceElement ste = threadInfo.getStackTrace()[i];
				sb.append("\tat " + ste.toString());
				sb.append('\n');
				
				if ((i == 0) && (threadInfo.getLockInfo() != null))
				{
	                 Thread.State ts = threadInfo.getThreadState();
	                 
	                 switch (ts) {
	                     case BLOCKED: 
	                    	 sb.append("\t-  blocked on " + threadInfo.getLockInfo());
	                    	 sb.append('\n');
	                         break;
	                     case WAITING:
	                    	 sb.append("\t-  waiting on " + threadInfo.getLockInfo());
	                    	 sb.append('\n');
	                         break;
	                     case TIMED_WAITING:
	                    	 sb.append("\t-  waiting on " + threadInfo.getLockInfo());
	                    	 sb.append('\n');
	                         break;
	                     default:
	                 }
				}
			}
			br.setProperty((leanJson?"stackTrace":"spi:stackTrace"), sb.toString());
		}

		return br;
	}

}
