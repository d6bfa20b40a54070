/*
 * A mutable bean of attributes describing one property: name, type, default value, numeric and
 * length limits, pattern, usage URIs, nested JSONSchema objects, a oneOf list and free-form extra
 * keys. Most setters return the same instance so calls can be chained; a few are void. No method
 * here validates or converts anything; values are stored as given and returned by the getters. The
 * nested schemas and the oneOf array start empty and non-null, persistent starts true, the other
 * booleans start false and the remaining fields start null.
 */
package com.ibm.tivoli.oslc;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class JSONProperty{

	/**
	 * Typed as Object, so setPropName accepts any value, while propName(String) takes only a
	 * String.
	 */
	private Object propName = null;

	private Object type = null;

	private Object description = null;


	private Object defValue = null;

	private String searchType = null;

	/**
	 * Defaults to true; it changes only through setPersistent.
	 */
	private boolean persistent = true;

	private String rangeURI = null;

	private String title = null;

	private String remarks = null;

	/**
	 * Scale and the range bounds are Objects, so any numeric type or none (null) can be stored;
	 * minimun keeps that spelling in its accessors too.
	 */
	private Object scale = null;

	private Object minimun = null;

	private Object maximum = null;

	/**
	 * Item-count limits stay null until they are set; null is how a caller can tell that no limit
	 * was given.
	 */
	private Integer minItems = null;

	private Integer maxItems = null;

	private String subType = null;

	private String objectName = null;

	private Integer maxLength = null;

	private String relation = null;

	private String representaionType = null;

	private boolean isUserDefined = false;

	private boolean isESigEnabled = false;

	/**
	 * Holds the array passed to setUsage itself; calling setUsage() with no arguments stores an
	 * empty array, not null.
	 */
	private String[] usageURISet = null;

	/**
	 * Both schemas start as fresh empty instances, so getItemSchema and getSchema do not return
	 * null unless a caller sets null.
	 */
	private JSONSchema itemSchema = new JSONSchema();

	private JSONSchema schema = new JSONSchema();

	private JSONObject schemaObj = new JSONObject();

	/**
	 * Starts empty; setOneOf(Object) appends to whichever array is current, including one a caller
	 * supplied through setOneOf(JSONArray).
	 */
	private JSONArray oneOf = new JSONArray();

	private Pattern pattern = null;

	/**
	 * LinkedHashMap keeps the extra keys in insertion order; putting a key that already exists
	 * replaces its value in place.
	 */
	private Map<String, Object> additionalPropMap = new LinkedHashMap<String, Object>();
	/**
	 * Set to true by setAdditionalPropMap and addAdditionalProperty and never cleared, so it stays
	 * true even if the map supplied is empty.
	 */
	boolean hasAdditinalProp = false;

	private boolean hasList;

	/**
	 * Stays null until setConstrainedValueList is called.
	 */
	private Set<String> constrainedValueList = null;

	public JSONProperty() {
	}

	/**
	 * getPatt/setPatt and getPattern/setPattern read and write the same pattern field, so each
	 * pair sees the other's changes.
	 */
	public Pattern getPatt() {
		return pattern;
	}

	public JSONProperty setPatt(Pattern patt) {
		this.pattern = patt;
		return this;
	}

	public JSONProperty(Object propName) {

		this.propName = propName;
	}

	public Object getPropName() {
		return propName;
	}

	public JSONProperty setPropName(Object propName) {
		this.propName = propName;
		return this;
	}

	public Object getType() {
		return type;
	}

	public JSONProperty setType(Object type) {
		this.type = type;
		return this;
	}

	public Object getDescription() {
		return description;
	}

	public JSONProperty setDescription(Object description) {
		this.description = description;
		return this;
	}

	public Object getDefValue() {
		return defValue;
	}

	public JSONProperty setDefValue(Object defValue) {
		this.defValue = defValue;
		return this;
	}

	public String getRangeURI() {
		return rangeURI;
	}

	public JSONProperty setRangeURI(String rangeURI) {
		this.rangeURI = rangeURI;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public JSONProperty setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getRemarks() {
		return remarks;
	}

	public JSONProperty setRemarks(String remarks) {
		this.remarks = remarks;
		return this;
	}

	public String[] getUsage() {
		return usageURISet;
	}

	/**
	 * Varargs: setUsage(a, b) stores a two-element array, while passing an existing array stores
	 * that array, not a copy.
	 */
	public JSONProperty setUsage(String... usage) {
		this.usageURISet = usage;
		return this;
	}

	public Map<String, Object> getAdditionalPropMap() {
		return additionalPropMap;
	}

	/**
	 * Stores the caller's map reference, so later addAdditionalProperty calls write into that map;
	 * passing null makes those calls throw NullPointerException.
	 */
	public void setAdditionalPropMap(Map<String, Object> additionalPropMap) {
		hasAdditinalProp = true;
		this.additionalPropMap = additionalPropMap;
	}

	public JSONProperty propName(String propName){

		this.propName = propName;
		return this;
	}

	public JSONProperty addAdditionalProperty(String key, Object value) {

		hasAdditinalProp = true;
		this.additionalPropMap.put(key, value);
		return this;
	}

	// Renames the given property, not this one
	public JSONProperty setPropName(JSONProperty prop, String propName){
		prop.propName(propName);
		// Returns this, not prop, so a chain continues on the receiver.
		return this;
	}

	// Renames the given property despite the getter name
	public void getPropName(JSONProperty prop, String propName){
		prop.propName(propName);
	}

	public boolean hasAdditionalProp(){

		return this.hasAdditinalProp;
	}

	public JSONSchema getItemSchema() {
		return itemSchema;
	}

	/**
	 * Replaces the item schema that was created when the object was built.
	 */
	public JSONProperty setItem(JSONSchema item) {
		this.itemSchema = item;
		return this;
	}

	public JSONSchema getSchema() {
		return schema;
	}

	public JSONProperty setSchema(JSONSchema schema) {
		this.schema = schema;
		return this;
	}

	public JSONArray getOneOf() {
		return oneOf;
	}

	public JSONProperty setOneOf(JSONArray oneOf) {
		this.oneOf = oneOf;
		return this;
	}

	// Appends a single alternative to the oneOf list
	public JSONProperty setOneOf(Object one) {
		// Mutates the current array in place; after setOneOf(JSONArray), a caller's array grows
		// with each call.
		this.oneOf.add(one);
		return this;
	}

	public Object getScale() {
		return scale;
	}

	public JSONProperty setScale(Object scale) {
		this.scale = scale;
		return this;
	}

	public Object getMinimun() {
		return minimun;
	}

	public JSONProperty setMinimun(Object minimun) {
		this.minimun = minimun;
		return this;
	}

	public Object getMaximum() {
		return maximum;
	}

	public JSONProperty setMaximum(Object maximum) {
		this.maximum = maximum;
		return this;
	}

	public Integer getMinItems() {
		return minItems;
	}

	public JSONProperty setMinItems(Integer minItems) {
		this.minItems = minItems;
		return this;
	}

	public Integer getMaxItems() {
		return maxItems;
	}

	public JSONProperty setMaxItems(Integer maxItems) {
		this.maxItems = maxItems;
		return this;
	}

	public Object getSubType() {
		return subType;
	}

	public JSONProperty setSubType(String subType) {
		this.subType = subType;
		return this;
	}

	public String getRelation() {
		return relation;
	}

	public JSONProperty setRelation(String relation) {
		this.relation = relation;
		return this;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public JSONProperty setPattern(Pattern pattern) {
		this.pattern = pattern;
		return this;
	}

	public Object getObjectName() {
		return objectName;
	}

	public JSONProperty setObjectName(String objectName) {
		this.objectName = objectName;
		return this;
	}

	/**
	 * Declared to return Object, although the field is an Integer that stays null until
	 * setMaxLength is called.
	 */
	public Object getMaxLength() {
		return maxLength;
	}

	/**
	 * The int is autoboxed into the Integer field, so after this call getMaxLength never returns
	 * null.
	 */
	public JSONProperty setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		return this;
	}

	public Object getRepresentaionType() {
		return representaionType;
	}

	public JSONProperty setRepresentaionType(String representaionType) {
		this.representaionType = representaionType;
		return this;
	}

	public boolean getUserDefined() {
		return isUserDefined;
	}

	public JSONProperty setUserDefined(boolean userDefined) {
		isUserDefined = userDefined;
		return this;
	}

	public boolean getESigEnabled() {
		return isESigEnabled;
	}

	public JSONProperty setESigEnabled(boolean esigEnabled) {
		isESigEnabled = esigEnabled;
		return this;
	}

	public boolean isPersistent() {
		return persistent;
	}

	/**
	 * Unlike most setters here, it returns void and can't be chained.
	 */
	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setHasList(boolean hasList) {
		this.hasList = hasList;

	}

	public boolean hasList() {
		return hasList;
		}

	/**
	 * Returns the stored set itself, so changes made through it show up in this property.
	 */
	public Set<String> getConstrainedValueList() {
		return constrainedValueList;
	}

	public void setConstrainedValueList(Set<String> constrainedValueList) {
		this.constrainedValueList = constrainedValueList;
	}

}
