/*
 * Router handler that sends a push request for a single device. After the base handler runs, it
 * builds a JSON body that puts the endpoint's device ID under registration_ids. It posts that body
 * through an HTTPHandler with a key-style Authorization header and a JSON content type. The URL
 * and API key come from endpoint properties and fall back to global system properties when unset.
 */
package com.ibm.tivoli.maximo.notification;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.router.BaseRouterHandler;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.RouterPropsInfo;
import psdi.util.MXException;

public class AndroidPushNotificationHandler extends BaseRouterHandler {

    public final static String DEVICEID = "DEVICEID";
    public final static String URL = "URL";
    public final static String PUSHEXIT = "PUSHEXIT";
    public final static String APIKEY = "APIKEY";

    /**
     * The four endpoint properties that this handler offers for configuration.
     */
    private static List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>(4);
    static {
        props.add(new RouterPropsInfo(DEVICEID));
        props.add(new RouterPropsInfo(URL));
        props.add(new RouterPropsInfo(PUSHEXIT));
        props.add(new RouterPropsInfo(APIKEY));
    }

    @Override
    public List<RouterPropsInfo> getProperties() {
        return props;
    }

    public AndroidPushNotificationHandler(MaxEndPointInfo endPointInfo) {
        super(endPointInfo);
    }

    public AndroidPushNotificationHandler() {
    }

    @Override
    public byte[] invoke(Map metaData, byte[] data) throws MXException {

        // The base handler's result is assigned to data, but the request body sent below is the
        // newly built JSON.
        data = super.invoke(metaData, data);
        //get the deviceId and possibly endpoint custom properties
        String deviceId = getPropertyValue(DEVICEID);
        String url = getPropertyValue(URL);
        if (url == null) {
            //url was not specified on the endpoint, use the global property
            url = MicUtil.getProperty("mxe.android.pushurl");
        }
        String apiKey = getPropertyValue(APIKEY);
        if (apiKey == null) {
            //apikey was not specified on the endpoint, use the global property
            apiKey = MicUtil.getProperty("mxe.android.pushapikey");
        }
        // Example: device ID abc123 gives the body {"registration_ids":["abc123"]}.
        JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();
        ja.add(deviceId);
        jo.put("registration_ids", ja);
        HTTPHandler handler = new HTTPHandler();
        Map<String, Object> httpmetaData = new HashMap<String, Object>();
        httpmetaData.put(URL, url);
        //put auth header here
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", getAPIKeyHeaderValue(apiKey));
        headers.put("Content-Type", "application/json");
        httpmetaData.put("HEADERPROPS", headers);
        handler.invoke(httpmetaData, OslcUtils.jsonToBytes(jo));
        // Returns null, so callers receive no response payload.
        return null;
    }

    /**
     * Example: API key k1 becomes the header value key=k1.
     */
    private String getAPIKeyHeaderValue(String apiKey) {

        return "key=" + apiKey;
    }
}
