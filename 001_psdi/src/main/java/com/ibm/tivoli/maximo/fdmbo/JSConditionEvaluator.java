package com.ibm.tivoli.maximo.fdmbo;

/**
 * Evaluates the JavaScript conditions of JSON mappings, compiled once each until clear.
 */
public class JSConditionEvaluator extends ExpressionEvaluator {
   private static final JSConditionEvaluator instance = new JSConditionEvaluator();

   public static JSConditionEvaluator getInstance() {
      return instance;
   }
}
