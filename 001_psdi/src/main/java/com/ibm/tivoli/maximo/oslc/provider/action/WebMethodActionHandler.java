package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.java.OrderedJSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Calls the web method that the action names (wsmethod:NAME): a public method of the record's
 * class (of the set's, or of the service's, when there is no record) marked @WebMethod. Its
 * parameters are the request body's JSON entries of their @WebParam names (or, without names, in
 * the body's order), a UserInfo parameter the caller's; a record that the method returns is saved
 * with its set and serialized, any other value returned is {"return": value}.
 */
public class WebMethodActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException {
		Object target = mbo != null ? mbo : mboSet != null ? mboSet : service;
		if (target == null)
			throw new MXApplicationException("oslc", "missingmboref");
		String methodName = actionInfo.getImpl();
		Method method = null;
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equalsIgnoreCase(methodName) && m.isAnnotationPresent(WebMethod.class)) {
				method = m;
				break;
			}
		}
		if (method == null)
			throw new MXApplicationException("oslc", "actionnotfound", new String[] { "wsmethod:" + methodName });

		if (actionData == null) {
			try {
				actionData = XMLUtils.readBinaryData(request.getInputStream());
			} catch (IOException e) {
				throw new MXApplicationException("oslc", "requestreaderror", e);
			}
		}
		OrderedJSONObject body;
		try {
			body = actionData == null || actionData.length == 0 ? new OrderedJSONObject()
					: (OrderedJSONObject) OrderedJSONObject.parse(new ByteArrayInputStream(actionData));
		} catch (IOException e) {
			throw new MXApplicationException("oslc", "requestreaderror", e);
		}
		Class<?>[] types = method.getParameterTypes();
		Annotation[][] annotations = method.getParameterAnnotations();
		List<Object> ordered = new ArrayList<Object>();
		for (Iterator<?> it = body.getOrder(); it.hasNext();)
			ordered.add(body.get(it.next()));
		Object[] values = ordered.toArray();
		Object[] args = new Object[types.length];
		int next = 0;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == UserInfo.class) {
				args[i] = request.getUserInfo();
				continue;
			}
			String name = null;
			for (Annotation a : annotations[i])
				if (a instanceof WebParam)
					name = ((WebParam) a).name();
			Object value = name != null && !name.isEmpty() ? body.get(name) : next < values.length ? values[next] : null;
			next++;
			args[i] = convert(value, types[i]);
		}
		Object result;
		try {
			result = method.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof MXException)
				throw (MXException) e.getCause();
			if (e.getCause() instanceof RemoteException)
				throw (RemoteException) e.getCause();
			throw new MXApplicationException("oslc", "actionimplerror", new String[] { methodName }, e.getCause());
		} catch (IllegalAccessException e) {
			throw new MXApplicationException("oslc", "actionimplerror", new String[] { methodName }, e);
		}
		if (mbo != null)
			mbo.getThisMboSet().save();
		else if (mboSet != null)
			mboSet.save();
		if (result == null)
			return null;
		if (result instanceof MboRemote)
			return oslcSer((psdi.mbo.Mbo) result, request);
		JSONObject jo = new JSONObject();
		if (result instanceof Date)
			jo.put("return", ConversionUtil.dateToString((Date) result));
		else if (result instanceof Object[]) {
			JSONArray ja = new JSONArray();
			for (Object o : (Object[]) result)
				ja.add(o);
			jo.put("return", ja);
		} else
			jo.put("return", result);
		return new OslcResourceResponse(jo);
	}

	private static Object convert(Object value, Class<?> type) throws MXException {
		if (value == null)
			return type.isPrimitive() ? (type == boolean.class ? Boolean.FALSE : convert(0L, type)) : null;
		if (type == String.class)
			return value.toString();
		if (type == int.class || type == Integer.class)
			return ((Number) value).intValue();
		if (type == long.class || type == Long.class)
			return ((Number) value).longValue();
		if (type == double.class || type == Double.class)
			return ((Number) value).doubleValue();
		if (type == float.class || type == Float.class)
			return ((Number) value).floatValue();
		if (type == boolean.class || type == Boolean.class)
			return value instanceof Boolean ? value : ConversionUtil.stringToBoolean(value.toString());
		if (type == Date.class)
			return ConversionUtil.stringToDate(value.toString());
		return value;
	}
}
