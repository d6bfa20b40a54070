/*
 * Gathers event data for the assets matched by a named condition and posts it as XML to the
 * PMONCLOUD_EVENTDATA endpoint. For each asset, processWorkOrdersAndAssetMeters reads the last
 * readings of its active meters and its work orders closed today. createXML then appends one
 * WORKORDER element per work order, or one per asset that has readings but no such orders. After
 * all assets are processed, the collection element is attached to the root. A pretty-printed copy
 * is written to testXML.xml, and sendPMonCloudEventData posts the document and stores the response
 * body in maximopmonfaildate.csv.
 */
package com.ibm.tivoli.maximo.pmoncloud;

import java.io.File;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import psdi.common.condition.MaxCondition;
import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.iface.util.SecurityUtil;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Helper class that interacts with Maximo to create the event data as XML and sends it over to the REST
 * EndPoint.
 */
public class PMonCloudEventProcessor
{
	/**
	 * Replaced with fresh user info on each processWorkOrdersAndAssetMeters call.
	 */
	private UserInfo userInfo = null;

	public PMonCloudEventProcessor() throws MXException, RemoteException
	{
	
	}

	/**
	 * Processes the assets matching the condition, generates XML for their closed work orders and meter readings
	 * and posts it to the REST End Point
	 * <p>
	 * @param correctivewotype
	 * @param emergencywotype
	 * @param preventivewotype
	 * @param condition
	 * @param lastRunDate
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void processWorkOrdersAndAssetMeters(
			List<String> correctivewotype,
			List<String> emergencywotype,
			List<String> preventivewotype,
			String condition,
			Date lastRunDate) throws MXException, RemoteException
	{
		// Stays false unless at least one element is appended, and in that case nothing is written
		// or sent.
		boolean docCreated = false;
		Date failDate;
		String failcode;
		String status;
		String assetnum;
		String siteid;
		String worktype;
		String failure;
		String repreplace;
		String maintenance;
		Date statusdate;
		MboRemote currMbo;
		MboRemote currWo;
		MboRemote currAssetMeter;

		boolean success = false;
		Document doc;
		MaxEndPointInfo pmOnCloudEpInfo = EndPointCache.getInstance().getEndPointInfo("PMONCLOUD_EVENTDATA");
		
		// The condition is looked up by name. If it is unknown or has no expression, the asset set
		// is queried without a user where clause.
		MaxCondition maxCondition = MXServer.getMXServer()
		.getConditionCache().get(condition);
		
		userInfo = SecurityUtil.getNewUserInfo();

		MboSetRemote assetSet = MXServer
				.getMXServer().getMboSet("ASSET", userInfo);
		// The finally block closes the asset set even if building or sending throws.
		try {
		if (maxCondition != null && maxCondition.getExpression() != null) {
			String expression = maxCondition.getExpression();
			assetSet.setUserWhere(maxCondition.getExpression());
		}
		assetSet.reset();
		
        doc = new Document();
        
        doc.setRootElement(new Element("PublishPMEX_WO_ANDMETER",
                Namespace.getNamespace("http://www.ibm.com/maximo")));
        // createXML fills this element, and it joins the root only after the asset loop ends.
        Element workordersandmeters = new Element("PMEX_WO_ANDMETERSet");
		
        currMbo = assetSet.moveFirst();
		while (currMbo != null) {
			// Defaults are reset per asset. failDate starts at the server's current date, which is
			// the timestamp used for an asset that has readings but no closed work orders.
			failcode = null;
			failDate = MXServer.getMXServer().getDate();
			statusdate = null;
			status = null;
			worktype = null;
			failure = "FALSE";
			repreplace = "FALSE";
			maintenance = "FALSE";
			assetnum = currMbo.getString("ASSETNUM");
			siteid = currMbo.getString("SITEID");
			System.out.println("PMEX_ASSET_ID is = to : " + assetnum + siteid);
			
			MboSetRemote activeMeters = currMbo.getMboSet("ACTIVEASSETMETER");
				
			// Maps meter name to last reading and skips null or empty readings. Because it is a
			// HashMap, the order of meterData elements in the XML is not fixed.
			HashMap<String, String> assetmeter = new HashMap<String, String>();
			int j = 0;
			while ((currAssetMeter = activeMeters.getMbo(j)) != null) {
				
				if( (currAssetMeter.getString("LASTREADING") != null) && ( !currAssetMeter.getString("LASTREADING").isEmpty()) ){
					assetmeter.put(currAssetMeter.getString("METERNAME"), currAssetMeter.getString("LASTREADING"));
					System.out.println(currAssetMeter.getString("METERNAME") + " - " + currAssetMeter.getString("LASTREADING"));
				}
					
				j++;
			}
			
			MboSetRemote allWO = currMbo.getMboSet("ALLWO");
			// These QBE values limit the asset's work orders to those with status CLOSE and a
			// status date of today.
			allWO.setQbe("STATUSDATE", "TODAY");
			allWO.setQbe("STATUS", "CLOSE");
			if (!allWO.isEmpty()) {
				int i = 0;
				while ((currWo = allWO.getMbo(i)) != null) {
					MboRemote workorder = currWo;
					failcode = workorder.getString("FAILURECODE");
					
					
					// Flags are reset per work order so values from one order do not carry over to
					// the next.
					failure = "FALSE";
					repreplace = "FALSE";
					maintenance = "FALSE";
					// With a failure code, the timestamp is FAILDATE, falling back to STATUSDATE
					// when FAILDATE is null. Without a failure code, it is STATUSDATE.
					if (failcode != null && !failcode.isEmpty()) {
						failure = "TRUE";
						failDate = workorder.getDate("FAILDATE");
						if (failDate == null) {
							failDate = workorder.getDate("STATUSDATE");
						}
					} else {
						failDate = workorder.getDate("STATUSDATE");
					}
					
					status = workorder.getString("STATUS");
					
					worktype = workorder.getString("WORKTYPE");
					// The three type lists must be non-null whenever a work type is present. A
					// type found in both the corrective and preventive lists sets both flags, and
					// a null work type leaves both FALSE.
					if( ( worktype != null ) &&  ( correctivewotype.contains(worktype) || emergencywotype.contains(worktype)) ){
						repreplace = "TRUE";
					}
					
					if( ( worktype != null ) &&  ( preventivewotype.contains(worktype)) ) {
						maintenance = "TRUE";
					}
					
					System.out.println(failcode + " - " + failDate + " - " + statusdate + " - " + status + " - " + worktype);
					// Every work order of the asset gets its own element, and each one repeats the
					// same meter map.
					doc = createXML(doc, workordersandmeters, assetnum, siteid, failDate, failure, repreplace, maintenance, assetmeter);
					docCreated = true;
					
					i++;
				}
			}
			//If no work orders, all meter values will sent over
			else if( !assetmeter.isEmpty())
			{
				// In this branch the fail, repair and maintenance flags are all FALSE and the
				// timestamp is the server date. An asset with neither closed work orders nor
				// readings adds nothing.
				doc = createXML(doc, workordersandmeters, assetnum, siteid, failDate, failure, repreplace, maintenance, assetmeter);
				docCreated = true;
			}
			
			currMbo = assetSet.moveNext();
		}
		if (docCreated) {
			// The collection is attached only once, after every asset has been processed.
			doc.getRootElement().addContent(workordersandmeters);
    		XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
    		FileOutputStream debugOut = null;
    		// Failures writing the local copy are only printed, so they never stop the send below.
    		try {
    	        //write the xml to a file for debugging
    			
    			debugOut = new FileOutputStream("testXML.xml");
    			xmlOutputter.output(doc, debugOut);
    		}
    		catch (Exception e) {
    			System.out.println("Could not write testXML.xml: " + e);
    		}
    		finally {
    			if (debugOut != null) {
    				try {
    					debugOut.close();
    				}
    				catch (Exception e) {
    					System.out.println("Could not close testXML.xml: " + e);
    				}
    			}
    		}
        	
			// The send either returns true or throws, so an error response propagates out of this
			// method after the finally block runs.
			success = sendPMonCloudEventData(pmOnCloudEpInfo, doc);
		}
		} finally {
		assetSet.close();
		}
		
	}
	
	/**
	 * Appends one WORKORDER element with action Replace and returns doc unchanged. PMEX_ASSET_ID
	 * joins the asset number and site, so asset 1001 at site S1 gives 1001S1. faildate must be
	 * non-null, and the pattern renders local time with an offset such as +02:00.
	 */
	private Document createXML(Document doc, Element workordersandmeters, String assetnum, String siteid, Date faildate, String failure, String repreplace, String maintenance, HashMap<String, String> assetmeter) throws MXException, RemoteException
	{

		Element workorderseq = new Element("WORKORDER");
		workorderseq.setAttribute("action", "Replace");
		workorderseq.addContent(new Element("ASSETNUM")
				.setText(assetnum));
		workorderseq.addContent(new Element("PMEX_ASSET_ID")
				.setText(assetnum + siteid));
		workorderseq.addContent(new Element("PMEX_IS_FAIL")
				.setText(failure));
		workorderseq.addContent(new Element("PMEX_IS_MAINTENANCE")
				.setText(maintenance));  
		workorderseq.addContent(new Element("PMEX_IS_REP_REPLACE")
				.setText(repreplace));
		workorderseq.addContent(new Element("PMEX_TIMESTAMP")
				.setText(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(faildate)));
        workorderseq.addContent(new Element("SITEID")
                    .setText(siteid));
        Element meterseq = new Element("PMEX_METER_READINGS");
        Iterator it = assetmeter.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry pair = (Map.Entry)it.next();
        	Element meterReadings = new Element("meterData");
        	meterReadings.addContent(new Element("metername")
                .setText(pair.getKey().toString()));
        	meterReadings.addContent(new Element("meterreading")
            	.setText(pair.getValue().toString()));
        	meterseq.addContent(meterReadings);
        }
        workorderseq.addContent(meterseq);
    	workordersandmeters.addContent(workorderseq);
  
		
		return doc;
	}
	
	/**
	 * Posts the document through the HTTP handler registered under the endpoint's name, using the
	 * endpoint's URL, HEADERS and HTTPMETHOD properties. ERRORONSTATUS is false, and the status is
	 * checked here instead. Returns true, or throws on an error status or a failed file write.
	 */
	private boolean sendPMonCloudEventData(
			MaxEndPointInfo pmOnCloudEpInfo,
			Document eventXML) throws RemoteException, MXException
	{
		
		String url = pmOnCloudEpInfo.getProperty("URL").getValue();
		String headers = pmOnCloudEpInfo.getProperty("HEADERS").getValue();
		String post = pmOnCloudEpInfo.getProperty("HTTPMETHOD").getValue();
		
		Map<String,Object> metaData = new HashMap();		
		metaData.put("HTTPMETHOD", post);
		metaData.put("URL", url);
		metaData.put("HEADERS", headers);
		metaData.put("ERRORONSTATUS", false);
		
		Map<String, String> responseHeaders = new HashMap<String, String>();
		// After invoke, the code reads RESPONSE_STATUS and RESPONSE_STATUS_TEXT from this map.
		metaData.put("RESPONSE_HEADERS", responseHeaders);
		byte[] data = XMLUtils.convertDocumentToBytes(eventXML);
		HTTPHandler handler = (HTTPHandler) Router.getHandler(pmOnCloudEpInfo.getEndPointName());
		byte[] response = handler.invoke(metaData, data);
		int status = 0;
		
		String respStatus = responseHeaders.get("RESPONSE_STATUS");
			
		// A missing status is treated as 0 and so counts as success.
		if (respStatus != null)
		{
			status = Integer.parseInt(respStatus);
		}
		
		// For example, status text "503" parses to 503, which is at least 400, so an exception
		// carrying the status and its text is thrown.
		if (status >= 400)
		{
			String[] parms = new String[] { respStatus, responseHeaders.get("RESPONSE_STATUS_TEXT") };
			throw new MXApplicationException("pmoncloud", "invalidresponse", parms);
		}
		File someFile = null;
		try {
			// The response bytes overwrite maximopmonfaildate.csv in the working directory, and
			// any write failure becomes an application exception.
			someFile = new File( "maximopmonfaildate.csv");
			FileOutputStream fos = new FileOutputStream(someFile);
			fos.write(response);
			fos.flush();
			fos.close();
		}
		catch (Exception e){
			throw new MXApplicationException("pmoncloud", "cannot create prediction failure file");
		}
		return true;
				
		
	}

	
}
