/*
 * Describes one property of a JSON object as Maximo sees it: its JSON name, mapped attribute,
 * numeric type code, length, scale, default, date formatting and editing and domain rules. Callers
 * build an instance with one of three constructors, then refine it with setters or with
 * setConstraints, which copies a PropertyConstraints in one step. getMaxType(int) turns the
 * numeric TYPE_ codes into Maximo type names and also stores the result. The no-argument
 * getMaxType therefore returns the last translation, or the value given to setMaxType.
 */
package com.ibm.tivoli.maximo.fdmbo;

import java.util.HashMap;
import java.util.Map;

/**
 * JSONPropertyInfo holds Maximo JSON object fields as attributes for ease of access
 */
public class JSONPropertyInfo {

   /**
    * Numeric codes held in type; getMaxType(int) maps each one to one of the MAXTYPE_ names below.
    */
   public static final int TYPE_DATETIME = 1;
   public static final int TYPE_DECIMAL = 2;
   public static final int TYPE_INT = 3;
   public static final int TYPE_LONG = 4;
   public static final int TYPE_ALN = 5;
   public static final int TYPE_BOOLEAN = 6;
   public static final int TYPE_FLOAT = 7;
   public static final int TYPE_BIGINT = 8;
   public static final int TYPE_BLOB = 9;


   /**
    * Maximo type names. DATE and TIME have no numeric code, so getMaxType(int) never yields them,
    * though setMaxType can store them.
    */
   public static final String MAXTYPE_YORN = "YORN";
   public static final String MAXTYPE_BLOB = "BLOB";
   public static final String MAXTYPE_DATETIME = "DATETIME";
   public static final String MAXTYPE_FLOAT = "FLOAT";
   public static final String MAXTYPE_DATE = "DATE";
   public static final String MAXTYPE_TIME = "TIME";
   public static final String MAXTYPE_ALN = "ALN";
   public static final String MAXTYPE_INTEGER = "INTEGER";
   public static final String MAXTYPE_BIGINT = "BIGINT";
   public static final String MAXTYPE_DECIMAL = "DECIMAL";

   private String name;
   private String attributeName;
   private String title;
   private String maxType;
   private String dateFormatType;
   private String dateFormat;
   private int type;
   private int scale;
   private Object defaultValue;
   private long suggestedLength;
   /**
    * A property starts editable and optional until setEditable, setRequired or setConstraints
    * change it.
    */
   private boolean editable = true;
   private boolean required = false;
   /**
    * Starts as an empty map, not null; setDomainMap and setConstraints replace the reference
    * rather than copying entries.
    */
   private Map<Object, String> domainMap = new HashMap<Object, String>();
   private String domainName = null;

   public JSONPropertyInfo(String name, int type, long suggestedLength, String title)
   {
      this.name = name;
      this.type = type;
      this.suggestedLength = suggestedLength;
      this.title = title;

   }
   public JSONPropertyInfo(String name,String attributeName, int type, Object defaultValue, long suggestedLength, String title, String dateFormatType, String dateFormat)
   {
      this.name = name;
      this.type = type;
      this.defaultValue = defaultValue;
      this.suggestedLength = suggestedLength;
      this.attributeName = attributeName;
      this.title = title;
      this.dateFormatType = dateFormatType;
      this.dateFormat = dateFormat;
   }
   
   /**
    * Leaves type at 0, which matches no TYPE_ code, so getMaxType(getType()) gives ALN;
    * suggestedLength stays 0 and title stays null.
    */
   public JSONPropertyInfo(String attributeName, String propName, String dateFormatType, String dateFormat)
   {
      this.attributeName = attributeName;
      this.name = propName;
      this.dateFormatType = dateFormatType;
      this.dateFormat = dateFormat;
   }
   public void setEditable(boolean editable)
   {
      this.editable = editable;
   }
   public void setDomainName(String domainName)
   {
      this.domainName = domainName;
   }
   public String getDomainName()
   {
      return domainName;
   }
   public void setRequired(boolean required)
   {
      this.required = required;
   }
   public boolean isEditable()
   {
      return editable;
   }
   public boolean isRequired()
   {
      return required;
   }

   public long getSuggestedLength()
   {
      return suggestedLength;
   }
   /**
    * Takes an int although the field is a long; the value is widened on assignment.
    */
   public void setLength(int l)
   {
      this.suggestedLength = l;
   }
   public String getName()
   {
      return name;
   }
   public String getAttributeName()
   {
      return attributeName;
   }
   public void setAttributeName(String attr)
   {
      this.attributeName = attr;
   }
   public int getType()
   {
      return type;
   }
   public int getScale()
   {
      return scale;
   }
   public void setScale(int t)
   {
      scale=t;
   }
   public String getTitle()
   {
      return title;
   }
   public void setTitle(String t)
   {
      title=t;
   }

   /**
    * Accepts only a String, while the full constructor can store any Object as the default.
    */
   public void setDefaultValue(String t)
   {
      defaultValue=t;
   }
   public Object getDefaultValue()
   {
      return defaultValue;
   }

   public String getMaxType() {
      return maxType;
   }

   /**
    * TYPE_INT and TYPE_LONG both become INTEGER, and any other value, such as 0 or TYPE_ALN, falls
    * through to ALN. The result overwrites maxType, including any value from setMaxType.
    */
   public String getMaxType(int type) {

      if (type == TYPE_DATETIME)
         maxType = MAXTYPE_DATETIME;
      else if (type == TYPE_DECIMAL)
         maxType = MAXTYPE_DECIMAL;
      else if (type == TYPE_LONG)
         maxType = MAXTYPE_INTEGER;
      else if (type == TYPE_INT)
         maxType = MAXTYPE_INTEGER;
      else if (type == TYPE_BOOLEAN)
         maxType = MAXTYPE_YORN;
      else if (type == TYPE_FLOAT)
         maxType = MAXTYPE_FLOAT;
      else if (type == TYPE_BLOB)
         maxType = MAXTYPE_BLOB;
      else if (type == TYPE_BIGINT)
         maxType = MAXTYPE_BIGINT;
      else
         maxType = MAXTYPE_ALN;


      return maxType;
   }

   public void setMaxType(String t) {
      this.maxType=t;
   }
   /**
    * Returns its argument so the call can be used inline.
    */
   public String setDateFormatType(String dt)
   {
      this.dateFormatType = dt;
      return dt;
   }
   public String setDateFormat(String df)
   {
      this.dateFormat = df;
      return df;
   }
   public Map<Object, String> getDomainMap() {
      return domainMap;
   }
   public String getDateFormatType()
   {
      return dateFormatType;
   }
   public String getDateFormat()
   {
      return dateFormat;
   }
   public void setDomainMap(Map<Object, String> domainMap) {
      this.domainMap = domainMap;
   }
   /**
    * Length is copied only when positive, so a constraint length of 0 keeps the current
    * suggestedLength. Editable and required are always overwritten. Domain name and map are
    * replaced together only when the constraint names a domain; otherwise both keep their values.
    */
   public void setConstraints(PropertyConstraints pc) {
      if (pc.getLength() > 0)
         suggestedLength = pc.getLength();
      editable = pc.isEditable();
      required = pc.isRequired();
      if (pc.getDomainName() != null) {
         domainName = pc.getDomainName();
         domainMap = pc.getDomainMap();
      }
   }

}
