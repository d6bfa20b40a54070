package com.ibm.tivoli.oslc;

import java.io.Serializable;
import java.security.Principal;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import psdi.util.MXApplicationException;
import psdi.util.MXFormat;

/**
 * Defines a REST oriented request and provides utility methods to access the HTTP request headers, query
 * parameters, form parameters to invoke a REST request.
 */
public abstract class RESTRequest implements Serializable {
    /**
     * HTTP headers for the RDF resource request.
     */
    protected BaseHttpHeaders headerParams;
    /**
     * The query parameters for the RDF resource request.
     */
    protected Map<String, String[]> queryParams;
    /**
     * The HTTP Method. One of GET/POST/PUT/DELETE/PATCH/HEAD
     */
    protected String httpMethod;
    /**
     * The response format, as mapped from the requested MIME type or the _format query parameter.
     */
    protected String responseFormat;
    /**
     * The request format, as mapped from the content type of the request.
     */
    protected String requestFormat;
    /*
     * The client address from which the request was sent.
     */
    protected String clientAddr;
    /*
     * The client host from which the request was sent.
     */
    protected String clientHost;
    
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static final String HTTP_PUT = "PUT";
    public static final String HTTP_DELETE = "DELETE";
    public static final String HTTP_PATCH = "PATCH";
    public static final String HTTP_HEAD = "HEAD";
    
    protected String responseMIMEType = null;
    protected String requestMIMEType = null;
    protected Map<String, String> responseMIMETypePropertyMap = new HashMap<String, String>();
    protected Map<String, String> requestMIMETypePropertyMap = new HashMap<String, String>();

    /**
     * Not serialized: this is null after deserialization and when the map-based constructor is
     * used. getPrincipal depends on it, and so do the client address and host fallbacks.
     */
    protected transient HttpServletRequest request = null;

    /**
     * Creates a new instance of the RESTRequest.
     * @param headers the map containing the header parameters keyed by the header name.
     * @param queryParams the map containing the parsed URL query parameters.
     * @param httpMethod the HTTP Method.
     * @param clientAddr the client address from which the request was sent.
     * @param clientHost the client host from which the request was sent.
     */
    public RESTRequest(Map<String, List<String>> headers, Map<String, String[]> queryParams, String httpMethod, String clientAddr, String clientHost) {
        this.queryParams = queryParams;
        this.headerParams = new BaseHttpHeaders(headers);
        this.httpMethod = httpMethod;
        this.clientAddr = clientAddr;
        this.clientHost = clientHost;
                               
        // This calls abstract methods from the constructor. Subclass implementations therefore run
        // before subclass fields are initialized and must not rely on them.
        determineResponseFormatFromRequest();

        //DELETE, GET and HEAD requests don't require a request format
        if(!isDELETE() && !isGET() && !isHEAD()) {
            determineRequestFormatFromRequest();
        }
    }
    
    /**
     * Creates a new instance of the RESTRequest.
     * @param request the HttpServletRequest instance from which the RESTRequest is to be created.
     */
    public RESTRequest(HttpServletRequest request) {
        this.request = request;

        @SuppressWarnings("rawtypes")
        Enumeration headerNamesEnum = request.getHeaderNames();
        
        Map<String, List<String>> headers = new HashMap<String, List<String>>(); 
        
        this.queryParams = request.getParameterMap();      

        Date ifModifiedSince = null;
        //Extract all our headers:
        while(headerNamesEnum.hasMoreElements()) {
            String headerName = (String)headerNamesEnum.nextElement();
            
            //if-modified-since is a date type header
            if (headerName.equalsIgnoreCase("if-modified-since")) {
               // If-Modified-Since is parsed into a Date and kept out of the header map. The
               // servlet API throws IllegalArgumentException if the value cannot be read as a
               // date.
               ifModifiedSince =  new Date(request.getDateHeader(headerName));
            }
            else {
               // Header names are lower-cased, so later lookups use lower-case names such as
               // "accept" and "content-type".
               headers.put(headerName.toLowerCase(), Collections.list(request.getHeaders(headerName)));
            }               
        }
        
        this.headerParams = new BaseHttpHeaders(headers);
        if (ifModifiedSince != null)
        {
            headerParams.setIfModifiedSince(ifModifiedSince);
        }
        
        this.httpMethod = request.getMethod();
        
        //Override actual method to PATCH if there's an x-method-override header saying to
        if (request.getMethod().equals("POST")) {
            List<String> values = headerParams.getHeader("x-method-override");
            if (values != null) {
                if (values.contains("PATCH"))
                {
                    this.httpMethod = "PATCH";
                }
            }
        }
        
        // This runs after the override, so an overridden PATCH still gets a request format.
        determineResponseFormatFromRequest();

        //DELETE, GET and HEAD requests don't require a request format
        if(!isDELETE() && !isGET() && !isHEAD()) {
            determineRequestFormatFromRequest();
        }
    }

    /*
     * Determines the response format: first from the _format query parameter, then from the
     * Accept header (which takes precedence when it names a supported MIME type), and finally
     * falls back to the default format.
     */
    private void determineResponseFormatFromRequest() {
        Map<String, String> formatMimeTypeMap = getResponseFormatMimeTypeMap();
        if (queryParams != null && queryParams.containsKey("_format")) {
            // Only the first _format value is used. Its MIME type is found by reverse lookup and
            // may be null if no MIME type maps to that format.
            responseFormat = queryParams.get("_format")[0];
            responseMIMEType = getMimeTypeForFormat(responseFormat, formatMimeTypeMap);
        }

        if (headerParams != null) {
            List<String> acceptMimeTypeHeader = headerParams.getHeader("accept");

            Map<String, Map<String, String>> acceptMIMETypeProps = null;
            if (acceptMimeTypeHeader != null && acceptMimeTypeHeader.size() > 0) {

                String accpetTypes = acceptMimeTypeHeader.get(0);
                acceptMIMETypeProps = parseMIMETypeHeaderValue(accpetTypes);
                Set<String> acceptMimeTypes = acceptMIMETypeProps.keySet();

                // Keys come from a HashMap, so their order is unspecified. When several accepted
                // types are supported, the last one visited wins, regardless of header order or
                // q-values. Any match overrides _format.
                for (String mimeType : acceptMimeTypes) {
                    if (formatMimeTypeMap.containsKey(mimeType.toLowerCase())) {
                        responseFormat = formatMimeTypeMap.get(mimeType.toLowerCase());
                        responseMIMEType = mimeType;
                        // This is null when the accepted type carried no parameters.
                        responseMIMETypePropertyMap = acceptMIMETypeProps.get(responseMIMEType);
                    }
                }
            }
        }
        //Set default
        if (responseFormat == null) {
            // The default applies only when neither _format nor Accept produced a format.
            responseFormat = this.getDefaultFormat();
            responseMIMEType = getMimeTypeForFormat(responseFormat, formatMimeTypeMap);
        }
    }

    /**
     * Reverse lookup: returns the first MIME type, in the map's iteration order, whose format
     * matches ignoring case. Returns null when the map is null or nothing matches.
     */
    protected String getMimeTypeForFormat(String format, Map<String, String> formatMimeTypeMap) {
        if (formatMimeTypeMap != null) {
            Set<Map.Entry<String, String>> set = formatMimeTypeMap.entrySet();
            for (Map.Entry<String, String> entry : set) {
                if (entry.getValue().equalsIgnoreCase(format)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }
    
    /*
     * Determines the request format from the Content-Type header, falling back to the default format.
     */
    private void determineRequestFormatFromRequest() {
        // Unlike the response format, no query parameter can set the request format; only
        // Content-Type does.
        Map<String, String> formatMimeTypeMap = getRequestFormatMimeTypeMap();
        
        //no param for request format
        if (headerParams != null) {
            List<String> contentMimeTypeHeader = headerParams.getHeader("content-type");

            Map<String, Map<String, String>> requestMIMETypeProps = null;
            if (contentMimeTypeHeader != null && contentMimeTypeHeader.size() > 0) {
                
                String contentTypes = contentMimeTypeHeader.get(0);
                requestMIMETypeProps = parseMIMETypeHeaderValue(contentTypes);
                Set<String> requestMimeTypes = requestMIMETypeProps.keySet();

                for (String mimeType : requestMimeTypes) {
                    if (formatMimeTypeMap.containsKey(mimeType.toLowerCase())) {
                        requestFormat = formatMimeTypeMap.get(mimeType.toLowerCase());
                        requestMIMEType = mimeType;
                        requestMIMETypePropertyMap = requestMIMETypeProps.get(requestMIMEType);
                    }
                }
            }
        }
        //Set default
        if(requestFormat == null) {
            requestFormat = getDefaultFormat();
            requestMIMEType = getMimeTypeForFormat(requestFormat, formatMimeTypeMap);
        }
    }
    
    /**
     * Splits on ',' then ';' then '='. For example, "text/html,application/rdf+xml;q=0.9;level=1"
     * maps "text/html" to null and "application/rdf+xml" to {q=0.9, level=1}. Parameter names and
     * values are trimmed. A parameter without '=' is dropped. A repeated type with parameters adds
     * to the map it already has.
     */
    private Map<String, Map<String, String>> parseMIMETypeHeaderValue(String mimeTypeValue)
    {
        StringTokenizer strtk = new StringTokenizer(mimeTypeValue, ",");
        Map<String, Map<String, String>> mimeTypeProps = new HashMap<String, Map<String,String>>();

        while( strtk.hasMoreTokens())
        {
            String tok = strtk.nextToken();
            StringTokenizer strtk2 = new StringTokenizer(tok, ";");
            String mimeType = strtk2.nextToken().trim();
            if ( strtk2.hasMoreTokens())
            {
                // Parse the properties for this MIME type
                Map<String, String> propMap = mimeTypeProps.get(mimeType);
                if ( propMap == null && strtk2.hasMoreTokens())
                {
                    propMap = new HashMap<String, String>();
                    mimeTypeProps.put(mimeType, propMap);
                }
                while( strtk2.hasMoreTokens() )
                {
                    String prop = strtk2.nextToken();
                    StringTokenizer strtk3 = new StringTokenizer(prop, "=");
                    String propName = strtk3.nextToken();
                    
                    if ( strtk3.hasMoreTokens())
                    {
                        String propVal = strtk3.nextToken();
                        propMap.put(propName.trim(),propVal.trim());
                    }
                }
            }
            else {
                mimeTypeProps.put(mimeType, null);
            }
        }
        
        return mimeTypeProps;
    }
    
    /**
     * Returns the Principal on whose behalf the resource request is to be created.
     * @return the user principal of the underlying servlet request.
     */
    public Principal getPrincipal() {
        // This works only for instances built from an HttpServletRequest that have not been
        // serialized. Otherwise request is null.
        return this.request.getUserPrincipal();
    }
    
    /**
     * Returns the HTTP headers for the RDF resource request.
     * @return the HTTP headers for the RDF resource request.
     */
    public BaseHttpHeaders getHeaderParams() {
        return this.headerParams;
    }
    
    /**
     * Returns the HTTP Method.
     * @return the HTTP Method.
     */
    public String getHttpMethod() {
        return this.httpMethod;
    }
    
    /**
     * Returns the response format.
     * @return the response format.
     */
    public String getResponseFormat() {
        return responseFormat;
    }
    
    /**
     * Returns the request format.
     * @return the request format.
     */
    public String getRequestFormat() {
        return requestFormat;
    }
    
    /**
     * Returns the query parameters for the RDF resource request.
     * @return the query parameters for the RDF resource request.
     */
    public Map<String, String[]> getQueryParams() {
    	return this.queryParams;
    }
    
    /**
     * Returns true if the request is HTTP POST.
     * @return true if the request is HTTP POST.
     */
    public boolean isPOST() {
        return HTTP_POST.equalsIgnoreCase(this.httpMethod);
    }
    
    /**
     * Returns true if the request is HTTP PUT.
     * @return true if the request is HTTP PUT.
     */
    public boolean isPUT() {
        return HTTP_PUT.equalsIgnoreCase(this.httpMethod);
    } 
    
    /**
     * Returns true if the request is HTTP DELETE.
     * @return true if the request is HTTP DELETE.
     */
    public boolean isDELETE() {
        return HTTP_DELETE.equalsIgnoreCase(this.httpMethod);
    } 

    /**
     * Returns true if the request is HTTP GET.
     * @return true if the request is HTTP GET.
     */
    public boolean isGET() {
        return HTTP_GET.equalsIgnoreCase(this.httpMethod);
    } 
    
    /**
     * Returns true if the request is HTTP PATCH.
     * @return true if the request is HTTP PATCH.
     */
    public boolean isPATCH() {
        return HTTP_PATCH.equalsIgnoreCase(this.httpMethod);
    } 
    
    /**
     * Returns true if the request is HTTP HEAD.
     * @return true if the request is HTTP HEAD.
     */
    public boolean isHEAD() {
        return HTTP_HEAD.equalsIgnoreCase(this.httpMethod);
    }
    
    /**
     * @return the responseMIMEType
     */
    public String getResponseMIMEType()
    {
        return responseMIMEType;
    }

    /**
     * @return the requestMIMEType
     */
    public String getRequestMIMEType()
    {
        return requestMIMEType;
    }
    
    /**
     * Returns the value of a query parameter.
     * @return the query parameter value.
     */
    public String getQueryParam(String param)
    {
        if (getQueryParams() == null)
            return null;
        // Only the first value of a repeated parameter is returned.
        String[] paramValue = getQueryParams().get(param);
        if (paramValue != null)
            return paramValue[0];
        return null;
    }
    /**
     * Returns the value of a query parameter as an integer.
     * @param param The parameter name.
     * @return the query parameter as an integer.
     */
    public Integer getIntegerQueryParam(String param)
    {
        String paramVal = getQueryParam(param);
        if (paramVal == null || paramVal.isEmpty())
            return null;
        // A non-numeric value makes Integer.parseInt throw NumberFormatException to the caller.
        return Integer.parseInt(paramVal);
    }
    
    /**
     * Returns the value of a query parameter as a boolean.
     * @param param The parameter name.
     * @param def The default value if the parameter doesn't exist or can't be parsed.
     * @return the query parameter as a boolean.
     */
    public Boolean getBooleanQueryParam(String param, boolean def)
    {
        String paramVal = getQueryParam(param);
        if (paramVal == null || paramVal.isEmpty())
          return def;
        try {
            // If parsing fails, the stack trace is printed and def is returned.
            return MXFormat.stringToBoolean(paramVal);
        }
        catch (MXApplicationException e)
        {
            e.printStackTrace();
        }
        return def;
    }
    
    /**
     * Returns the value of a query parameter or the default value if the parameter doesn't exist.
     * @param param The parameter name.
     * @param def The default value.
     * @return the query parameter or the default value.
     */
    public String getQueryParam(String param, String def)
    {
        String val = getQueryParam(param);
        // An empty value is treated the same as a missing one.
        return (val == null || val.isEmpty()) ? def : val;
    }
    
    /**
     * Returns the client address from which the request was sent.
     * @return the client address from which the request was sent.
     */
    public String getClientAddr() {
       // A value given to the constructor takes precedence; otherwise the servlet request supplies
       // it.
       return this.clientAddr != null ? this.clientAddr : this.request.getRemoteAddr();
    }
    
    /**
     * Returns the client host from which the request was sent.
     * @return the client host from which the request was sent.
     */
    public String getClientHost() {
       // A value given to the constructor takes precedence; otherwise the servlet request supplies
       // it.
       return this.clientHost != null ? this.clientHost : this.request.getRemoteHost();
    }
    
    /**
     * Provides a list of all the format mime-types supported for a specific adapter implementation
     * @return A list of response supported mime formats
     */
    public abstract Map<String, String> getResponseFormatMimeTypeMap();
    
    /**
     * Provides a list of all the format mime-types supported for a specific adapter implementation
     * @return A list of request supported mime formats
     */
    public abstract Map<String, String> getRequestFormatMimeTypeMap();

    /**
     * Provides default REST adapter format for a specific adapter implementation
     * @return A default REST adapter format
     */
    public abstract String getDefaultFormat();
}
