package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A query of a JSON document store (selector, fields, sort, limit, skip), made from a where clause
 * or read back from the body of an earlier query. A where clause's comparisons (=, !=, <>, <, <=,
 * >, >=, like with %, in (...), is null, is not null) joined by and, or and parentheses become the
 * selector's operators; its binds (:attr) take the owner's values.
 */
public class JSONQuery extends JSONObject {
   private static final Pattern TOKENS = Pattern.compile(
         "\\s*('(?:[^']|'')*'|<=|>=|<>|!=|=|<|>|\\(|\\)|,|[^\\s()',=<>!]+)");

   private JSONObject selector;
   private List<String> tokens;
   private int pos;

   public JSONQuery() {
   }

   public JSONQuery(String whereOrQuery, MboRemote owner) throws MXException {
      if (whereOrQuery != null && whereOrQuery.trim().startsWith("{")) {
         try {
            putAll(JSONObject.parse(whereOrQuery));
         } catch (IOException e) {
            throw new MXApplicationException("iface", "mbojsonerror", e);
         }
         selector = (JSONObject) get("selector");
      } else if (whereOrQuery != null) {
         selector = toSelector(bind(whereOrQuery, owner));
      }
   }

   private static String bind(String where, MboRemote owner) throws MXException {
      if (owner == null || where.indexOf(':') < 0)
         return where;
      return new SqlFormat(owner, where).format();
   }

   public void setSort(JSONArray sort) {
      put("sort", sort);
   }

   /** Only the document ids come back. */
   public void setSelectIDField() {
      JSONArray fields = new JSONArray();
      fields.add("_id");
      put("fields", fields);
   }

   public void setLimit(int limit) {
      put("limit", limit);
   }

   public void setSkip(int skip) {
      put("skip", skip);
   }

   /** Puts the selector in the query (everything when there is none). */
   public void format() {
      put("selector", selector == null ? new JSONObject() : selector);
   }

   /** Adds the where clause's conditions to the selector. */
   public void join(String where) throws MXException {
      join(toSelector(where));
   }

   /** Adds the conditions to the selector. */
   public void join(JSONObject conditions) {
      if (selector == null || selector.isEmpty())
         selector = conditions;
      else
         selector = op("$and", selector, conditions);
      format();
   }

   public String getJSONQuery() {
      if (!containsKey("selector"))
         format();
      return serialize();
   }

   private JSONObject toSelector(String where) throws MXException {
      tokens = new ArrayList<String>();
      Matcher m = TOKENS.matcher(where);
      while (m.find() && m.group(1) != null)
         tokens.add(m.group(1));
      pos = 0;
      JSONObject result = or();
      if (pos < tokens.size())
         throw new MXApplicationException("system", "invalidwhere", new Object[] { where });
      return result;
   }

   private boolean accept(String word) {
      if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
         pos++;
         return true;
      }
      return false;
   }

   private String next() throws MXException {
      if (pos >= tokens.size())
         throw new MXApplicationException("system", "invalidwhere", new Object[] { String.join(" ", tokens) });
      return tokens.get(pos++);
   }

   private JSONObject or() throws MXException {
      JSONObject left = and();
      while (accept("or"))
         left = op("$or", left, and());
      return left;
   }

   private JSONObject and() throws MXException {
      JSONObject left = term();
      while (accept("and"))
         left = op("$and", left, term());
      return left;
   }

   private JSONObject term() throws MXException {
      if (accept("(")) {
         JSONObject inner = or();
         next();
         return inner;
      }
      String field = next();
      String operator = next().toLowerCase();
      JSONObject condition = new JSONObject();
      if (operator.equals("is")) {
         boolean not = accept("not");
         next();
         condition.put(not ? "$ne" : "$eq", null);
      } else if (operator.equals("in") || operator.equals("not") && accept("in")) {
         next();
         JSONArray values = new JSONArray();
         for (String v = next(); !v.equals(")"); v = next())
            if (!v.equals(","))
               values.add(value(v));
         condition.put(operator.equals("in") ? "$in" : "$nin", values);
      } else if (operator.equals("like")) {
         String pattern = String.valueOf(value(next()));
         condition.put("$regex", "^" + Pattern.quote(pattern).replace("%", "\\E.*\\Q") + "$");
      } else {
         String op = operator.equals("=") ? "$eq" : operator.equals("<") ? "$lt" : operator.equals("<=") ? "$lte"
               : operator.equals(">") ? "$gt" : operator.equals(">=") ? "$gte" : "$ne";
         condition.put(op, value(next()));
      }
      JSONObject result = new JSONObject();
      result.put(field, condition);
      return result;
   }

   private static Object value(String token) {
      if (token.startsWith("'"))
         return token.substring(1, token.length() - 1).replace("''", "'");
      try {
         return token.contains(".") ? (Object) Double.valueOf(token) : (Object) Long.valueOf(token);
      } catch (NumberFormatException e) {
         return token;
      }
   }

   private static JSONObject op(String op, JSONObject a, JSONObject b) {
      JSONArray both = new JSONArray();
      both.add(a);
      both.add(b);
      JSONObject result = new JSONObject();
      result.put(op, both);
      return result;
   }
}
