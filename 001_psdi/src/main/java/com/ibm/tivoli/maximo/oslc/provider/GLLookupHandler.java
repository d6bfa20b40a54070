/*
 * Drives a step-by-step GL account lookup: from the segments chosen so far it returns the valid
 * component values for the next segment and publishes segment metadata on the integration context.
 * The public no-argument lookupSegment reads pipe-separated segments from the glcomp query
 * parameter, or from a glcomp kept in the context's queryparams property. The String overload
 * instead splits a full GL value, stores the equivalent glcomp in that property, and then reaches
 * the same private overloads. The organization comes from the user's insert site, and the GL
 * format is fetched once and reused.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.financial.GLComponentsSetRemote;
import psdi.iface.mic.IntegrationContext;
import psdi.mbo.GLFormat;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class GLLookupHandler {
	private OslcRequest oslcRequest = null;
	private String orgID = null;
	private GLFormat					glFormat  = null;
	private GLComponentsSetRemote		glcompSet  = null;
	
	public GLLookupHandler(MboSetRemote glcompSet,OslcRequest oslcRequest) throws RemoteException {

		this.oslcRequest = oslcRequest;
		String siteid = oslcRequest.getUserInfo().getInsertSite();
		this.orgID = MXServer.getMXServer().getMaximoDD().getOrgId(siteid);
				
		this.glcompSet = (GLComponentsSetRemote) glcompSet;
	}
	
	/**
	 * When selectsegment is absent, the current segment is the first null or empty value. For
	 * example, glcomp "6100|100" against three configured segments gives ["6100","100",""], so the
	 * index is 2 and glsegmentcurrent is 3. If no value is empty, the index stays 0.
	 */
	private MboSetRemote lookupSegment(GLComponentsSetRemote msr, GLFormat glFormat, String[] segmentValues) throws MXException, RemoteException {
		Integer segment 	= oslcRequest.getIntegerQueryParam("selectsegment");
		int currentSegment = 0;

		if (segment == null) {
			for (int i=0; i<segmentValues.length; i++) {
				if ((segmentValues[i] == null)||(segmentValues[i].equals(""))) {
					currentSegment  = i;
					break;
				}
			}
		} else {
			currentSegment = segment.intValue();
		}

		Map  glConfigure = MXServer.getMXServer().getMaximoDD().getGLConfigure(orgID);
		int segmentCount = glConfigure.size();

		boolean fromCOA = false;
		Map<String, Object> respHeaders  = new HashMap<String, Object>();
		
		respHeaders.put("glsegmentcount", segmentCount);
		respHeaders.put("glsegmentcurrent", currentSegment + 1);
		respHeaders.put("glcompsofar", ""+this.getGLDisplayString(segmentValues));
		// Reads the first currentSegment+1 names in glorder sequence, so segmentnames lists every
		// segment name up to and including the one being looked up.
		MboSetRemote glcmsr = MXServer.getMXServer().getMboSet("glconfigure", oslcRequest.getUserInfo());		
		glcmsr.setOrderBy("glorder asc");
		glcmsr.setWhere("orgid = '"+orgID+"'");
		glcmsr.reset();
		JSONArray list = new JSONArray();
		
		for (int i=0; i<= currentSegment; i++) {
			list.add(glcmsr.moveNext().getString("glaccountfield"));
		}
		glcmsr.close();

		respHeaders.put("segmentnames", list);
		IntegrationContext.getCurrentContext().setProperty("responsemeta", respHeaders);


		// Filters the component set to values valid for the current segment given the earlier
		// ones, then re-queries it sorted by component value.
		msr.findValidComponents(currentSegment, segmentValues, false, fromCOA, orgID);
		msr.setOrderBy("compvalue asc");
		msr.reset();
		
		return msr;
	}

	private String getGLDisplayString(String[] segmentValues) throws MXException, RemoteException {
		GLFormat glFormat = new GLFormat(segmentValues, this.orgID);
		
		return glFormat.toDisplayString();
	}
	
	private MboSetRemote lookupSegment(String[] segmentValues) throws MXException, RemoteException {
		// Without an organization there is no GL configuration to read, so the caller receives
		// null.
		if (orgID == null || orgID.equals(""))  {
			return null;
		}

		// A set given to the constructor is reused; otherwise a fresh GLCOMPONENTS set is opened
		// for the user.
		GLComponentsSetRemote msr = (glcompSet == null) ? (GLComponentsSetRemote) MXServer.getMXServer().getMboSet("GLCOMPONENTS", oslcRequest.getUserInfo()) : glcompSet;
		
		if (glFormat == null) {
			glFormat  = msr.getGLFormat(orgID);
		}

		return lookupSegment(msr, glFormat, segmentValues);
	}
	
	public MboSetRemote lookupSegment(String originalGL) throws MXException, RemoteException {

		String glComp  = oslcRequest.getQueryParam("glcomp");



		if (glComp !=null) {   /*1st consideration. If qp "glcomp" is provided, it goes */
			return lookupSegment();  /* start working with glcomp */
		}


		GLComponentsSetRemote msr = (glcompSet == null) ? (GLComponentsSetRemote) MXServer.getMXServer().getMboSet("GLCOMPONENTS", oslcRequest.getUserInfo()) : glcompSet;

		if (glFormat == null) {
			glFormat  = msr.getGLFormat(orgID);
		}
		
		GLFormat glformatOfTarget = new GLFormat( originalGL, this.orgID);
		String[] segmentValues = glformatOfTarget.getSegments();

		//now construct an additional qp "glcomp"
		StringBuilder strb = new StringBuilder();
		// Only leading non-blank segments are kept; for example, segments ["6100","","200"] give
		// glcomp "6100".
		for (String seg: segmentValues) {
			if (seg==null || seg.trim().length() == 0) 
				break;
			
			strb.append(seg+"|");
		}
		
		String glcomp = strb.toString();
		
		if (glcomp.trim().length() > 0) {
			glcomp = glcomp.substring(0, glcomp.length()-1);   //strip the ending  "|"
			
			Map<String, String> addnlQp = new HashMap<String, String>();
			addnlQp.put("glcomp", glcomp);

			// Publishes the derived glcomp in the context's queryparams property, which is where
			// the no-argument overload looks when the query has no glcomp.
			IntegrationContext.getCurrentContext().setProperty("queryparams", addnlQp);
		}
		
		return lookupSegment(msr, glFormat, segmentValues);
	}

	@SuppressWarnings("rawtypes")
	public MboSetRemote lookupSegment() throws MXException, RemoteException {
		String glValue  = oslcRequest.getQueryParam("glvalue");
		// The glvalue path is taken only when glcomp is absent, which stops this method and
		// lookupSegment(String) from calling each other endlessly.
		if (glValue != null && oslcRequest.getQueryParam("glcomp") == null) {
			return lookupSegment(glValue);  /* start working with "glvalue" */
		}

		String glComp  = oslcRequest.getQueryParam("glcomp");

		if (glComp == null) {
			Map<String, String> addnlQp = (Map)IntegrationContext.getCurrentContext().getProperty("queryparams");	
			if (addnlQp != null) {	
				glComp  = addnlQp.get("glcomp");
			}
		}
		
		Map  glConfigure = MXServer.getMXServer().getMaximoDD().getGLConfigure(orgID);
		int segmentCount = glConfigure.size();
		String[] segmentValues = new String[segmentCount];
		
		String[] querySegmentValues = null;
		if (glComp != null) {
			 querySegmentValues = glComp.split("\\|");
		}
	
		// The array is sized to the configured segment count: extra glcomp parts are dropped and
		// missing ones become empty strings.
		for (int i=0; i<segmentValues.length; i++) {
			if ((querySegmentValues != null) && (i <querySegmentValues.length)) {
				segmentValues[i] = querySegmentValues[i];
			} else {
				segmentValues[i] = "";
			}
		}

		return lookupSegment(segmentValues);
	}


}
