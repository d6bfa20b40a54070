package com.ibm.tivoli.maximo.fdmbo;

/**
 * An attribute that a JSON resource's merge copies from its source object to its target object.
 */
public class JSONMapAttributeInfo {
   private final String sourceAttribute;
   private final String targetAttribute;

   public JSONMapAttributeInfo(String sourceAttribute, String targetAttribute) {
      this.sourceAttribute = sourceAttribute;
      this.targetAttribute = targetAttribute;
   }

   public String getSourceAttribute() {
      return sourceAttribute;
   }

   public String getTargetAttribute() {
      return targetAttribute;
   }
}
