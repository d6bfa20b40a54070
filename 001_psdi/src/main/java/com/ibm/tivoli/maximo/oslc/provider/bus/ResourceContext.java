/*
 * Holds the segment list of one resource request and gives views of it: the last segment, the tail
 * after an offset, and the parent path. The parent resource is fetched lazily through the local
 * bus-member service and cached for later calls.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXException;

public class ResourceContext  {
	private List<String> resourcePath = null;
	private BusResource parentResource = null;
	private boolean loadedParentRes = false;
	private boolean rootRequest = true;
	private int offSet = 0;
	
	

	/**
	 * Adds the absolute value, so calls accumulate. On path [a, b, c], setOffSet(1) then
	 * setOffSet(-1) gives offset 2, and getResourcePath returns [c].
	 */
	void setOffSet(int offSet) {
		this.offSet += Math.abs(offSet);
	}

	public boolean isRootRequest() {
		return rootRequest;
	}

	public void setRootRequest(boolean rootRequest) {
		this.rootRequest = rootRequest;
	}

	public ResourceContext(List<String> resourcePath, BusResource parentResource) {
		this.resourcePath = resourcePath;
		this.parentResource = parentResource;
	}
	
	public void setParentResource(BusResource parentResource) {
		this.parentResource = parentResource;
	}
	
	public String getThisContext()
	{
		// Throws IndexOutOfBoundsException on an empty path.
		return resourcePath.get(resourcePath.size() - 1);
	}
	
	public List<String> getAbsolutePath()
	{
		return resourcePath;
	}
	
	public List<String> getResourcePath() {
		// A subList view backed by the stored list; an offset larger than the size throws.
		return resourcePath.subList(offSet, resourcePath.size());
	}
	
	public BusResource getParentResource(BusRequest request) throws RemoteException, MXException {
		// loadedParentRes starts false and setParentResource never sets it, so the first call
		// always reloads and replaces any parent given earlier.
		if (!loadedParentRes) {
			List<String> prPath = new ArrayList<String>(resourcePath.subList(0, resourcePath.size() - 1)); // "this" context is being de-referenced
			String memId = ((BusMemberService) MXServer.getMXServer().lookup("BUSMEMBER")).getMemberId();
			// Example: path [threads, 42] with member id "m1" becomes [member, m1, threads].
			prPath.add(0, memId);
			prPath.add(0, "member");
			parentResource = ((BusMemberService) MXServer.getMXServer().lookup("BUSMEMBER")).getResourceInfo(prPath, request);
			loadedParentRes = true;
		}
		
		return parentResource;
	}
	
	public ResourceContext getParentContext() {
		// The new context shares the backing list, starts at offset 0 with rootRequest true, and
		// has no cached parent.
		return new ResourceContext(resourcePath.subList(0, resourcePath.size() - 1),null); // "this" context is being de-referenced
	}
}
