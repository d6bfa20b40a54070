/*
 * Assembles a JSON Schema document as a JSONObject from fluent setters and a name-sorted map of
 * JSONProperty entries. build() writes the top-level keywords, then either runs propertiesBuilder
 * for an "object" type or emits the stored items schema for an "array" type. Each property's
 * nested item schema is built recursively along the way. Every build result is cached in
 * currentSchema, and getCurrentSchema, toJSON and toJSONByte return that cache instead of
 * rebuilding. schemaPrinter builds the schema and pretty-prints its text to standard output.
 */
package com.ibm.tivoli.oslc;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.java.OrderedJSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import psdi.util.MXException;

public class JSONSchema {

    private String              termSchemaURI      = null;
    private String              termTitle          = null;
    private String              termResource          = null;
    private String              termDescription    = null;
    private String              termType           = null;
    private String				termSubType        = null;
    private String				termRef		       = null;
    /**
     * Emitted as "definition" only when it holds at least one entry.
     */
    private JSONObject			termDefinition	   = new JSONObject();
    /**
     * Kept across builds and refilled by propertiesBuilder on each one; an ordered object, so
     * properties come out in the order jpMap is walked.
     */
    private OrderedJSONObject   schemaProperties   = new OrderedJSONObject();
    /**
     * A snapshot taken by addItem, emitted as "items" only when the type is "array".
     */
    private JSONObject          schemaItems        = new JSONObject();
    private JSONArray			required		   = new JSONArray();
    private JSONArray			pk		   = new JSONArray();
    /**
     * When true, build leaves out "$schema", so a schema nested inside another does not repeat it.
     */
    private boolean             isItem             = false;
    /**
     * Cache of the last build() result; it goes stale if setters are called after building.
     */
    private JSONObject          currentSchema      = null;
    /**
     * Keyed by property name, so properties are emitted in natural string order (uppercase before
     * lowercase), and a second property with the same name replaces the first.
     */
    private TreeMap<String, JSONProperty> jpMap    = new TreeMap<String, JSONProperty>();
    private boolean ascending = true;



    public JSONSchema() {

    }

    /**
     * Only "04" is recognised; any other value leaves the schema URI null, and a null argument
     * throws NullPointerException from equals.
     */
    public JSONSchema(String schemaURIVer) {

        if (schemaURIVer.equals("04")) {

            schemaURI("http://json-schema.org/draft-04/schema#");
        }

    }

    public JSONSchema(String schemaURI, String title, String description,
            String type) {

        this.termDescription = description;
        this.termSchemaURI = schemaURI;
        this.termTitle = title;
        this.termType = type;
    }

    /**
     * Builds only on first use; afterwards it returns the cached object even if setters have
     * changed the schema since, until build() is called again and refreshes the cache.
     */
    public JSONObject getCurrentSchema() {

        if (currentSchema == null) {

            currentSchema = this.build();
        }

        return currentSchema;

    }

    /**
     * Takes effect on the next propertiesBuilder run, which walks jpMap from the highest name
     * down.
     */
    public void setDescSortOrder() {

        this.ascending = false;
    }

    public void setAscSortOrder() {

        this.ascending = true;
    }

    /**
     * Set this to true if schema being defined is an item of like array or such
     */
    public JSONSchema isItem(boolean isItem) {

        this.isItem = isItem;
        return this;
    }

    public JSONSchema schemaURI(String schemaURI) {

        this.termSchemaURI = schemaURI;
        return this;

    }

    public JSONSchema title(String title) {

        this.termTitle = title;
        return this;
    }

    public JSONSchema descripton(String description) {

        this.termDescription = description;
        return this;
    }

    public JSONSchema resource(String resource) {

        this.termResource = resource;
        return this;
    }

    public JSONSchema type(String type) {

        this.termType = type;
        return this;

    }

    public JSONSchema ref(String ref) {

        this.termRef = ref;
        return this;
    }

    /**
     * Walks jpMap in the chosen direction, turns each property into a JSON object and stores it
     * under the property name in schemaProperties. Each call to getItemSchema().build() rebuilds
     * the nested schema and overwrites that schema's own cache.
     */
    private JSONSchema propertiesBuilder() {

    	Set<Map.Entry<String, JSONProperty>> entries = this.ascending ? jpMap.entrySet() : jpMap.descendingMap().entrySet();
        for (Map.Entry<String,JSONProperty> entry : entries) {

            JSONObject obj = new JSONObject();
            JSONProperty jp = entry.getValue();

            // This check is case-sensitive, unlike build(): a property typed exactly "object" with
            // a non-empty nested schema is replaced wholesale by that schema, and every other
            // attribute is skipped. Any other type falls through and places the nested schema
            // under "items".
            if (!jp.getItemSchema().build().isEmpty() && "object".equals(jp.getType())) {

                schemaProperties.put(jp.getPropName(), jp.getItemSchema().build());
                continue;
            }

            // The "persistent" key is written only when true, never as false.
            if (jp.isPersistent()) {
            	obj.put("persistent", jp.isPersistent());
            }

            if(jp.getSearchType() != null){
            	obj.put("searchType", jp.getSearchType());
            }

            if(jp.getRelation() != null){
            	obj.put("relation", jp.getRelation());
            }

            if (jp.getSubType() != null) {
            	obj.put("subType", jp.getSubType().toString());
            }

            // Numeric limits go through toString and Integer.valueOf. A value such as "2.5" throws
            // NumberFormatException, which nothing here catches.
            if (jp.getMinItems() != null) {

            	obj.put("minItems", Integer.valueOf(jp.getMinItems().toString()));
            }

            if (jp.getMaxItems() != null) {

            	obj.put("maxItems", Integer.valueOf(jp.getMaxItems().toString()));
            }

            if (jp.getObjectName() != null) {
            	obj.put("objectName", jp.getObjectName());
            }

            if (jp.getScale() != null) {
            	obj.put("scale", Integer.valueOf(jp.getScale().toString()));
            }

            if (jp.getType() != null) {

            	obj.put("type", jp.getType());
            }

            if (jp.getDescription() != null) {

            	obj.put("description", jp.getDescription());
            }

            if (jp.getMaxLength() != null) {

            	obj.put("maxLength", Integer.valueOf(jp.getMaxLength().toString()));
            }

            //for constraint values
            if(jp.getConstrainedValueList() != null && jp.getConstrainedValueList().size() > 0 ){

        		Set<String> set = jp.getConstrainedValueList();
        		JSONArray ja = new JSONArray();
        		obj.put("enum", ja);
        		for(String s: set){

        			ja.add(s);

        		}

            }

            // Converts the default to the JSON type named by the property's type. For example,
            // type "integer" with default "5" yields 5, while "5.0" throws inside the try and is
            // stored as the string "5.0". A type other than the four handled here writes no
            // default at all.
            if (jp.getDefValue() != null) {

            	Object defValue = jp.getDefValue();

            	if (jp.getType() != null) {
            		try {

            			String valueType = jp.getType().toString();

            			if (valueType.equalsIgnoreCase("string")) {

            				obj.put("default", String.valueOf(defValue));

            			} else if (valueType.equalsIgnoreCase("boolean")) {

            				// Boolean.valueOf never throws: any text other than "true" (in any
            				// case) becomes false.
            				obj.put("default",Boolean.valueOf(defValue.toString()));

            			} else if (valueType.equalsIgnoreCase("integer")) {

            				obj.put("default", Integer.valueOf(defValue.toString()));

            			} else if (valueType.equalsIgnoreCase("number")) {
            				//lets find out what sub type it is; is this a double, float, etc.
            				String numberSubType = String.valueOf(jp.getSubType());
            				// With no subtype, String.valueOf gives "null", so the Double branch
            				// applies; for example, default "3" becomes 3.0.
            				if (numberSubType.equalsIgnoreCase("double")) {

            					obj.put("default", Double.valueOf(defValue.toString()));

            				} else if (numberSubType.equalsIgnoreCase("long")) {

            					obj.put("default", Long.valueOf(defValue.toString()));

            				} else if (numberSubType.equalsIgnoreCase("float")) {

            					obj.put("default", Float.valueOf(defValue.toString()));
            				} else {

            					obj.put("default", Double.valueOf(defValue.toString()));
            				}
            			}

            		} catch (NumberFormatException nfe) {

            			obj.put("default",String.valueOf(defValue.toString()));
            		}

            	} else {

            		// Without a declared type, the default is stored unconverted.
            		obj.put("default", jp.getDefValue());
            	}
            }

            if (jp.getRepresentaionType() != null) {

            	obj.put("representationType", jp.getRepresentaionType());
            }

            if (jp.getTitle() != null) {

            	obj.put("title", jp.getTitle());
            }

            if (jp.getRemarks() != null) {

            	obj.put("remarks", jp.getRemarks());
            }

            if (jp.getUsage() != null) {

            	JSONArray arr = new JSONArray();
                for (String uri : jp.getUsage()) {
                    arr.add(uri);
                }
                // A usage collection that is empty writes no "usage" key.
                if (!arr.isEmpty()) {
                	obj.put("usage", arr);
                }
            }


            if (!jp.getItemSchema().build().isEmpty()) {

            	obj.put("items", jp.getItemSchema().build());
            }

            // These entries are written after the standard keys above, so an entry with the same
            // key replaces that value. The oneOf, pattern and flag keys written below can in turn
            // replace these entries.
            if (jp.hasAdditionalProp()) {

                Set<Map.Entry<String, Object>> set = jp.getAdditionalPropMap().entrySet();
                for (Map.Entry<String, Object> subEntry : set) {
                	obj.put(subEntry.getKey(), subEntry.getValue());
                }
            }

            if (!jp.getOneOf().isEmpty()) {
            	obj.put("oneOf", jp.getOneOf());
            }

            if (jp.getPatt() != null) {
            	obj.put("pattern", jp.getPatt());
            }

            if(jp.getUserDefined()){
            	obj.put("isUserDefined", jp.getUserDefined());
            }

            if(jp.getESigEnabled()){
            	obj.put("isEsigEnabled", jp.getESigEnabled());
            }

            if(jp.hasList()){
            	obj.put("hasList", true);
            }

            // Replaces any entry left under this name by an earlier build.
            schemaProperties.put(jp.getPropName(), obj);
        }

        return this;
    }

    /**
     * The name is cast to String; a property whose name is already present replaces the stored
     * one.
     */
    public JSONSchema addProperty(JSONProperty jp) throws MXException{

        jpMap.put((String) jp.getPropName(), jp);
        return this;

    }
    
    public boolean containsProperty(String propName) {
    	if (jpMap.containsKey(propName)) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns the property's nested schema, not the property itself, and null for an unknown name.
     */
    public JSONSchema getProperty(String propName) {
    	if (jpMap.containsKey(propName)) {
    		return jpMap.get(propName).getItemSchema();
    	}
    	return null;
    }

    /**
     * Builds the given schema immediately and keeps that result, so later changes to js do not
     * reach this schema's "items". The call also refreshes js's own cache.
     */
    public JSONSchema addItem(JSONSchema js) {

        schemaItems = js.build();
        return this;

    }

    /**
     * Rebuilds from the current fields on every call and replaces the cache, unlike
     * getCurrentSchema.
     */
    public JSONObject build() {

        JSONObject jschema = new JSONObject();
        if (termSchemaURI != null && !isItem) {

            jschema.put("$schema", termSchemaURI);
        }

        if (termTitle != null) {

            jschema.put("title", termTitle);
        }

        if (this.termRef != null) {

        	jschema.put("$ref", termRef);
        }

        if (termDescription != null) {

            jschema.put("description", termDescription);
        }

        if (termResource != null) {

            jschema.put("resource", termResource);
        }

        if (termType != null) {

            jschema.put("type", termType);

        }

        if (this.termSubType != null) {

        	jschema.put("subType", this.termSubType);
        }

        if (!this.termDefinition.isEmpty()) {
        	jschema.put("definition", termDefinition);
        }
        
        if (!this.required.isEmpty()) {
            jschema.put("required", required);
        }
        
        if (!this.pk.isEmpty()) {
        	jschema.put("pk", pk);
        }

        // Only an "object" type (in any case) gets "properties" and only an "array" type gets
        // "items"; any other type gets neither.
        if (termType != null && !termType.isEmpty()) {

            if (termType.equalsIgnoreCase("object")) {

                propertiesBuilder();
                if (!this.schemaProperties.isEmpty()) {

                    jschema.put("properties", schemaProperties);
                }

            } else if (termType.equalsIgnoreCase("array")) {
                if (!this.schemaItems.isEmpty()) {

                    jschema.put("items", schemaItems);
                }

            }

        }

        this.currentSchema = jschema;
        return jschema;
    }

    public String getTermSchemaURI() {
        return termSchemaURI;
    }

    public String getTermTitle() {
        return termTitle;
    }

    public String getTermDescription() {
        return termDescription;
    }

    public String getTermType() {
        return termType;
    }

    /**
     * Pretty-prints by scanning characters. newLineMark is true while inside a quoted string, and
     * arrayMark flips on each bracket so that commas inside an array stay on one line. For
     * example, {"a":1,"b":[1,2]} prints "{", then "    \"a\": 1," and "    \"b\": [1,2]" on their
     * own lines, then "}".
     */
    public void schemaPrinter() {

        String newLine = System.getProperty("line.separator");
        StringBuilder strb = new StringBuilder();
        char[] charArr = this.build().toString().toCharArray();
        int depth = 0;
        boolean newLineMark = false;
        boolean arrayMark = false;

        for (char ch: charArr) {

            // What stands inside quotes is printed as it is.
            if (newLineMark && ch != '"') {

                strb.append(ch);
                continue;
            }

            // An opening brace raises the depth and indents the next line; braces inside strings
            // were already passed through above.
            if (ch == '{') {

                strb.append(ch).append(newLine);
                depth ++;
                for(int i = 0; i < depth; i++) {

                    strb.append("    ");
                }

                continue;

            }

            // Tracks whether the scan is inside a quoted string.
            if (ch == '"') {

                newLineMark = !newLineMark;

            }

            if (ch == '[' || ch == ']'){

                arrayMark  = !arrayMark;

            }

            // A comma outside strings and arrays starts a new line at the current depth.
            if (!newLineMark && ch == ',' && !arrayMark) {

                strb.append(ch).append(newLine);

                for(int i = 0; i < depth; i++) {

                    strb.append("    ");
                }

            } else if (ch == '}') {

                // A closing brace moves to a new line and is indented one level less than its
                // contents.
                strb.append(newLine);
                depth --;
                for(int i = 0; i < depth; i++) {

                    strb.append("    ");
                }
                strb.append(ch);

            } else if (ch == ':') {

                strb.append(ch).append(" ");

            } else {

                strb.append(ch);
            }

        }

        System.out.println(strb.toString());

    }

    /**
     * Uses the cached schema when present, otherwise builds one; the text is encoded as UTF-8.
     */
    public byte[] toJSONByte() throws UnsupportedEncodingException {

        return  currentSchema != null ? currentSchema.toString().getBytes("utf-8") : this.build().toString().getBytes("utf-8");
    }

    public JSONObject toJSON() {

        return currentSchema != null ? currentSchema : this.build();
    }

    /**
     * Returns the definition of this object
     */
    public JSONObject getTermDefinition() {

    	return termDefinition;
    }

    /**
     * Adds a sub definition to this object
     */
    public JSONSchema addTermSubDefinition(String subSchemaName, Object subSchema) {

    	termDefinition.put(subSchemaName, subSchema);
    	return this;
    }

    /**
     * Adds an entire entire definition to this object
     */
    public JSONSchema addTermDefinition(JSONObject termDefinition) {

    	this.termDefinition = termDefinition;
    	return this;
    }

    /**
     * The "required" keyword takes an array of zero or more strings. Each of these strings MUST be unique.
     */
    public JSONArray getRequired() {

    	return this.required;
    }

    /**
     * The "required" keyword takes an array of zero or more strings. Each of these strings MUST be unique.
     * This sets an individual item
     */
    public JSONSchema addSubRequired(String requiredItem) {

    	this.required.add(requiredItem);
    	return this;
    }

    /**
     * The "required" keyword takes an array of zero or more strings. Each of these strings MUST be unique.
     * This sets an array of required items
     */
    public JSONSchema addRequired(JSONArray required) {

    	this.required = required;
    	return this;
    }


	public JSONArray getPK() {
		return pk;
	}


	/**
	 * Names are appended as given, so adding the same name twice lists it twice.
	 */
	public JSONSchema addPrimaryKey(String pkName) {

		this.pk.add(pkName);
		return this;
	}

	/**
	 * Replaces the primary-key array; later addPrimaryKey calls append to the array passed in.
	 */
	public JSONSchema adPrimaryKeys(JSONArray pk) {

		this.pk = pk;
		return this;
	}


	public String getTermSubType() {
		return termSubType;
	}


	public JSONSchema setTermSubType(String termSubType) {
    	this.termSubType = termSubType;
		return this;
	}


	public String getTermRef() {
		return termRef;
	}

    /**
     * Builds a sample object schema and prints it, with properties sorted as id, name, price,
     * tags. It then adds two more properties and wraps the schema as the items of an array schema.
     */
    public static void main(String [] args) throws MXException {

        JSONProperty idProp = new JSONProperty("id")
                .setDescription("The unique identifier for a product")
                .setType("integer");

        JSONProperty nameProp = new JSONProperty("name")
                .setDescription("Name of product")
                .setType("String");

        JSONProperty priceProp = new JSONProperty("price")
                .setType("number")
                .addAdditionalProperty("minimum", 0)
                .addAdditionalProperty("exclusiveMinimum", true);

        JSONSchema itemSchema = new JSONSchema().isItem(true)
                .type("string");

        JSONProperty tagsProp = new JSONProperty("tags")
        		.setType("array")
        		.setItem(itemSchema)
        		.addAdditionalProperty("minItems", 1)
        		.addAdditionalProperty("uniqueItems", true);

        JSONSchema jschema = new JSONSchema("http://json-schema.org/draft-04/schema#", "Product", "A product from Acme's catalog", "object");
        jschema.addProperty(idProp)
        	.addProperty(nameProp)
        	.addProperty(priceProp)
        	.addProperty(tagsProp);

        jschema.schemaPrinter();

        JSONSchema jschema2 = new JSONSchema().type("object")
        		.addProperty(new JSONProperty("length").setType("number"))
        		.addProperty(new JSONProperty("width").setType("number"))
        		.addProperty(new JSONProperty("height").setType("number"));

        JSONProperty demensionsProp =  new JSONProperty("dimenstions").setSchema(jschema2)
        			.setOneOf("1,2,3")
        			.setOneOf("4,5,6");

        JSONProperty warehouseLocationProp =  new JSONProperty("warehouseLocation")
        		.setDescription("Coordinates of the warehouse with the product")
        		.addAdditionalProperty("$ref", "http://json-schema.org/geo");

        // Adding after the first print is fine because properties are only turned into JSON at
        // build time.
        jschema.addProperty(demensionsProp).addProperty(warehouseLocationProp);

        //array schema that uses the product schema as its item
        JSONSchema productset = new JSONSchema("04")
        		.addItem(jschema.isItem(true))
        		.type("array")
        		.title("Product Set");

        productset.schemaPrinter();

    }


}
