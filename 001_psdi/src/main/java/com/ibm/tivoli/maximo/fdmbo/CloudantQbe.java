package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONObject;

import java.util.Map;

import psdi.security.UserInfo;

/**
 * The query by example of a set of JSON documents: each attribute's value ("=v", "!=v", ">v",
 * ">=v", "<v", "<=v", or text that the property contains) as a selector on the attribute's JSON
 * property.
 */
public class CloudantQbe {
   private final String resourceName;
   private final JSONObject qbe = new JSONObject();

   public CloudantQbe(String resourceName, UserInfo userInfo) {
      this.resourceName = resourceName;
   }

   public void setQbe(String objectName, String attributeName, String value) {
      JSONResourceInfo info = JSONResourceCache.getInstance().getResourceInfo(resourceName);
      Map<String, String> props = info == null ? null : info.getAttributesForObject(objectName);
      String prop = props == null || props.get(attributeName.toUpperCase()) == null ? attributeName : props.get(attributeName.toUpperCase());
      if (value == null || value.length() == 0) {
         qbe.remove(prop);
         return;
      }
      String op = value.startsWith("!=") || value.startsWith(">=") || value.startsWith("<=") ? value.substring(0, 2)
            : value.startsWith("=") || value.startsWith(">") || value.startsWith("<") ? value.substring(0, 1) : "";
      String operand = value.substring(op.length()).trim();
      JSONObject condition = new JSONObject();
      if (op.isEmpty())
         condition.put("$regex", "(?i)" + java.util.regex.Pattern.quote(operand));
      else
         condition.put(op.equals("=") ? "$eq" : op.equals("!=") ? "$ne" : op.equals(">") ? "$gt" : op.equals(">=") ? "$gte"
               : op.equals("<") ? "$lt" : "$lte", number(operand));
      qbe.put(prop, condition);
   }

   private static Object number(String operand) {
      try {
         return operand.contains(".") ? (Object) Double.valueOf(operand) : (Object) Long.valueOf(operand);
      } catch (NumberFormatException e) {
         return operand;
      }
   }

   public boolean hasQbe() {
      return !qbe.isEmpty();
   }

   public Object getQbe() {
      return qbe;
   }
}
