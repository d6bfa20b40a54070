package com.ibm.tivoli.maximo.fdmbo;

import java.util.HashMap;
import java.util.Map;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import psdi.util.MXApplicationException;

/**
 * Evaluates the JavaScript expressions of JSON mappings against their bindings; each expression is
 * compiled once and kept until clear.
 */
public class ExpressionEvaluator {
   private static final ExpressionEvaluator instance = new ExpressionEvaluator();

   private final Compilable engine = (Compilable) new NashornScriptEngineFactory().getScriptEngine();
   private final Map<String, CompiledScript> compiled = new HashMap<String, CompiledScript>();

   public static ExpressionEvaluator getInstance() {
      return instance;
   }

   /** The value of the expression; null when a property it reads is missing. */
   public Object evaluateExpression(String expression, Bindings bindings) throws MXApplicationException {
      try {
         CompiledScript script;
         synchronized (compiled) {
            script = compiled.get(expression);
            if (script == null)
               compiled.put(expression, script = engine.compile(expression));
         }
         Object value = script.eval(bindings);
         return value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())
               && Math.abs(((Number) value).doubleValue()) < Long.MAX_VALUE ? Long.valueOf(((Number) value).longValue()) : value;
      } catch (ScriptException e) {
         if (e.getMessage() != null && e.getMessage().contains("TypeError"))
            return null;
         throw new MXApplicationException("fdmbo", "expressionerror", new Object[] { expression }, e);
      }
   }

   public void clear() {
      synchronized (compiled) {
         compiled.clear();
      }
   }
}
