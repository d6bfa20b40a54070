/*
 * Builds a Swagger 2.0 API description as a nested JSONObject and renders it as YAML text. Each
 * setter or add method reads whatever it needs from the shared objYaml tree, creates any missing
 * intermediate maps or arrays, writes its value back, and returns this so that calls can be
 * chained. Path-level methods all go through findByPathMethodDetail to get the current method map
 * and addPathNameMethod to store it, so fields written by earlier calls stay in place. getYaml
 * turns the finished tree into YAML with a one-pass character scanner over its JSON text, and
 * jsonPrettyPrinter does the same kind of scan to print indented JSON.
 */
package com.ibm.tivoli.oslc;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;

/**
* parse or convert json to swagger yaml
* This class is for dedicated transform json to swagger yaml.
* It uses a simple character-by-character handler instead of recursion
* to transform json to yaml.
*/
public class OslcYaml {

    //the raw object we will build up.
    private JSONObject objYaml;

    public OslcYaml() {
        objYaml = new JSONObject();
    }

    public OslcYaml setSwaggerVersion(String swaggerVersion) {
	objYaml.put("swagger", swaggerVersion);
        return this;
    }

    /**
     * Null arguments are skipped, so a later call can update one field and keep the others. For
     * example, setInfo(null, "d2", null) replaces only the description of an existing info map.
     */
    public OslcYaml setInfo(String title, String description,
                            String version) {
	JSONObject yamlInfo = new JSONObject();
	if (objYaml.containsKey("info"))
	    yamlInfo = (JSONObject)objYaml.get("info");
	if (title != null)
	    yamlInfo.put("title", title);
	if (description != null)
	    yamlInfo.put("description", description);
	if (version != null)
	    yamlInfo.put("version", version);
	objYaml.put("info", yamlInfo);
        return this;
    }

    public OslcYaml setInfoTermsOfService(String tos) {
        return this;
    }

    public OslcYaml setInfoContact(Object contactInfo) {
        return this;
    }

    public OslcYaml setInfoLicense(Object licenseIfo) {
        return this;
    }

    public OslcYaml setPatternedObject(String patternName, Object content) {
        return this;
    }

    /**
     * A null key is ignored, but a null value is stored. An existing info map is updated in place,
     * so keys written by setInfo stay.
     */
    public OslcYaml addInfo(Object key, Object value) {
	JSONObject yamlInfo = new JSONObject();
	if (objYaml.containsKey("info"))
	    yamlInfo = (JSONObject)objYaml.get("info");
	if (key != null)
	    yamlInfo.put(key, value);
	objYaml.put("info", yamlInfo);
        return this;
    }
    public OslcYaml setHost(String host) {
	objYaml.put("host", host);
        return this;
    }

    public OslcYaml setHost(String host, int port) {
	// Joins host and port with a colon: host "host" and port 8080 give "host:8080".
	String str = host + ":" + String.valueOf(port);
	objYaml.put("host", str);
        return this;
    }

    public OslcYaml setSchemes(String... strs) {
	JSONArray arr = new JSONArray();
	// Appends to an existing array rather than replacing it. setSchemes("http", "https") followed
	// by setSchemes("ws") gives [http, https, ws].
	if (objYaml.containsKey("schemes"))
	    arr = (JSONArray)objYaml.get("schemes");
	for (String str: strs) {
	    arr.add(str);
	}
	objYaml.put("schemes", arr);
        return this;
    }

    public OslcYaml setBasePath(String basePath) {
	objYaml.put("basePath", basePath);
        return this;
    }

    public OslcYaml setConsumes(String... consumes) {
        return this;
    }

    public OslcYaml setProduces(String... produces) {
	JSONArray arr = new JSONArray();
	if (objYaml.containsKey("produces"))
	    arr = (JSONArray)objYaml.get("produces");
	for (String produce: produces) {
	    arr.add(produce);
	}
	objYaml.put("produces", arr);
        return this;
    }

    /**
     * Only reads the tree and never inserts anything. It returns the stored method map if the path
     * and method both exist. Otherwise it returns the methodobj argument, so callers pass a fresh
     * object that then holds the new fields.
     */
    protected JSONObject findByPathMethodDetail(JSONObject methodobj, 
		String pathName, String methodName) {
	JSONObject pathObj = new JSONObject(); 
	JSONObject methodsObj = new JSONObject();
	if (objYaml.containsKey("paths")) {
	    pathObj = (JSONObject)objYaml.get("paths");
	}
	if (pathObj.containsKey(pathName)) {
	    methodsObj = (JSONObject)pathObj.get(pathName);
	} 
	if (methodsObj.containsKey(methodName)) {
	    methodobj = (JSONObject)methodsObj.get(methodName);
	}
	return methodobj;
    }
 
    /**
     * all other functions just need to invoke this function.
     */
    public OslcYaml addPathNameMethod(String pathName, String methodName,
		    			      JSONObject method) {
	// Builds the path entry if it is missing. The method entry under it is replaced by the given
	// object, so callers first fetch the existing map to keep its other fields.
	JSONObject pathObj = new JSONObject(); 
	JSONObject methodsObj = new JSONObject();
	if (objYaml.containsKey("paths")) {
	    pathObj = (JSONObject)objYaml.get("paths");
	}
	if (pathObj.containsKey(pathName)) {
	    methodsObj = (JSONObject)pathObj.get(pathName);
	} 
	methodsObj.put(methodName, method);
	// When paths already exists, pathObj is that same stored map and this put writes into the
	// tree. Otherwise a new paths map is attached with the one entry.
	if (objYaml.containsKey("paths")) {
	    ((JSONObject)objYaml.get("paths")).put(pathName, methodsObj);
	} else {
	    pathObj.put(pathName, methodsObj);
	    objYaml.put("paths", pathObj);
	}
	return this;
    }

    public OslcYaml addMethodBasicInfo(String pathName, String methodName,
		    String summary, String description) {
	JSONObject methodobj = new JSONObject();
	methodobj = findByPathMethodDetail(methodobj, pathName, methodName);
	// With a null or empty summary and description, nothing is added, but the call still creates
	// an empty entry for the path and method.
	if (summary != null && !summary.isEmpty())
	    methodobj.put("summary", summary);
	if (description != null && !description.isEmpty())
	    methodobj.put("description", description);
	addPathNameMethod(pathName, methodName, methodobj);
        return this;
    }

    public OslcYaml addMethodProduces(String pathName, String methodName,
		                          String ... produces) {
	JSONObject methodobj = new JSONObject();
	methodobj = findByPathMethodDetail(methodobj, pathName, methodName);
	// A new array is built on each call, so a second call replaces the earlier produces list
	// instead of adding to it. addMethodTags, addMethodConsumes and addMethodSchemes work the same
	// way.
	JSONArray arr = new JSONArray();
	for (String pro : produces) {
	    arr.add(pro);
	}
	methodobj.put("produces", arr);
	addPathNameMethod(pathName, methodName, methodobj);
        return this;
    }

    public OslcYaml addMethodTags(String pathName, String methodName, 
		                  String ... tags) {
	JSONObject methodobj = new JSONObject();
	methodobj = findByPathMethodDetail(methodobj, pathName, methodName);
	JSONArray arr = new JSONArray();
	for (String pro : tags) {
	    arr.add(pro);
	}
	methodobj.put("tags", arr);
	addPathNameMethod(pathName, methodName, methodobj);
        return this;
    }

    //maybe can not cover all (ref also need another parameter,
    //schema need another parameter)
    public OslcYaml addMethodParams(String pathName, String methodName,
		                    JSONObject params) {
	JSONObject methodobj = new JSONObject();
	methodobj = findByPathMethodDetail(methodobj, pathName, methodName);
	JSONArray arr = new JSONArray();
	// Unlike produces and tags, parameters accumulate: each call appends one parameter object to
	// the existing list.
	if (methodobj.containsKey("parameters")) {
	    arr = (JSONArray)methodobj.get("parameters");
	} 
	arr.add(params);
	methodobj.put("parameters", arr);
	addPathNameMethod(pathName, methodName, methodobj);
        return this;
    }

    //e.g.
    //'400':
    //description: an existing item already exists
    public OslcYaml addMethodResponse(String pathName, String methodName,
		    			      String status, JSONObject statusContent) {
	JSONObject methodobj = new JSONObject();
	methodobj = findByPathMethodDetail(methodobj, pathName, methodName);
	JSONObject respObj = new JSONObject();
	if (methodobj.containsKey("responses")) {
	    respObj = (JSONObject)methodobj.get("responses");
	}
	// Responses are keyed by status string, so adding "200" twice keeps only the second content
	// object.
	respObj.put(status, statusContent);
	methodobj.put("responses", respObj);
	addPathNameMethod(pathName, methodName, methodobj);
        return this;
    }

    public OslcYaml addMethodExternalDocs() {
        return this;
    }

    public OslcYaml addMethodOperationId() {
        return this;
    }

    public OslcYaml addMethodConsumes(String pathName, String methodName, 
		                  String ... consumes) {
	JSONObject methodobj = new JSONObject();
	methodobj = findByPathMethodDetail(methodobj, pathName, methodName);
	JSONArray arr = new JSONArray();
	for (String pro : consumes) {
	    arr.add(pro);
	}
	methodobj.put("consumes", arr);
	addPathNameMethod(pathName, methodName, methodobj);
        return this;
    }

    public OslcYaml addMethodSchemes(String pathName, String methodName, 
		                  String ... schemes) {
	JSONObject methodobj = new JSONObject();
	methodobj = findByPathMethodDetail(methodobj, pathName, methodName);
	JSONArray arr = new JSONArray();
	for (String pro : schemes) {
	    arr.add(pro);
	}
	methodobj.put("schemes", arr);
	addPathNameMethod(pathName, methodName, methodobj);
        return this;
    }

    public OslcYaml addMethodDeprecated() {
        return this;
    }

    public OslcYaml addMethodPatternedObject() {
        return this;
    }

    /**
     * Three cases are handled. If the definition exists, the property is added to its properties
     * map, and that map is created if absent. If only definitions exists, a new definition holding
     * just this property is added. Otherwise the whole definitions map is created.
     */
    public OslcYaml addDefinitionsProperties(String defName, String propertyName, 
		            JSONObject definitions) {
	if (objYaml.containsKey("definitions")) {
	    JSONObject defObj = (JSONObject)objYaml.get("definitions");
	    if (defObj.containsKey(defName)) {
	        defObj = (JSONObject)defObj.get(defName);
		if (defObj.containsKey("properties")) {
		    defObj = (JSONObject)defObj.get("properties");
		    defObj.put(propertyName, definitions);
	        } else {
		    JSONObject obj = new JSONObject();
		    obj.put(propertyName, definitions);
		    defObj.put("properties", obj);
		}
	    } else {
                JSONObject reqObj = new JSONObject();
		defObj = new JSONObject();
		defObj.put(propertyName, definitions);
		reqObj.put("properties", defObj);
		((JSONObject)objYaml.get("definitions")).put(defName, reqObj);
	    }
        } else {
	    JSONObject reqObj = new JSONObject();
	    JSONObject desObj = new JSONObject();
	    JSONObject defObj = new JSONObject();
	    defObj.put(propertyName, definitions);
	    desObj.put("properties", defObj);
            reqObj.put(defName, desObj);
	    objYaml.put("definitions", reqObj);
	}
        return this;
    }

    public OslcYaml addDefinitionsRequired(String defName, 
		     JSONArray requiredArr) {
	if (objYaml.containsKey("definitions")) {
	    JSONObject defObj = (JSONObject)objYaml.get("definitions");
	    if (defObj.containsKey(defName)) {
	        defObj = (JSONObject)defObj.get(defName);
		// Replaces any earlier required array of the definition and keeps its properties and
		// description.
		defObj.put("required", requiredArr);
	    } else {
                JSONObject reqObj = new JSONObject();
		reqObj.put("required", requiredArr);
		((JSONObject)objYaml.get("definitions")).put(defName, reqObj);
	    }
        } else {
	    JSONObject reqObj = new JSONObject();
	    JSONObject desObj = new JSONObject();
	    desObj.put("required", requiredArr);
            reqObj.put(defName, desObj);
	    objYaml.put("definitions", reqObj);
	}
        return this;
    }

    public OslcYaml addDefinitionsDescription(String defName, 
		String description) {
	if (objYaml.containsKey("definitions")) {
	    JSONObject defObj = (JSONObject)objYaml.get("definitions");
	    if (defObj.containsKey(defName)) {
	        defObj = (JSONObject)defObj.get(defName);
		// Overwrites only the description key, so properties and required set by the other
		// definition methods stay.
		defObj.put("description", description);
	    } else {
                JSONObject reqObj = new JSONObject();
		reqObj.put("description", description);
		((JSONObject)objYaml.get("definitions")).put(defName, reqObj);
	    }
        } else {
	    JSONObject reqObj = new JSONObject();
	    JSONObject desObj = new JSONObject();
	    desObj.put("description", description);
            reqObj.put(defName, desObj);
	    objYaml.put("definitions", reqObj);
	}
        return this;
    }

    public OslcYaml addParameters(String paramName, 
		    JSONObject parameters) {
	// Reusable parameter objects are stored at the document root, keyed by name. A repeated name
	// replaces the earlier object.
	if (objYaml.containsKey("parameters")) {
	    ((JSONObject)objYaml.get("parameters")).put(paramName, parameters);
        } else {
	    JSONObject paramsObj = new JSONObject();
	    paramsObj.put(paramName, parameters);
	    objYaml.put("parameters", paramsObj);
	}
        return this;
    }

    public OslcYaml addResponses(String paramName, 
		    JSONObject parameters) {
	// Works like addParameters but fills the root responses map.
	if (objYaml.containsKey("responses")) {
	    ((JSONObject)objYaml.get("responses")).put(paramName, parameters);
        } else {
	    JSONObject paramsObj = new JSONObject();
	    paramsObj.put(paramName, parameters);
	    objYaml.put("responses", paramsObj);
	}
        return this;
    }

    public OslcYaml addSecurityDefinitions() {
        return this;
    }

    public OslcYaml addSecurity() {
        return this;
    }

    public OslcYaml addTags() {
        return this;
    }

    public OslcYaml addExternalDocs() {
        return this;
    }

    public JSONObject getJSON() {
	// Returns the live tree, not a copy, so changes the caller makes to it show up in later
	// getYaml output.
	return objYaml;
    }

    public String getYaml() {
	return OslcYaml.getYamlfromJSON(objYaml);
    }

    public void setParamBasicInfo(JSONObject param, String in, 
    String name, String description, String required, String type) {
    }

    //sample usage, builds a document and prints it
    public static void main(String ... args) {
	OslcYaml oy = new OslcYaml();
	// The converter drops JSON double quotes, so single quotes inside the value reach the YAML and
	// keep "2.0" a string there.
	oy.setSwaggerVersion("'2.0'");
	// The serialized JSON escapes the inner quotes as \", and the converter writes the character
	// after a backslash as-is, so the YAML shows "1.0.0" with its quotes.
	oy.setInfo("sample api", "descriptionforapi", "\"1.0.0\"");
	oy.setSchemes("http", "https");
	oy.setSchemes("ws");
	oy.addMethodBasicInfo("/os/mxwodetail", "get", null, null);
	oy.addMethodBasicInfo("/os/mxwodetail/{id}", "post", "mxwodetail", 
			"long description of mxwodetail");
	oy.addMethodProduces("/os/mxwodetail", "get", "application/json",
			"application/xml");
	JSONObject regularStatusContent = new JSONObject();
	regularStatusContent.put("description", "successful");
	oy.addMethodResponse("/os/mxwodetail", "get", "200", 
			regularStatusContent);
	oy.addMethodResponse("/os/mxwodetail", "post", "201", 
			regularStatusContent);
	oy.addMethodBasicInfo("/os/mxsr", "get", "mxsr", 
			"ld of mxsr");
	oy.addMethodResponse("/os/mxsr", "get", "200", regularStatusContent);
	JSONObject params = new JSONObject();
	params.put("in", "query");
	params.put("name", "xxx");
	params.put("type", "string");
	oy.addMethodParams("/os/mxwodetail", "get", params);
	JSONObject params2 = new JSONObject();
	params2.put("in", "query");
	params2.put("name", "YYY");
	params2.put("type", "string");
	oy.addMethodParams("/os/mxwodetail", "get", params2);
	JSONArray testString = new JSONArray();
	testString.add("restful1");
	testString.add("testful2");
	JSONObject params3 = new JSONObject();
	params3.put("in", "body");
	params3.put("name", "body");
	params3.put("required", "true");
	String description = "this is the body for post work order";
	JSONObject schemaObj = new JSONObject();
	schemaObj.put("$ref", "\"#/definitions/work_order\"");
	params3.put("schema", schemaObj);
	params3.put("description", description);
	oy.addMethodParams("/os/mxwodetail", "get", params3);
	// Prints the tree before any definitions are added, so only info, schemes and paths appear in
	// this output.
	jsonPrettyPrinter(oy.getJSON());
	JSONObject p3 = new JSONObject();
	JSONObject p4 = new JSONObject();
	p3.put("aaa", params);
	p4.put("bbb", params2);
	oy.addDefinitionsProperties("test", "p3", params);
	oy.addDefinitionsProperties("test", "p4", params2);
	oy.addDefinitionsDescription("test", "des for test");
	oy.addDefinitionsRequired("test", testString);
	oy.addDefinitionsDescription("test2", "des for test");
	oy.addDefinitionsRequired("test2", testString);
	System.out.println(getYamlfromJSON(oy.getJSON()));
    }

    /**
     * help convert json to yaml.
     * since json is compiled well, so it looks like a yaml, the most complex
     * part in this procedure is find the position we need to change lines.
     * @param object the json object to convert
     * @return the yaml text
     */
    public static String getYamlfromJSON(JSONObject object) {
	    String newLine = System.getProperty("line.separator");
	    StringBuilder strb = new StringBuilder();
	    // Works on the serialized text of the object and never walks the tree. Each character
	    // either changes the scanner state or is copied out with the indentation that state
	    // implies.
	    char[] charArr = object.toString().toCharArray();
	    int depth = 0;
	    boolean newLineMark = false;
	    int arrayMark = 0;
	    // Holds the arrayMark of each enclosing level while an array is open, so nested arrays
	    // return to the right mode when they close.
	    Deque<Integer> outerArrayMarks = new ArrayDeque<Integer>();
	    boolean startMark = false;
	    boolean slashMark = false;
	    // u8Mark and u8Count track the four hex digits that follow a backslash-u escape in the
	    // text.
	    boolean u8Mark = false;
	    int u8Count = 0;
	    boolean idMark = false;
	    StringBuilder u8Handlerb = new StringBuilder();
	    for (char ch : charArr) {
		//collect the four hex digits of a \\u escape, then emit the char
		if (u8Mark) {
		    // The character that comes after the fourth digit decodes the escape and then falls
		    // through to normal handling, so it is not lost. For example, the digits 0041 emit
		    // 'A'.
		    if (u8Count < 4) {
			    u8Handlerb.append(ch);
			    u8Count ++;
			    continue;
		    } else {
			    int u8Int = Integer.parseInt(u8Handlerb.toString(), 16);
			    char u8Ch = (char) u8Int;
			    strb.append(u8Ch);
			    u8Mark = false;
			    u8Count = 0;
		    }
		}	
		// After a backslash, the next character is written literally unless it is u. This way an
		// escaped quote is printed instead of being taken as the end of a string.
		if (slashMark){
		    if (ch == 'u') {
			    u8Mark = true;
			    u8Handlerb = new StringBuilder();
		    } else {
			    strb.append(ch);
		    }
		    slashMark = false;
		} else if (ch == '{') {
		    depth ++;
		    // The outermost brace starts the document with the "---" marker. Top-level keys are
		    // indented two spaces because depth is already 1.
		    if (!startMark) {
			startMark = true;
			strb.append("---").append(newLine);
			for (int i = 0; i < depth; i++) {
			    strb.append("  ");
			} 
		    } else {
				// newLineMark is true between quotes. A brace inside a string value is written as
				// text and sets idMark, so the matching closing brace is written too.
				if (newLineMark) {
					strb.append(ch);
					idMark = true;
				} else {
					// arrayMark is 0 outside arrays, 1 between array elements, 2 inside an object
					// that is an array element, and 3 or more inside objects nested in that one. Outside
					// arrays a nested object always starts on a new line.
					if (arrayMark == 0) {
						strb.append(newLine);
					} else {
						arrayMark ++;
					}
					//object nested in an array element, change lines.
					if (arrayMark >= 3) {
						strb.append(newLine);
						for (int i = 0; i < depth; i++) {
							strb.append("  ");
						}
					}
					//when recurisive, change lines as well.
					if (arrayMark < 2) {
						for (int i = 0; i < depth; i++) {
							strb.append("  ");
						}
					}
				}
		    }
		} else if (ch == '\"') {
		    // The quote itself is never written, which is why values in the YAML come out without
		    // JSON quotes.
		    newLineMark = (newLineMark == true)? false : true;
		} else if (ch == '\\') {
		    slashMark = true;
		} else if (ch == '[' || ch == ']') {
		    // Brackets are never written. An opening bracket starts a new, deeper line with a
		    // dash, and a closing one lowers the depth and restores the arrayMark of the enclosing
		    // level.
		    if (!newLineMark) {
			if (ch == ']') {
			    // Example: {"schemes":["http","https"]} becomes a "schemes: " line followed by two
			    // lines, each indented four spaces with a dash, for http and https.
			    arrayMark = outerArrayMarks.pop();
			    depth --;
			    for (int i = 0; i < depth; i++) {
			        strb.append("  ");
			    }
			} 
			if (ch == '[') {
				outerArrayMarks.push(arrayMark);
				arrayMark = 1;
			    strb.append(newLine);
			    depth ++;
			    for (int i = 0; i < depth; i++) {
			        strb.append("  ");
			    }
			    strb.append("- ");
			}
		    }
		} else if (!newLineMark && ch == ',') {
		    strb.append(newLine);
		    for (int i = 0; i < depth; i++) {
		        strb.append("  ");
		    } 
		    // Between array elements the comma starts a new dashed item. Inside an object that is
		    // an element (arrayMark 2), it starts a key aligned with the first key, which follows
		    // the dash.
		    if (arrayMark == 1) {
			strb.append("- ");
		    }
		} else if (ch == '}') {
		    // This closes a brace that was opened inside a string. Depth is lowered because the
		    // opening brace raised it before checking the string state.
		    if (idMark && newLineMark) {
		        strb.append(ch);
			idMark = false;
			depth--;
		    } else {
			    depth --;
			    for (int i = 0; i < depth; i++) {
			        strb.append("  ");
			    }
		    	    // Leaving an object that is an array element takes arrayMark from 2 back to 1,
		    	    // so the next comma starts a new dash item.
		    	    if (arrayMark >= 2) {
				    arrayMark --;
			    }  
		    }
		} else if (ch == ':') {
		    strb.append(ch);
		    // Only a colon outside a string gets a trailing space, so colons inside values such as
		    // "a:b" stay unchanged.
		    if (!newLineMark) {
			strb.append(" ");
		    }
		} else {
		    strb.append(ch);
		}
	    }
	    return strb.toString();
     }
    /**
     * A simple JSON Pretty Printer
     *  Not useful for yaml print. For json, print could be better.
     *
     * @param object the json object or array to print
     */
    public static void jsonPrettyPrinter(Object object) {
		// Anything other than a JSONObject or JSONArray, such as a string or number, is printed
		// with its toString and no reformatting.
		if (!(object instanceof JSONObject) && !(object instanceof JSONArray)) {
			//other types are printed as they are
			System.out.println(object.toString());
			return;
		}
		String newLine = System.getProperty("line.separator");
		StringBuilder strb = new StringBuilder();
		// Unlike the YAML converter, this keeps all quotes and brackets and indents each level
		// with four spaces.
		char[] charArr = object.toString().toCharArray();
		int depth = 0;
		boolean newLineMark = false;
    		for (char ch : charArr) {
			if (ch == '\"') {
            			// Between quotes, commas, colons, braces and brackets are text and get no
            			// line break or space.
            			newLineMark = (newLineMark == true)? false : true;
				strb.append(ch);
			} else if (newLineMark) {
				strb.append(ch);
			} else if (ch == '{') {
				depth ++;
				// The opening brace stays on its line, and its contents start on the next line one
				// level deeper.
				strb.append(ch).append(newLine);
				for (int i = 0; i < depth; i++) {
					strb.append("    ");
				}
			} else if (ch == '[' || ch == ']'){
			    // A closing bracket goes on its own line at the outer depth, and an opening
			    // bracket moves the first element to a new, deeper line.
			    if (ch == ']') {
				depth -- ;
				strb.append(newLine);
				for (int i = 0; i < depth; i++) {
				    strb.append("    ");
			        }
			    } 
			    strb.append(ch);
			    if (ch == '[') {
				strb.append(newLine);
				depth ++ ;
				for (int i = 0; i < depth; i++) {
				    strb.append("    ");
			        }
			    }
			} else if (!newLineMark && ch == ',') {
				strb.append(ch).append(newLine);
				for (int i = 0; i < depth; i++) {
					strb.append("    ");
				}
			} else if (ch == '}') {
				strb.append(newLine);
				depth --;
				for (int i = 0; i < depth; i++) {
					strb.append("    ");
				}
				strb.append(ch);
			} else if (ch == ':') {
				strb.append(ch);
				if (!newLineMark) {
					strb.append(" ");
				}
			} else {
				strb.append(ch);
			}
		}
		System.out.println(strb.toString());
    	}
    
}
