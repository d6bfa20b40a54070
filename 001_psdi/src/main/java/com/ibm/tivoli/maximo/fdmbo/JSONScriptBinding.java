package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.Map;

import javax.script.SimpleBindings;

import psdi.util.MXApplicationException;

/**
 * Script bindings of a JSON object: the object is "$" (so "$.d.temp" reads property temp of
 * object d) and each of its properties a variable of its own.
 */
public class JSONScriptBinding extends SimpleBindings {
   @SuppressWarnings("unchecked")
   public JSONScriptBinding(String json) throws MXApplicationException {
      JSONObject jo;
      try {
         jo = JSONObject.parse(json);
      } catch (IOException e) {
         throw new MXApplicationException("iface", "mbojsonerror", e);
      }
      putAll((Map<String, Object>) jo);
      put("$", jo);
   }
}
