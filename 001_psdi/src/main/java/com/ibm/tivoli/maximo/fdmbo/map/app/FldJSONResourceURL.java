/*
 * Validates a resource URL by fetching the document it points to and storing the response text in
 * the owning record's jsondata attribute. A null URL clears jsondata, and an integration object
 * name must already be set. The URL is normalized through URLFormatter and then sent either to the
 * generic HTTP handler as a GET or to the handler registered under the record's endpoint name.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.URLFormatter;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.router.Router;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONResourceURL extends MboValueAdapter {

    /**
     * Creates an instance of this class based on the specified attribute.
     * 
     * @param mbv
     *            the attribute
     */
    public FldJSONResourceURL(MboValue mbv) {
        super(mbv);
    }

    /**
     * Validate operation on this field.
     * 
     * @throws MXException
     * @throws RemoteException
     * @see psdi.mbo.MboValue#validate()
     */
    @Override
    public void validate() throws MXException, RemoteException {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();
        // Clearing the URL also clears jsondata, so no data fetched for an earlier URL stays
        // behind.
        if (value.isNull()) {
            thisMbo.setValueNull("jsondata");
            return;
        }
        if (thisMbo.isNull("intobjectname")) {
            String[] params = { thisMbo.getMboValueInfoStatic("intobjectname").getTitle() };
            throw new MXApplicationException("oslc", "missingrequired", params);
        }
        // When decoding leaves the string unchanged, it is treated as not yet encoded and is run
        // through the formatter. When decoding changes it, the typed value is used as it is, so it
        // is not encoded a second time.
        String formattedValue = URLFormatter.decode(value.getString());
        if (value.getString().equals(formattedValue)) {
            URLFormatter formatter = new URLFormatter();
            formattedValue = formatter.format(value.getString(), null);
        } else {
            formattedValue = value.getString();
        }
        Map<String, Object> metaData = new HashMap<String, Object>();
        metaData.put("URL", formattedValue);
        byte[] response = null;
        // Without an endpoint name, the method is set explicitly to GET. With one, the metadata
        // holds only the URL.
        if (thisMbo.isNull("endpointname")) {
            metaData.put("HTTPMETHOD", "GET");
            response = Router.getHandlerImpl("HTTP").invoke(metaData, null);
        } else {
            response = Router.getHandler(thisMbo.getString("endpointname")).invoke(metaData, null);
        }
        // The response bytes are turned into text with the platform default charset.
        thisMbo.setValue("jsondata", new String(response));
    }
}
