package com.ibm.tivoli.maximo.fdmbo;

import java.util.Map;

/**
 * What a JSON schema says of a property: its length, whether it may be edited and must be given,
 * and the values it may take (a domain).
 */
public class PropertyConstraints {
   private final int length;
   private final boolean editable;
   private final boolean required;
   private final String domainName;
   private final Map<Object, String> domainMap;

   public PropertyConstraints(int length, boolean editable, boolean required, String domainName, Map<Object, String> domainMap) {
      this.length = length;
      this.editable = editable;
      this.required = required;
      this.domainName = domainName;
      this.domainMap = domainMap;
   }

   public int getLength() {
      return length;
   }

   public boolean isEditable() {
      return editable;
   }

   public boolean isRequired() {
      return required;
   }

   public String getDomainName() {
      return domainName;
   }

   public Map<Object, String> getDomainMap() {
      return domainMap;
   }
}
