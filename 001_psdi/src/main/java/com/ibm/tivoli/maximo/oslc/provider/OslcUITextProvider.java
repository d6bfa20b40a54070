/*
 * Builds nested JSON of UI labels for an OSLC request, in the form app -> property -> id -> text,
 * resolved in the requesting user's language. getLabelBytes chooses the narrowest level the
 * arguments allow and serializes that object. The app name is upper-cased for the cache lookup and
 * lower-cased as the outer JSON key.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.util.MXException;

public class OslcUITextProvider {
    private OslcRequest request;

    public OslcUITextProvider(OslcRequest oslcRequest) {
        request = oslcRequest;
    }

    /**
     * Copies each property's id-to-text map into a nested object. If the cache returns null, the
     * result is just {app: {}}.
     */
    public JSONObject getAppUITextsJSON(String app) throws RemoteException, MXException {

        Map<String, Map<String, String>> map = OslcUITextCache.getInstance().getUITextForApp(app.toUpperCase(),
                request.getUserInfo());

        JSONObject jo = new JSONObject();

        if (map != null) {

            Set<Entry<String, Map<String, String>>> set = map.entrySet();

            for (Entry<String, Map<String, String>> entry : set) {

                Map<String, String> subMap = entry.getValue();
                JSONObject subJo = new JSONObject();
                if (subMap != null) {
                    Set<Entry<String, String>> subSet = subMap.entrySet();
                    for (Entry<String, String> subEntry : subSet) {
                        subJo.put(subEntry.getKey(), subEntry.getValue());
                    }
                }
                jo.put(entry.getKey(), subJo);
            }

        }

        JSONObject appjo = new JSONObject();
        appjo.put(app.toLowerCase(), jo);
        return appjo;
    }

    /**
     * Returns {app: {property: {id: text}}}, and the inner object is empty when the property has
     * no labels.
     */
    public JSONObject getAppPropertyUITextsJSON(String app, String property) throws RemoteException, MXException {

        Map<String, String> map = OslcUITextCache.getInstance().getUITextForAppProperty(app.toUpperCase(), property,
                request.getUserInfo());

        JSONObject jo = new JSONObject();

        if (map != null) {

            Set<Entry<String, String>> set = map.entrySet();

            for (Entry<String, String> entry : set) {
                jo.put(entry.getKey(), entry.getValue());
            }
        }

        JSONObject propJo = new JSONObject();
        propJo.put(property, jo);

        JSONObject appJo = new JSONObject();
        appJo.put(app.toLowerCase(), propJo);

        return appJo;

    }

    /**
     * The label may be null when no such id exists, and it is still put under the id key.
     */
    public JSONObject getAppPropertyIDUITextsJSON(String app, String property, String id) throws RemoteException,
            MXException {

        String label = OslcUITextCache.getInstance().getUITextForAppPropertyID(app.toUpperCase(), property, id,
                request.getUserInfo());

        JSONObject jo = new JSONObject();

        jo.put(id, label);

        JSONObject propJo = new JSONObject();
        propJo.put(property, jo);

        JSONObject appJo = new JSONObject();
        appJo.put(app.toLowerCase(), propJo);

        return appJo;

    }

    /**
     * A non-null id takes precedence, and property is used only when id is null. For example,
     * ("wotrack", "title", null) yields the property-level object, and (app, null, null) yields
     * the whole app.
     */
    public byte[] getLabelBytes(String app, String property, String id) throws RemoteException, MXException {

        if (id != null) {
            return OslcUtils.jsonToBytes(getAppPropertyIDUITextsJSON(app, property, id));

        } else if (property != null) {
            return OslcUtils.jsonToBytes(getAppPropertyUITextsJSON(app, property));

        } else {
            return OslcUtils.jsonToBytes(getAppUITextsJSON(app));
        }

    }

}
