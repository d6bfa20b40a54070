/*
 * Computes a matrix of driving travel times between origin and destination points by calling a
 * distance-matrix web service whose URL and credentials come from the map manager. The public
 * entry point splits the points into chunks so each request stays within an element cap. It calls
 * calculateTravelTimeMatrixWithinUsageLimits for each origin/destination chunk pair, pauses
 * between requests, and merges the partial results into one origin-major list. Each request builds
 * ordered query parameters, may add an API key or a client id with a URL signature, and sends a
 * GET through HTTPHandler. The JSON rows are then parsed into one duration value, or null, per
 * pair. The baseURL and elementsPerQueryLimit fields are set by the entry point and read by the
 * later per-request calls.
 */
package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.interfaces.TravelTimeMatrix;
import com.ibm.tivoli.maximo.map.mapman.app.MapManager;
import com.ibm.tivoli.maximo.map.mapman.app.MapManagerRemote;
import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.router.HTTPHandler;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class GMapsTravelTimeMatrix implements TravelTimeMatrix {
	/**
	 * Element caps per request. Both are perfect squares (10x10 and 25x25), so the square root
	 * used for chunk sizing is exact.
	 */
	private static final int ELEMENTS_PER_QUERY_WITHOUT_LICENSE = 100;
	private static final int ELEMENTS_PER_QUERY_WITH_LICENSE = 625;
	private static final String AMPERSAND = "&";

	private static final String URLPARAM_MODE_KEY = "mode";
	private static final String URLPARAM_MODE_VALUE = "driving";
	private static final String URLPARAM_SENSOR_KEY = "sensor";
	private static final String URLPARAM_SENSOR_VALUE = "false";
	private static final String URLPARAM_LICENSE_KEY = "client";
	private static final String URLPARAM_API_KEY = "key";
	private static final String URLPARAM_SIGNATURE_KEY = "signature";
	private static final String URLPARAM_ORIGINS_KEY = "origins";
	private static final String URLPARAM_DESTINATIONS_KEY = "destinations";

	private static final String JSON_RESPONSE_PROPERTY_STATUS = "status";
	private static final String JSON_RESPONSE_PROPERTY_ROWS = "rows";
	private static final String JSON_RESPONSE_PROPERTY_ELEMENTS = "elements";
	private static final String JSON_RESPONSE_PROPERTY_DURATION = "duration";
	private static final String JSON_RESPONSE_PROPERTY_VALUE = "value";

	final String JSON_RESPONSE_STATUS_OK = "OK";

	/**
	 * Set by calculateTravelTimeMatrixFor and read by the request, signing and metadata code, so
	 * calculateTravelTimeMatrixWithinUsageLimits must run after the entry point has set it.
	 */
	private String baseURL = null;
	/**
	 * Starts at the unlicensed cap and is raised to the licensed cap once a license value is
	 * found.
	 */
	private int elementsPerQueryLimit = ELEMENTS_PER_QUERY_WITHOUT_LICENSE;

	/**
	 * Constant names are matched against the upper-cased status string with valueOf.
	 */
	private enum TOP_LEVEL_ERROR_CODES {
		INVALID_REQUEST, MAX_ELEMENTS_EXCEEDED, OVER_QUERY_LIMIT, REQUEST_DENIED, UNKNOWN_ERROR
	}

	private enum ELEMENT_LEVEL_ERROR_CODES {
		NOT_FOUND, ZERO_RESULTS
	}

	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");

	@Override
	public List<Long> calculateTravelTimeMatrixFor(List<SKDMAPInputParamInfo> originPoints, List<SKDMAPInputParamInfo> destinationPoints, UserInfo userInfo)
			throws RemoteException, MXException {

		MapManagerRemote mapManagerMbo = (MapManager) MapDataUtils.getMapManager(userInfo);

		baseURL = mapManagerMbo.getDistanceMatrixURL();
		// A missing URL returns null rather than an empty list, the same result a failed chunk
		// produces.
		if (baseURL == null || baseURL.isEmpty()) {
			writeErrorLog("Google Maps Web Service base URL has not been set. Go to Map Manager to set it.");
			return null;
		};

		String gMapsLicense = mapManagerMbo.getGMapsLicense();
		if (gMapsLicense != null && !gMapsLicense.isEmpty()) {
			elementsPerQueryLimit = ELEMENTS_PER_QUERY_WITH_LICENSE;
		} else {
			writeWarningLog("Not using a GMaps license in the travel time matrix request.");
		}

		ArrayList<Long> travelTimeList = new ArrayList<Long>();
		// Empty input on either side returns an empty list without sending any request.
		if (originPoints.isEmpty() || destinationPoints.isEmpty()) {
			return travelTimeList;
		}

		// [Special cases modulating the number of origins/destinations per query]

		int maxOriginsPerRequest = (int) Math.sqrt(elementsPerQueryLimit);
		int maxDestinationsPerRequest = maxOriginsPerRequest;

		// Chunks start square, but when one side is smaller than the square root its chunk shrinks
		// and the other side grows to fill the cap. For example, with cap 625, 4 origins and 100
		// destinations, origins go 4 at a time and destinations 625/4 = 156 at a time. With 100
		// origins and 10 destinations, the chunks are 10 destinations and 62 origins. If both
		// sides are small, only the origin branch runs.
		if (maxOriginsPerRequest > originPoints.size()) {
			maxOriginsPerRequest = originPoints.size();
			maxDestinationsPerRequest = (int) Math.floor(elementsPerQueryLimit / maxOriginsPerRequest);
		} else if (maxDestinationsPerRequest > destinationPoints.size()) {
			maxDestinationsPerRequest = destinationPoints.size();
			maxOriginsPerRequest = (int) Math.floor(elementsPerQueryLimit / maxDestinationsPerRequest);
		}

		// [Main loop]

		int i = 0;

		while (i < originPoints.size()) {
			// The last chunk on each side may be smaller than the maximum.
			int croppedOriginPointsSize = Math.min(maxOriginsPerRequest, originPoints.size() - i);
			List<SKDMAPInputParamInfo> croppedOriginPoints = originPoints.subList(i, i + croppedOriginPointsSize);
			i += croppedOriginPointsSize;

			ArrayList<ArrayList<Long>> partialTravelTimesLists = new ArrayList<ArrayList<Long>>();
			int j = 0;
			while (j < destinationPoints.size()) {
				int croppedDestinationPointsSize = Math.min(maxDestinationsPerRequest, destinationPoints.size() - j);
				List<SKDMAPInputParamInfo> croppedDestinationPoints = destinationPoints.subList(j, j + croppedDestinationPointsSize);
				j += croppedDestinationPointsSize;

				// Each call returns croppedOrigins x croppedDestinations entries in origin-major
				// order, which the merge below relies on.
				List<Long> partialTravelTimes = this.calculateTravelTimeMatrixWithinUsageLimits(croppedOriginPoints, croppedDestinationPoints, userInfo);
				// A null partial result abandons the whole matrix and returns null.
				if (partialTravelTimes == null) {
					return null; // Don't continue processing more points as the process has encountered an error
				}
				partialTravelTimesLists.add((ArrayList<Long>) partialTravelTimes);

				// [Take the usage/rate limits of the google service into account]
				if (j < destinationPoints.size() || i < originPoints.size()) {
					waitToComplyWithGoogleUsageLimits();
				}
			}

			// The partial lists split this origin chunk's rows across destination chunks; the
			// merge rebuilds full rows before appending them to the result.
			List<Long> processedTravelTimeListFromOriginChunkToAllDestinations = fixPartialTravelTimeListsOrder(partialTravelTimesLists, croppedOriginPointsSize);
			travelTimeList.addAll(processedTravelTimeListFromOriginChunkToAllDestinations);
		}

		return travelTimeList;
	}

	// [Join the lists produced in consecutive invocations to calculateTravelTimeMatrixWithinUsageLimits]

	List<Long> fixPartialTravelTimeListsOrder(ArrayList<ArrayList<Long>> partialTravelTimesLists, int croppedOriginPointsSize) {
		// Interleaves the per-destination-chunk lists into full origin rows. The offset is the row
		// width merged so far, so row k of the next list goes in at (k+1)*offset + k*subListSize.
		// For 2 origins with lists [a00,a01,a02,a10,a11,a12] and [b00,b01,b10,b11], the first pass
		// copies the a rows; then, with offset 3, b00,b01 goes in at 3 and b10,b11 at 8, giving
		// a00 a01 a02 b00 b01 a10 a11 a12 b10 b11. Each list length must divide evenly by
		// croppedOriginPointsSize.
		List<Long> processedTravelTimeListFromOriginChunkToAllDestinations = new ArrayList<Long>();
		int travelTimeListCurrentIterationOffset = 0;

		for (ArrayList<Long> partialTravelTimeList : partialTravelTimesLists) {
			int subListSize = partialTravelTimeList.size() / croppedOriginPointsSize;
			for (int k = 0; k < croppedOriginPointsSize; k++) {
				List<Long> partialTravelTimeSubList = partialTravelTimeList.subList(k * subListSize, (k + 1) * subListSize);
				processedTravelTimeListFromOriginChunkToAllDestinations.addAll((k + 1) * travelTimeListCurrentIterationOffset + k * subListSize, partialTravelTimeSubList);
			}
			travelTimeListCurrentIterationOffset += subListSize;
		}

		return processedTravelTimeListFromOriginChunkToAllDestinations;
	}

	/**
	 * Builds "lat,lng|lat,lng" with latitude first.
	 */
	private String getPointsString(List<SKDMAPInputParamInfo> points) {
		StringBuilder pointsStringBuilder = new StringBuilder();
		String PIPE = "|";
		for (SKDMAPInputParamInfo point : points) {
			String latitude = point.getLatitudeY().toString();
			String longitude = point.getLongitudeX().toString();
			pointsStringBuilder.append(latitude + "," + longitude + PIPE);
		}
		// Removes the trailing pipe. An empty list yields an empty string, so nothing is deleted.
		int lastPipeIndex = pointsStringBuilder.lastIndexOf(PIPE);
		if (lastPipeIndex >= 0) {
			pointsStringBuilder.deleteCharAt(lastPipeIndex);
		}

		return pointsStringBuilder.toString();
	}

	/**
	 * Sends one request for a single chunk pair and returns origins x destinations entries. A pair
	 * whose element status is not OK gets null, and a failed request or an unreadable response
	 * gets a full block of nulls, so the result size stays fixed.
	 */
	@SuppressWarnings("unchecked")
	public List<Long> calculateTravelTimeMatrixWithinUsageLimits(List<SKDMAPInputParamInfo> originPoints, List<SKDMAPInputParamInfo> destinationPoints, UserInfo userInfo) throws MXException, RemoteException {
		List<Long> travelTimeList = new ArrayList<Long>();

		Map<String, String> urlProperties = prepareURLProperties(originPoints, destinationPoints);
		byte[] data;

		MapManagerRemote mapManagerMbo = (MapManager) MapDataUtils.getMapManager(userInfo);
		String gMapsAuthenticationMethod = mapManagerMbo.getGMapsAuthenticationMethod();

		// Only the two listed method values add credentials; any other value sends the request
		// without them.
		switch (gMapsAuthenticationMethod) {

		case "APIKEY":
			String gMapsApiKey = mapManagerMbo.getGMapsApiKey();
			if (gMapsApiKey != null && !gMapsApiKey.isEmpty() && urlProperties != null) {
				urlProperties.put(URLPARAM_API_KEY, gMapsApiKey);
			}
			break;

		case "CLIENTID":
			String gMapsSignature = mapManagerMbo.getGMapsSignature();
			String gMapsLicense = mapManagerMbo.getGMapsLicense();
			if (gMapsSignature != null && !gMapsSignature.isEmpty() && gMapsLicense != null && !gMapsLicense.isEmpty() && urlProperties != null) {

				try {
					// The client parameter is added before signing so that it is part of the
					// signed query.
					urlProperties.put(URLPARAM_LICENSE_KEY, gMapsLicense);
					String signURL;
					String formData = prepareFormData(urlProperties);
					// Appends with & when the base URL already carries a query string; otherwise
					// starts one with ?.
					if (baseURL.indexOf('?') > 0) {
						signURL = baseURL + AMPERSAND + formData;
					} else {
						signURL = baseURL + '?' + formData;
					}
					logger.debug("Generating Signature using URL: " + signURL);
					String gmapsSignSignature = getSignSignature(gMapsSignature, signURL);
					logger.debug("Signature generated: " + gmapsSignSignature);
					// The signature is put in last, after the signed string was built, so it is
					// not part of what was signed.
					urlProperties.put(URLPARAM_SIGNATURE_KEY, gmapsSignSignature);
				} catch (InvalidKeyException | NoSuchAlgorithmException | IOException | URISyntaxException e) {
					writeErrorLog(e.getMessage(), e);
					throw new MXSystemException("major", "system", e);
				}

			}

			break;

		default:
			break;
		}

		Map<String, Object> metaData = prepareMetaData(urlProperties);

		data = invokeHttpHandler(metaData);
		logger.debug(new String(data));

		JSONObject responseJSON;
		try {
			responseJSON = bytesToJSONObject(data);

			String status = responseJSON.get(JSON_RESPONSE_PROPERTY_STATUS).toString();

			if (status.equalsIgnoreCase(JSON_RESPONSE_STATUS_OK)) {

				// Rows follow the order of the origins and elements follow the order of the
				// destinations, so appending them row by row gives origin-major order.
				JSONArray rows = (JSONArray) responseJSON.get(JSON_RESPONSE_PROPERTY_ROWS);

				for (int i = 0; i < rows.size(); i++) {
					JSONObject element = (JSONObject) rows.get(i);
					JSONArray elements = (JSONArray) element.get(JSON_RESPONSE_PROPERTY_ELEMENTS);

					for (int j = 0; j < elements.size(); j++) {
						JSONObject oneElement = (JSONObject) elements.get(j);
						String elementStatus = (String) oneElement.get(JSON_RESPONSE_PROPERTY_STATUS);
						if (elementStatus.equalsIgnoreCase(JSON_RESPONSE_STATUS_OK)) {
							JSONObject durationObject = (JSONObject) oneElement.get(JSON_RESPONSE_PROPERTY_DURATION);
							String travelTimeStr = durationObject.get(JSON_RESPONSE_PROPERTY_VALUE).toString();
							Long travelTime;
							travelTime = Long.parseLong(travelTimeStr);
							travelTimeList.add(travelTime);
						} else {
							logElementLevelStatusError(elementStatus);
							// The null placeholder keeps later entries aligned with their
							// origin/destination pairs.
							travelTimeList.add(null);
						}
					}
				}
			} else {
				// The request failed as a whole; the list is padded with nulls so the caller's
				// merge still sees the expected size and the loop carries on.
				logTopLevelStatusError(status);
				// Return as many nulls as num elements in the request
				for (int i = 0; i < originPoints.size(); i++) {
					for (int j = 0; j < destinationPoints.size(); j++) {
						travelTimeList.add(null);
					}
				}
			}

		} catch (IOException e) {
			// A response that cannot be parsed as JSON is handled like a failed status and padded
			// with nulls.
			writeErrorLog("Error converting the GMaps response to a JSONObject instance", e);
			logger.error("Ensure that the Maximo server has access to the internet and that the firewall is not blocking the following URL :" + baseURL);
			// Return as many nulls as num elements in the request
			for (int i = 0; i < originPoints.size(); i++) {
				for (int j = 0; j < destinationPoints.size(); j++) {
					travelTimeList.add(null);
				}
			}
		}

		return travelTimeList;

	}

	JSONObject bytesToJSONObject(byte[] data) throws UnsupportedEncodingException, IOException {
		// The response bytes are decoded as UTF-8 before parsing.
		return JSONObject.parse(new String(data, "UTF-8"));
	}

	private Map<String, String> prepareURLProperties(List<SKDMAPInputParamInfo> originPoints, List<SKDMAPInputParamInfo> destinationPoints) {
		// Insertion order is kept (mode, sensor, origins, destinations, then any credentials), so
		// the string built for signing has the same parameter order every time.
		Map<String, String> urlProperties = new LinkedHashMap<>();

		urlProperties.put(URLPARAM_MODE_KEY, URLPARAM_MODE_VALUE);
		urlProperties.put(URLPARAM_SENSOR_KEY, URLPARAM_SENSOR_VALUE);

		String originPointsStr = getPointsString(originPoints);
		urlProperties.put(URLPARAM_ORIGINS_KEY, originPointsStr);
		String destinationPointsStr = getPointsString(destinationPoints);
		urlProperties.put(URLPARAM_DESTINATIONS_KEY, destinationPointsStr);

		return urlProperties;
	}

	/**
	 * Builds the metadata map handed to HTTPHandler.invoke: a GET to baseURL with the given query
	 * properties, and ERRORONSTATUS set to false.
	 */
	private Map<String, Object> prepareMetaData(Map<String, String> urlProperties) {
		Map<String, Object> metaData = new HashMap<>();
		metaData.put("HTTPMETHOD", "GET");
		metaData.put("URL", baseURL);
		metaData.put("ERRORONSTATUS", false);
		metaData.put("GETURLPROPS", urlProperties);
		return metaData;
	}

	byte[] invokeHttpHandler(Map<String, Object> metaData) throws MXException {
		HTTPHandler handler = new HTTPHandler();
		return handler.invoke(metaData, null);
	}

	byte[] getUrlFromHttpHandler(Map<String, Object> metaData) throws MXException {
		HTTPHandler handler = new HTTPHandler();
		return handler.invoke(metaData, null);
	}

	/**
	 * Parses the URL and passes its path and query to UrlSigner.signRequest, returning element 1
	 * of the resulting array as the signature value.
	 */
	private String getSignSignature(String key, String stringURL) throws RemoteException, MXException, IOException, InvalidKeyException, NoSuchAlgorithmException, URISyntaxException {
		URL url = new URL(stringURL);
		String inputKey = key;
		UrlSigner signer = new UrlSigner(inputKey);
		logger.debug("URL get Path: " + url.getPath());
		logger.debug("URL get Query: " + url.getQuery());
		String[] request = signer.signRequest(url.getPath(), url.getQuery());
		logger.debug("request: " + request[1]);
		return request[1];

	}

	private void logTopLevelStatusError(String status) {
		writeErrorLog("Google Maps Web Service could not process this request.");
		try {
			// An unknown status makes valueOf throw IllegalArgumentException, and a null status
			// makes toUpperCase throw NullPointerException; both are caught below and logged.
			TOP_LEVEL_ERROR_CODES errorCode = TOP_LEVEL_ERROR_CODES.valueOf(status.toUpperCase());

			switch (errorCode) {
			case INVALID_REQUEST:
				writeErrorLog("INVALID_REQUEST: The request to the provider was invalid.");
				break;
			case MAX_ELEMENTS_EXCEEDED:
				writeErrorLog("MAX_ELEMENTS_EXCEEDED: Maximum number of elements was exceeded.");
				break;
			case OVER_QUERY_LIMIT:
				writeErrorLog("OVER_QUERY_LIMIT: The provider received too many requests within the allowed time period.");
				break;
			case REQUEST_DENIED:
				writeErrorLog("REQUEST_DENIED: The provider denied this request.");
				break;
			case UNKNOWN_ERROR:
				writeErrorLog("UNKNOWN_ERROR: An error occurred in the provider server. Next request may suceed.");
				break;
			default:
				writeErrorLog("Error code: " + status);
				break;
			}

		} catch (IllegalArgumentException e) {
			writeErrorLog("Invalid status value: " + status);
		} catch (NullPointerException e) {
			writeErrorLog("Status is null.");
		}
	}

	private void logElementLevelStatusError(String status) {
		writeErrorLog("Travel time could not be retrieved for the origin/destination pair.");

		try {
			// Same lookup scheme as the top-level codes, limited to the per-element statuses.
			ELEMENT_LEVEL_ERROR_CODES errorCode = ELEMENT_LEVEL_ERROR_CODES.valueOf(status.toUpperCase());

			switch (errorCode) {
			case NOT_FOUND:
				writeErrorLog("NOT_FOUND: Origin and/or destination could not be geocoded.");
				break;
			case ZERO_RESULTS:
				writeErrorLog("ZERO_RESULTS: No route could be found between origin and destination.");
				break;
			default:
				writeErrorLog("Error code: " + status);
				break;
			}
		} catch (IllegalArgumentException e) {
			writeErrorLog("Invalid status value: " + status);
		} catch (NullPointerException e) {
			writeErrorLog("Status is null.");
		}
	}

	private void writeWarningLog(String logMsg) {
		writeWarningLog(logMsg, null);
	}

	private void writeErrorLog(String logMsg) {
		writeErrorLog(logMsg, null);
	}

	/**
	 * A null exception logs only the message.
	 */
	private void writeWarningLog(String logMsg, Exception e) {
		if (e != null) {
			logger.warn(logMsg, e);
		} else {
			logger.warn(logMsg);
		}
	}

	private void writeErrorLog(String logMsg, Exception e) {
		if (e != null) {
			logger.error(logMsg, e);
		} else {
			logger.error(logMsg);
		}
	}

	private void waitToComplyWithGoogleUsageLimits() {
		try {
			// A fixed two-second pause between requests.
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
			// Restores the interrupt flag so callers can still see the interruption; the loop
			// itself continues.
			Thread.currentThread().interrupt();
		}
	}

	public int getElementsPerQueryLimit() {
		return this.elementsPerQueryLimit;
	}

	/**
	 * Joins the entries as name=value pairs separated by &. Only the values are URL-encoded as
	 * UTF-8, so origins "1.0,2.0|3.0,4.0" becomes origins=1.0%2C2.0%7C3.0%2C4.0.
	 */
	private String prepareFormData(Map<String, String> props) throws UnsupportedEncodingException {
		Iterator<String> itr = props.keySet().iterator();
		boolean amp = false;

		StringBuffer buf = new StringBuffer();
		logger.debug("Preparing form data");
		while (itr.hasNext()) {
			String propName = itr.next();
			String value = props.get(propName);
			logger.debug("Property Name: " + propName);
			logger.debug("Property Value: " + value);
			if (amp) {
				buf.append(AMPERSAND + propName + "=" + URLEncoder.encode(value, "UTF-8"));
			} else {
				amp = true;
				buf.append(propName + "=" + URLEncoder.encode(value, "UTF-8"));
			}
		}
		logger.debug("Final property string generated: " + buf.toString());
		return buf.toString();
	}

}
