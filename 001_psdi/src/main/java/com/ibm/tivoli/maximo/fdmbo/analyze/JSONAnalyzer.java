package com.ibm.tivoli.maximo.fdmbo.analyze;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONPropertyInfo;
import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;
import com.ibm.tivoli.maximo.fdmbo.PropertyConstraints;

import java.io.IOException;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.util.MXException;

/**
 * Reads a sample of a JSON resource into the resource's objects and properties. Each JSON object
 * (of the root, or at a property) is an object of the resource: the root is named after the
 * resource, a child after the resource and its property. A property's type follows its values
 * (text, a date in ISO 8601 when the date format type asks for it, integer, decimal, yes/no) and
 * its length the longest text, at least that of a description (TEXT_LENGTH), as a sample rarely
 * holds the longest value. A JSON schema (draft 4, its "properties") adds lengths
 * (maxLength), domains (enum), read-only and required properties.
 */
public class JSONAnalyzer {

   private static final int TEXT_LENGTH = 100;

   public JSONResourceInfo ingest(byte[] jsonData, byte[] jsonSchema, String resourceName, String collectionProp,
         String dateFormatType, String dateFormat, boolean optimize) throws IOException, MXException, RemoteException {
      JSONArtifact data = JSON.parse(new String(jsonData, "UTF-8"));
      JSONObject schema = jsonSchema == null ? null : (JSONObject) JSON.parse(new String(jsonSchema, "UTF-8"));
      JSONArray rows = null;
      if (data instanceof JSONArray)
         rows = (JSONArray) data;
      else if (collectionProp != null && ((JSONObject) data).get(collectionProp) instanceof JSONArray)
         rows = (JSONArray) ((JSONObject) data).get(collectionProp);
      String objectName = attributeName(resourceName);
      JSONObjectInfo root = new JSONObjectInfo(objectName, null, "/", true, rows != null);
      if (rows == null)
         analyzeObject(root, (JSONObject) data, schema, dateFormatType, dateFormat);
      else
         for (Object row : rows)
            if (row instanceof JSONObject)
               analyzeObject(root, (JSONObject) row, schema, dateFormatType, dateFormat);
      JSONResourceInfo info = new JSONResourceInfo(root, resourceName, rows != null);
      register(info, root);
      return info;
   }

   /** Objects that hold no property of their own but only children become wrappers. */
   public void optimize(JSONResourceInfo resourceInfo) {
      optimize(resourceInfo.getRootObject());
   }

   private void optimize(JSONObjectInfo objectInfo) {
      for (JSONObjectInfo child : objectInfo.getChildrenMap().values()) {
         if (child.getPropertyMap().isEmpty() && !child.getChildrenMap().isEmpty())
            child.setWrapper(true);
         optimize(child);
      }
   }

   /**
    * The value of a parameter of a URL: here, the parameter's value in the where clause.
    */
   public String formatParameter(String url, String parameter, String whereClause) throws RemoteException, MXException {
      return findParamters(parameter, whereClause, true);
   }

   /**
    * The value that the where clause gives the name ("name = value" or "name = 'value'"), null when
    * it gives none; unquoted, without its quotes.
    */
   public String findParamters(String name, String whereClause, boolean unquoted) {
      if (whereClause == null)
         return null;
      Matcher m = Pattern.compile("(?i)\\b" + Pattern.quote(name) + "\\s*=\\s*('[^']*'|[^\\s)]+)").matcher(whereClause);
      if (!m.find())
         return null;
      String value = m.group(1);
      return unquoted && value.startsWith("'") ? value.substring(1, value.length() - 1) : value;
   }

   /** Whether the property is left out of the object. */
   protected boolean isSkipProperty(JSONObjectInfo jsonObjInfo, String propName, Object o) {
      return false;
   }

   private void analyzeObject(JSONObjectInfo objectInfo, JSONObject jo, JSONObject schema, String dateFormatType, String dateFormat) {
      JSONObject schemaProps = schema == null ? null : (JSONObject) schema.get("properties");
      for (Object k : jo.keySet()) {
         String key = (String) k;
         Object value = jo.get(key);
         if (isSkipProperty(objectInfo, key, value))
            continue;
         JSONObject propSchema = schemaProps == null ? null : (JSONObject) schemaProps.get(key);
         if (value instanceof JSONObject) {
            analyzeObject(child(objectInfo, key, false), (JSONObject) value, propSchema, dateFormatType, dateFormat);
         } else if (value instanceof JSONArray) {
            JSONObject itemSchema = propSchema == null ? null : (JSONObject) propSchema.get("items");
            JSONObjectInfo child = child(objectInfo, key, true);
            for (Object item : (JSONArray) value) {
               if (item instanceof JSONObject) {
                  analyzeObject(child, (JSONObject) item, itemSchema, dateFormatType, dateFormat);
               } else {
                  child.setArrayUnit(true);
                  property(child, key, item, itemSchema, schema, dateFormatType, dateFormat);
               }
            }
         } else {
            property(objectInfo, key, value, propSchema, schema, dateFormatType, dateFormat);
         }
      }
   }

   private JSONObjectInfo child(JSONObjectInfo parent, String key, boolean multiple) {
      JSONObjectInfo child = parent.getChildrenMap().get(key);
      if (child == null) {
         String path = parent.getHPath() + "/" + key;
         child = new JSONObjectInfo(parent.getObjectName() + "_" + attributeName(key), key, path, false, multiple);
         parent.getChildrenMap().put(key, child);
      }
      return child;
   }

   private void property(JSONObjectInfo objectInfo, String key, Object value, JSONObject propSchema, JSONObject objectSchema,
         String dateFormatType, String dateFormat) {
      String attribute = attributeName(key);
      JSONPropertyInfo prop = objectInfo.getPropertyMap().get(attribute);
      int type = type(value, dateFormatType);
      int length = value instanceof String ? Math.max(((String) value).length(), TEXT_LENGTH) : 0;
      if (prop == null) {
         prop = new JSONPropertyInfo(key, attribute, type, null, Math.max(length, 1), null,
               type == JSONPropertyInfo.TYPE_DATETIME ? dateFormatType : null, type == JSONPropertyInfo.TYPE_DATETIME ? dateFormat : null);
         objectInfo.getPropertyMap().put(attribute, prop);
         if (propSchema != null)
            prop.setConstraints(constraints(attribute, propSchema, objectSchema, key));
      } else {
         if (value != null && prop.getType() != type)
            type = widen(prop.getType(), type);
         else
            type = prop.getType();
         if (length > prop.getSuggestedLength())
            prop.setLength(length);
         if (type != prop.getType()) {
            JSONPropertyInfo widened = new JSONPropertyInfo(key, attribute, type, null, prop.getSuggestedLength(), prop.getTitle(),
                  prop.getDateFormatType(), prop.getDateFormat());
            int maxLength = propSchema != null && propSchema.get("maxLength") instanceof Number ? ((Number) propSchema.get("maxLength")).intValue() : 0;
            widened.setConstraints(new PropertyConstraints(maxLength, prop.isEditable(), prop.isRequired(), prop.getDomainName(), prop.getDomainMap()));
            objectInfo.getPropertyMap().put(attribute, prop = widened);
         }
      }
      prop.getMaxType(prop.getType());
   }

   private static int type(Object value, String dateFormatType) {
      if (value instanceof Boolean)
         return JSONPropertyInfo.TYPE_BOOLEAN;
      if (value instanceof Long || value instanceof Integer)
         return Math.abs(((Number) value).longValue()) > Integer.MAX_VALUE ? JSONPropertyInfo.TYPE_BIGINT : JSONPropertyInfo.TYPE_INT;
      if (value instanceof Double || value instanceof BigDecimal || value instanceof Float)
         return JSONPropertyInfo.TYPE_DECIMAL;
      if (value instanceof String && dateFormatType != null && dateFormatType.replace(" ", "").equalsIgnoreCase("ISO8601")) {
         try {
            if (((String) value).matches("\\d{4}-\\d{2}-\\d{2}T.*")) {
               javax.xml.datatype.DatatypeFactory.newInstance().newXMLGregorianCalendar((String) value);
               return JSONPropertyInfo.TYPE_DATETIME;
            }
         } catch (IllegalArgumentException | javax.xml.datatype.DatatypeConfigurationException e) {
            // not a date: text
         }
      }
      return JSONPropertyInfo.TYPE_ALN;
   }

   /** Integers and decimals make decimals; any other mix, text. */
   private static int widen(int a, int b) {
      boolean numbers = (a == JSONPropertyInfo.TYPE_INT || a == JSONPropertyInfo.TYPE_BIGINT || a == JSONPropertyInfo.TYPE_DECIMAL)
            && (b == JSONPropertyInfo.TYPE_INT || b == JSONPropertyInfo.TYPE_BIGINT || b == JSONPropertyInfo.TYPE_DECIMAL);
      if (numbers)
         return a == JSONPropertyInfo.TYPE_DECIMAL || b == JSONPropertyInfo.TYPE_DECIMAL ? JSONPropertyInfo.TYPE_DECIMAL : JSONPropertyInfo.TYPE_BIGINT;
      return JSONPropertyInfo.TYPE_ALN;
   }

   private static PropertyConstraints constraints(String attribute, JSONObject propSchema, JSONObject objectSchema, String key) {
      int length = propSchema.get("maxLength") instanceof Number ? ((Number) propSchema.get("maxLength")).intValue() : 0;
      boolean editable = !Boolean.TRUE.equals(propSchema.get("readOnly"));
      boolean required = objectSchema != null && objectSchema.get("required") instanceof JSONArray
            && ((JSONArray) objectSchema.get("required")).contains(key);
      Map<Object, String> domain = null;
      if (propSchema.get("enum") instanceof JSONArray) {
         domain = new LinkedHashMap<Object, String>();
         for (Object v : (JSONArray) propSchema.get("enum"))
            domain.put(v, String.valueOf(v));
      }
      return new PropertyConstraints(length, editable, required, domain == null ? null : attribute, domain);
   }

   /** The attribute name of a JSON property: upper case, "_" for other characters, "P_" before a name that starts with no letter. */
   public static String attributeName(String propertyName) {
      String name = propertyName.toUpperCase().replaceAll("[^A-Z0-9_]", "_");
      return name.length() == 0 || !Character.isLetter(name.charAt(0)) ? "P_" + name : name;
   }

   private static void register(JSONResourceInfo info, JSONObjectInfo objectInfo) {
      info.getObjectMap().put(objectInfo.getObjectName(), objectInfo);
      info.getPropToObjectMap().put(objectInfo.getHPath(), objectInfo);
      Map<String, String> attributes = new LinkedHashMap<String, String>();
      for (JSONPropertyInfo p : objectInfo.getPropertyMap().values())
         attributes.put(p.getAttributeName(), p.getName());
      info.getAttributeMap().put(objectInfo.getObjectName(), attributes);
      for (JSONObjectInfo child : objectInfo.getChildrenMap().values())
         register(info, child);
   }
}
