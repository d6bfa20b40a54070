package com.ibm.optim.oaas.client.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.optim.oaas.client.InternalException;
import com.ibm.optim.oaas.client.InvalidClientIdException;
import com.ibm.optim.oaas.client.InvalidParameterException;
import com.ibm.optim.oaas.client.OaasRuntimeException;
import com.ibm.optim.oaas.client.OperationException;
import com.ibm.optim.oaas.client.ParsingException;
import com.ibm.optim.oaas.client.ResourceAccessException;
import com.ibm.optim.oaas.client.ServerExceptionData;
import com.ibm.optim.oaas.client.job.UndefinedSubscriptionException;
import com.ibm.optim.oaas.client.job.impl.JobMessageCodes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Base REST client that provides utility methods for handling the HTTP requests.
 *
 */
public class RestClient {

    /**
     * Size in bytes at or below which bodies are sent uncompressed.
     */
    private static final long GZIP_CONTENT_LENGTH_THRESHOLD = 512l;

    private static final Logger logger = Logger.getLogger(RestClient.class
            .getName());

    private static final Level logLevel = Level.FINE;

    /** Server URL */
    protected final String server_url;

    /** Authentication token, if secured with a token */
    private String authToken;
    
    /** Client id, if secured with client id */
    private String clientid;
    
    /** Secret, if secured with client id */
    private String secret;

    /** HTTP client rest call is made with. */
    protected final CloseableHttpClient httpClient;

    /** Object mapper */
    protected final ObjectMapper mapper;
    
    /** Enable compression **/
    protected boolean compression = true;
    
    /** 413 server-side retry value */
    protected int retryOn413Secs = 0;

    public RestClient(CloseableHttpClient client, String url, String token) {
        if (url != null) {
            url = url.trim();
        }
        if (url != null && !url.endsWith("/")) {
            url = url + "/";
        }
        server_url = url;

        this.httpClient = client;
        this.mapper = new ObjectMapper();

        authToken = token;
    }

    /**
     * Same URL normalisation as the token constructor; here authToken stays null, so only the
     * client id and secret headers are sent.
     */
    public RestClient(CloseableHttpClient client, String url, String clientid, 
			String secret) {
        if (url != null) {
            url = url.trim();
        }
        if (url != null && !url.endsWith("/")) {
            url = url + "/";
        }
        server_url = url;

        this.httpClient = client;
        this.mapper = new ObjectMapper();
       
        this.clientid = clientid;
        this.secret = secret;
    }

    /**
     * Returns the base url, which is the endpoint URL ending with a slash
     * @return base url
     */
    public String getBaseUrl() {
        return server_url;
    }
    
    public boolean isCompressionEnabled() {
        return compression;
    }

    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    /**
     * Returns an HTTPContext for the rest call
     * @return HttpContext
     */
    protected HttpClientContext getHttpContext() {
        // A fresh context per call, so no cookies or auth state carry over between requests
        // through it.
        HttpClientContext context = HttpClientContext.create();
        return context;
    }

    /**
     * Sets the HTTP Request to have a JSON representation
     * @param request HTTP Request
     */
    protected void setJsonMedia(HttpRequestBase request) {
        request.addHeader("Accept", "application/json");
        // DELETE requests here carry no body, so only the Accept header is set for them.
        if (!request.getMethod().equalsIgnoreCase("DELETE"))
            request.addHeader("Content-Type", "application/json");
    }

    /**
     * Sets the HTTP Request to have a TEXT representation
     * @param request HTTP Request
     */
    protected void setTextMedia(HttpRequestBase request) {
        request.addHeader("Accept", "text/plain");
        request.addHeader("Content-Type", "text/plain");
    }


    /**
     * Sets an json http entity and compress if enabled.
     * @param request HTTP request
     * @param entity HTTP entity
     */
    private void setOptionalCompressedEntity(
            HttpEntityEnclosingRequestBase request,
            HttpEntity entity) {
        // With compression on, an entity is gzipped when its length is unknown (-1) or over 512
        // bytes. For example, a 600-byte JSON body is compressed, while a 512-byte body is sent as
        // is. Streams and JsonEntity always report -1, so they are always compressed while
        // compression is on.
        if ( compression && 
                (entity.getContentLength() < 0 || 
                        entity.getContentLength() > GZIP_CONTENT_LENGTH_THRESHOLD) ) {
            GzipCompressingEntity gzipped = new GzipCompressingEntity(entity);
            if ( logger.isLoggable(logLevel) ) {
                logger.log(logLevel, request.getURI().toASCIIString() + ": compressing json entity " + 
                           toString(gzipped));
            }

            request.setEntity(gzipped);
        } else {
            if ( logger.isLoggable(logLevel) ) {
                logger.log(logLevel, request.getURI().toASCIIString() + ": not compressing json entity " + 
                           toString(entity));
            }
            request.setEntity(entity);
        }
    }

    /**
     * Describes only the encoding and content type of an entity, never its body, so logging does
     * not read or consume the content.
     */
    private String toString(HttpEntity entity) {
        ObjectNode obj = JsonNodeFactory.instance.objectNode();
        put(obj, entity.getContentEncoding());
        put(obj, entity.getContentType());
        return obj.toString();
    }
    
    /**
     * Sets a JSON entity type of the object representation of the HTTP request. This is usually 
     * set for PUT and POST requests and the means to send data to the server
     * @param request HTTP Request
     * @param obj Object
     */
    protected void setJsonEntity(HttpEntityEnclosingRequestBase request, Object obj) throws OperationException {
        try {
            setOptionalCompressedEntity(request, 
                                        new StringEntity(mapper.writeValueAsString(obj), "UTF-8"));
        } catch(Exception e) {
            throw new InternalException(e);
        }
    }

    /**
     * Sets a TEXT entity type of the object representation of the HTTP request. This is usually
     * set for PUT and POST requests and the means to send data to the server
     * @param request HTTP Request
     * @param obj Object
     */
    protected void setTextEntity(HttpEntityEnclosingRequestBase request, String obj) throws OperationException {
        try {
            setOptionalCompressedEntity(request, new StringEntity(obj, "UTF-8"));
        } catch(Exception e) {
            throw new InternalException(e);
        }
    }

    /**
     * Returns full URI of an object
     * @param id Object id
     * @return URI of the object
     */
    protected String createResource(String id) {
        return server_url + id;
    }

    /**
     * Gets the id from the URI in the response of an HTTP Request
     * @param response HTTP Response
     * @return matching id based on URI
     */
    protected String getIdFromLocation(CloseableHttpResponse response) {
        Header header = response.getFirstHeader("Location");
        if (header != null) {
            String value = header.toString();
            // Only the text after the last slash is used, so any header-name prefix in the string
            // form does not matter. For example, ".../api/jobs/abc" gives "abc", and a value
            // ending in "/" gives an empty string.
            int index = value.lastIndexOf("/");
            if (index != -1) {
                return value.substring(index + 1);
            }
        }
        return null;
    }

    /**
     * Handles status from the HTTP response. 
     * @param request HTTP Request
     * @param response HTTP Response
     * @throws OperationException
     */
    protected void handleStatus(HttpRequestBase request, CloseableHttpResponse response)
            throws OperationException {
    	// Maps known server error codes onto specific exception types. Codes it does not
    	// recognise, and responses with no server exception data, rethrow the original
    	// OperationException unchanged.
    	try {
    		handleStatusImpl(request, response);
    	} catch(OperationException e) {
    		ServerExceptionData data = e.getServerExceptionData();
    		if ( data != null ) {
    			if ( ClientMessageCodes.AKCJC5004E_PARSING_EXCEPTION.name().equals(data.getCode()) ) {
    				throw new ParsingException(e, e.getServerExceptionData().getMessage());
    			} else if ( ClientMessageCodes.AKCJC5005E_INVALID_PARAMETER_EXCEPTION.name().equals(data.getCode()) ) {
    				throw new InvalidParameterException(data.getParameters().toArray(), e);
    			} else if ( ClientMessageCodes.AKCJC5047E_INVALID_CLIENT_ID_EXCEPTION.name().equals(data.getCode()) ) {
    				throw new InvalidClientIdException(data.getParameters().toArray(), e);
    			} else if ( ClientMessageCodes.AKCJC5040E_NOT_ALLOWED_EXCEPTION.name().equals(data.getCode()) ) {
    				throw new ResourceAccessException(data.getParameters().toArray(), e);
    			} else if ( JobMessageCodes.AKCJC5110E_UNDEFINED_SUBSCRIPTION_EXCEPTION.name().equals(data.getCode()) ) {
                    throw new UndefinedSubscriptionException(data.getParameters().toArray(), e);
    			} else if ( ClientMessageCodes.AKCJC5041E_TOKEN_NOT_PROVIDED.name().equals(data.getCode()) ) {
                    throw new com.ibm.optim.oaas.client.SecurityException(ClientMessageCodes.AKCJC5041E_TOKEN_NOT_PROVIDED.name(), e,
                                                  data.getParameters().toArray());
                }
    		}
    		throw e;
    	}
    }

    /**
     * Always ends by throwing an OperationException and never returns normally. That is why every
     * caller's "return null" or "return" after handleStatus is never reached. A response that is
     * marked as a server exception fills ServerExceptionData; any other body is checked for a
     * gateway "moreInformation" field.
     */
    protected void handleStatusImpl(HttpRequestBase request, CloseableHttpResponse response)
            throws OperationException {

        String gatewayMessage = null;
        ServerExceptionData ex = null;

        // Determine if the exception type is a known OAAS exception type
        Header exceptionHeader = response.getFirstHeader(ServerExceptionDataImpl.HTTP_X_EXCEPTION);
        // Server exception data is read only when the exception header equals "true"
        // (case-insensitive) and the response has an entity. Any other header value sends the body
        // down the gateway path below.
        boolean isException =  
            exceptionHeader != null &&
            !exceptionHeader.getValue().isEmpty() &&
            exceptionHeader.getValue().equalsIgnoreCase("true") &&
            response.getEntity() != null;

        if ( isException ) {
            // Extract the exception data into an object if known oaas type
            try {
                // A body that cannot be mapped is only logged. ex stays null, so the thrown
                // exception carries no server data and handleStatus rethrows it as is.
                ex = mapper.readValue(response.getEntity().getContent(), ServerExceptionDataImpl.class);
            } catch(Exception e) {
                logger.warning(e.getMessage());
            }
        } else if ( response.getEntity() != null ) {
            String content = null;

            // Read json fields as a Gateway message
            try {
                // This reads and consumes the entity. An empty body or JSON without
                // "moreInformation" leaves gatewayMessage null and gives the generic operation
                // exception.
                content = EntityUtils.toString(response.getEntity());
                if ( content != null && content.length() != 0 ) {
                    JsonNode json = mapper.readTree(content);
                    if ( json != null && json.get("moreInformation") != null ) {
                        gatewayMessage = json.get("moreInformation").asText();
                    }
                }
            } catch (ParseException | IOException e) {
                logger.warning("Failed to parse json entity on error: " + e.getLocalizedMessage());
                logger.fine(content);
            }
        } 

        // Build and log operation exception. Chain if necessary exceptions.
        if ( gatewayMessage != null ) {
            ClientMessageCodes.AKCJC5010E_OPERATION_GATEWAY_EXCEPTION.log(
                    response.getStatusLine().getStatusCode(),
                    request.getMethod(),
                    request.getURI().toString(), 
                    gatewayMessage);

            throw new OperationException(request.getMethod(), 
                    request.getURI().toString(),
                    response.getStatusLine().getStatusCode(),
                    gatewayMessage);
        } else {
            ClientMessageCodes.AKCJC5001E_OPERATION_EXCEPTION.log(
                    response.getStatusLine().getStatusCode(),
                    request.getMethod(),
                    request.getURI().toString());

            throw new OperationException(
                    request.getMethod(), 
                    request.getURI().toString(),
                    response.getStatusLine().getStatusCode(),
                    ex);
        }
    }

    /**
     * Builds the URI of an endpoint with relevant query parameters
     * @param uri URI of endpoint
     * @param params query parameters
     * @return URI of resource
     */
    protected String buildURI(String uri, Object... params) throws OperationException {
        try {
            URIBuilder builder = new URIBuilder(uri);
            // params are read as name/value pairs. A trailing unpaired name is ignored and pairs
            // with a null value are skipped. For example, buildURI("jobs", "status", "DONE",
            // "limit", null) gives "jobs?status=DONE".
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    // A null name fails here and is reported as an InternalException by the catch
                    // below.
                    builder.addParameter(params[i].toString(), params[i + 1].toString());
                }
            }
            
            return builder.build().toString();
        } catch(Exception e) {
            throw new InternalException(e);
        }
    }

    /**
     * Gets a JSON object representing a collection of OaaS objects. This does not do a POST on the endpoint.
     * If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     */
    protected <E> E getList(String uri, TypeReference<E> type) throws OperationException {
        HttpGet request = new HttpGet(uri);

        setJsonMedia(request);
        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    // A 200 without an entity yields null rather than an error.
                    return (response.getEntity() != null) ? 
                            mapper.readValue(response.getEntity().getContent(), type) : null;
                default:
                    handleStatus(request, response);
                    return null;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }

    }

    /**
     * Gets a JSON object representing a collection of OaaS objects. This does not do a POST on the endpoint.
     * If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     */
    protected <E> E getList(String uri, TypeReference<E> type, E defaultObj) throws OperationException {
        HttpGet request = new HttpGet(uri);

        setJsonMedia(request);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    return (response.getEntity() != null) ? 
                            mapper.readValue(response.getEntity().getContent(), type) : null;

                // Only this overload maps 204 to the caller's default; in the other getList a 204
                // goes to handleStatus and throws.
                case HttpStatus.SC_NO_CONTENT:
                    return defaultObj;

                default:
                    handleStatus(request, response);
                    return null;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }
    }

    /**
     * Gets a JSON object from the endpoint. This does not do a POST on the endpoint.
     * If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     */
    protected <E> E get(String uri, TypeReference<E> type, boolean exc) throws OperationException {
        HttpGet request = new HttpGet(uri);

        setJsonMedia(request);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    return (response.getEntity() != null) ? 
                            mapper.readValue(response.getEntity().getContent(), type) : null;
                case HttpStatus.SC_NOT_FOUND:
                    // With exc true, a 404 falls through to the default branch and throws.
                    if ( !exc )
                        return null;
                default:
                    handleStatus(request, response);
                    return null;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }
    }

    /**
     * Gets a JSON object from the endpoint. This does not do a POST on the endpoint.
     * If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     */
    protected <E> E get(String uri, Class<E> type, boolean exc) throws OperationException {
        HttpGet request = new HttpGet(uri);

        setJsonMedia(request);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    return (response.getEntity() != null) ? 
                            mapper.readValue(response.getEntity().getContent(), type) : null;
                // 204 and 404 both give null unless exc is true, in which case they fall through
                // and throw.
                case HttpStatus.SC_NO_CONTENT:
                case HttpStatus.SC_NOT_FOUND:
                    if ( !exc )
                        return null;
                default:
                    handleStatus(request, response);
                    return null;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }
    }

    /**
     * Do a put on the endpoint
     * @param uri Endpoint URI
     * @param obj Object to put. Can be null for the put json body. 
     */
    protected void put(String uri, Object obj) throws OperationException {
        HttpPut request = new HttpPut(uri);

        setJsonMedia(request);

        // With a null obj no body is sent, but the JSON Content-Type header set above stays on the
        // request.
        if (obj != null)
            setJsonEntity(request, obj);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_NO_CONTENT:
                    return;
                default:
                    handleStatus(request, response);
                    return;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return;
        }       
    }

    protected void putText(String uri, String obj) throws OperationException {
        HttpPut request = new HttpPut(uri);
        
        setTextMedia(request);
        
        if (obj != null)
            setTextEntity(request, obj);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_NO_CONTENT:
                    return;
                default:
                    handleStatus(request, response);
                    return;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return;
        }
    }

    /**
     * Do a post with of a JSON object
     * @param uri Endpoint URI
     * @param obj Object to post as the JSON body. Can be null. 
     */
    protected void post(String uri, Object obj) throws OperationException {
        HttpPost request = new HttpPost(uri);

        setJsonMedia(request);

        if (obj != null)
            setJsonEntity(request, obj);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_NO_CONTENT:
                    return;
                default:
                    handleStatus(request, response);
                    return;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return;
        }
    }

    protected String createMultiPart(String uri, 
            String[] names, String[] filenames, boolean[] isJson, Object[] parts) throws OperationException {
        HttpPost request = new HttpPost(uri);

        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // BROWSER_COMPATIBLE mode writes part headers in the simple form browsers use for form
            // uploads.
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            // names, filenames, isJson and parts are indexed in parallel, and the last three must
            // be at least as long as names. Null parts are skipped. Non-JSON parts that are
            // neither a File nor an InputStream are left out of the request.
            for ( int i=0; i < names.length; i++ ) {
                if ( parts[i] != null ) {
                    if ( isJson[i] ) {
                        // JSON parts are serialized with the shared mapper and sent as UTF-8
                        // text/plain bodies.
                        builder.addTextBody(names[i], mapper.writeValueAsString(parts[i]),
                             ContentType.create("text/plain", Charset.forName("UTF-8")));
                    } else {
                        if ( parts[i] instanceof File ) {
                            builder.addBinaryBody(names[i], (File) parts[i], ContentType.APPLICATION_OCTET_STREAM, filenames[i]);
                        } else if ( parts[i] instanceof InputStream ) {
                            builder.addBinaryBody(names[i], (InputStream) parts[i], ContentType.APPLICATION_OCTET_STREAM, filenames[i]);
                        }
                    }
                }
            }

            HttpEntity entity = builder.build();
            // Multipart bodies also go through the size rule, so a large upload may be gzipped as
            // a whole.
            setOptionalCompressedEntity(request, entity);
            
            try (CloseableHttpResponse response = execute(request)) {
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_CREATED:
                        String id = getIdFromLocation(response);
                        // Draining the body lets the connection be reused; the id comes from the
                        // Location header, not from the body.
                        EntityUtils.consumeQuietly(response.getEntity());
                        return id;
                    default:
                        handleStatus(request, response);
                        return null;
                }
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }
    }
    
    protected void postText(String uri, String obj) throws OperationException {
        HttpPost request = new HttpPost(uri);
        
        setTextMedia(request);
        
        if (obj != null)
            setTextEntity(request, obj);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_NO_CONTENT:
                    return;
                default:
                    handleStatus(request, response);
                    return;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return;
        }
    }
    
    /**
     * Always throws. Runtime exceptions of the client's own hierarchy pass through untouched;
     * anything else is wrapped with status 0, because no HTTP status was obtained. Callers'
     * trailing returns exist only to satisfy the compiler.
     */
    protected void throwOperationException(HttpUriRequest request, Exception e) throws OperationException {
        if ( e instanceof OaasRuntimeException )
            throw (OaasRuntimeException) e;
       
        ClientMessageCodes.AKCJC5001E_OPERATION_EXCEPTION.log(0, request.getMethod(), request.getURI().toString());
        throw new OperationException(request.getMethod(), request.getURI().toString(), 0, e);
    }

    /**
     * Do a post with a JSON object. Gets the Id from the location header
     * @param uri Endpoint URI  
     * @param obj Object to post as a JSON body
     * @return Id of generated object. 
     */
    protected String create(String uri, Object obj) throws OperationException {
        HttpPost request = new HttpPost(uri);

        setJsonMedia(request);

        if (obj != null)
            setJsonEntity(request, obj);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_CREATED:
                    String id = getIdFromLocation(response);
                    EntityUtils.consumeQuietly(response.getEntity());
                    return id;
                // Falls through to the default branch, so a 413 still ends in an exception. The
                // Retry-After header is added to the response only when a positive retry value is
                // configured.
                case HttpStatus.SC_REQUEST_TOO_LONG: // server side throttled retry hint 
                    if ( retryOn413Secs > 0 ) {
                        response.addHeader("Retry-After", Integer.toString(retryOn413Secs));
                    }
                default:
                    handleStatus(request, response);
                    return null;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }
    }

    /**
     * Builds a JSON summary of the request for logging. Headers become fields of the same object,
     * so a repeated header name keeps only its last value.
     */
    private String toString(HttpUriRequest request) {
        ObjectNode obj = JsonNodeFactory.instance.objectNode();
        obj.put("method", request.getMethod());
        obj.put("uri", request.getURI().toASCIIString());
        
        if ( request instanceof HttpEntityEnclosingRequestBase ) {
        	ObjectNode entityJson = JsonNodeFactory.instance.objectNode();
        	HttpEntityEnclosingRequestBase req = (HttpEntityEnclosingRequestBase) request;
        	if ( req.getEntity() != null ) {
	        	put(entityJson, req.getEntity().getContentEncoding());
	        	put(entityJson, req.getEntity().getContentType());
	        	obj.set("entity", entityJson);
        	}
        }

        for ( Header header : request.getAllHeaders() ) {
        		put(obj, header);
        }
        
        return obj.toString();
    }
    
    private void put(ObjectNode obj, Header header) {
        if ( header != null ) {
            obj.put(header.getName(), header.getValue());
        }
    }

    /**
     * Do a delete on given endpoint. If an exception occurs throw a runtime exception.
     * @param uri Endpoint URI
     */
    protected void delete(String uri) throws OperationException {
        HttpDelete request = new HttpDelete(uri);

        setJsonMedia(request);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                case HttpStatus.SC_NO_CONTENT:
                // 404 counts as a successful delete, so deleting something already gone does not
                // throw.
                case HttpStatus.SC_NOT_FOUND:
                    return;
                default:
                    handleStatus(request, response);
                    return;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return;
        }
    }

    /**
     * Do a delete on the given endpoint. Returns the deletion status given via the http 
     * entity content.
     * @param uri Endpoint URI
     */
    protected DeletionStatus deleteWithStatus(String uri) throws OperationException {
        HttpDelete request = new HttpDelete(uri);

        setJsonMedia(request);

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    // A 200 without an entity breaks out of the switch and reaches handleStatus,
                    // so it throws instead of returning a status.
                    if ( response.getEntity() != null ) {
                    	DeletionResponseImpl data  = 
                    			mapper.readValue(response.getEntity().getContent(), DeletionResponseImpl.class);
                    	return data.getStatus();
                    }
                    break;
                    
                case HttpStatus.SC_NO_CONTENT:
                case HttpStatus.SC_NOT_FOUND:
                    return null;
                default:
                    break;
            }

            handleStatus(request, response);
            return null;
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }
    }

    /**
     * Gets an archive off the server for a endpoint. If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     */
    protected void getFile(String uri, File archive) throws IOException, OperationException {
        HttpGet request = new HttpGet(uri);

        request.addHeader("Accept", "application/octet-stream");

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    // Writes to archive and replaces any existing content. A read returning 0 or
                    // -1 ends the copy, and an EOFException is treated as a normal end.
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(archive));
                    InputStream is = null;
                    try {
                        is = response.getEntity().getContent();
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }
                    }
                    catch(EOFException eof) {
                        // ignore reaching end of file
                    }
                    finally {
                        if (is != null) is.close();
                        if (os != null) os.close();
                    }
                    break;
                default:
                    handleStatus(request, response);
                    break;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);

        }
    }

    /**
     * Gets an object from a given endpoint in given format. If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     * @param ostream Output stream for incoming data
     */
    protected void getStream(String uri, OutputStream ostream) throws IOException, OperationException {
        HttpGet request = new HttpGet(uri);

        request.addHeader("Accept", "application/octet-stream");

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    // Closing this wrapper flushes it and also closes the caller's ostream.
                    OutputStream os = new BufferedOutputStream(ostream);
                    InputStream is = null;
                    try {
                        is = response.getEntity().getContent();
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }
                    }
                    finally {
                        is.close();
                        os.close();
                    }
                    break;
                default:
                    handleStatus(request, response);
                    break;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
        }
    }

    /**
     * Input stream that also closes the HTTP response it reads from. It lets a response body
     * outlive the method that executed the request without leaking the connection.
     */
    private static class CloseResponseInputStream extends BufferedInputStream {
        CloseableHttpResponse _response;

        public CloseResponseInputStream(InputStream in, CloseableHttpResponse response) {
            super(in);
            this._response = response;
        }

        @Override
        public void close() throws IOException {
            // The buffered stream is closed before the response; the response is closed even when
            // the stream was already read to the end.
            super.close();
            _response.close();
        }
    }

    /**
     * Gets an object from a given endpoint in given format. If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     * @param mediaType media type
     */

    protected InputStream getStream(String uri, String mediaType) throws IOException, OperationException {
        HttpGet request = new HttpGet(uri);

        request.addHeader("Accept", mediaType);
        CloseableHttpResponse response = null;
        try {
            response = execute(request);
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    CloseResponseInputStream res = 
                    new CloseResponseInputStream(response.getEntity().getContent(), response);
                    // Ownership of the response passes to the returned stream here, so the finally
                    // block must not close it. The caller has to close the returned stream, which
                    // then closes the response and frees the connection.
                    response = null; // handed off to close stream
                    return res;
                default:
                    handleStatus(request, response);
                    return null;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        } finally {
            if ( response != null ) {
                response.close();
            }
        }

    }
    /**
     * Gets an object from a given endpoint in given format. If an exception occurs throw a runtime exception. 
     * Returns the stream directly.
     * @param uri Endpoint URI
     */
    protected InputStream getStream(String uri) throws IOException, OperationException {
    	// Same as getStream(uri, mediaType) with an octet-stream Accept header; the returned
    	// stream must be closed by the caller.
    	return getStream(uri, "application/octet-stream");
    }

    /**
     * Gets an object from a given endpoint in given format. If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     * @param mapper Alternate ObjectMapper  
     * @param type Object format
     */
    protected <T> T getStream(String uri, ObjectMapper mapper, TypeReference<T> type) throws IOException, OperationException {
        HttpGet request = new HttpGet(uri);

        request.addHeader("Accept", "application/octet-stream");

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    // The alternate mapper passed in is used rather than the instance's own
                    // mapper.
                    return mapper.readValue(response.getEntity().getContent(), type);
                default:
                    handleStatus(request, response);
                    return null;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }

    }

    /**
     * Gets an object from a given endpoint in given format. If an exception occurs throw a runtime exception
     * @param uri Endpoint URI
     * @param mapper Alternate ObjectMapper
     * @param type Object format
     */
    protected <T> T getStream(String uri, ObjectMapper mapper, Class<T> type) throws IOException, OperationException {
        HttpGet request = new HttpGet(uri);

        request.addHeader("Accept", "application/octet-stream");

        try (CloseableHttpResponse response = execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    return mapper.readValue(response.getEntity().getContent(), type);
                default:
                    handleStatus(request, response);
                    return null;
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
            return null;
        }

    }

    protected CloseableHttpResponse execute(HttpUriRequest req) throws ClientProtocolException, IOException { 
        if ( logger.isLoggable(logLevel) ) {
            // The request is logged before the credential headers below are set, so those headers
            // do not appear in this log line for requests built in this class.
            logger.log(logLevel, "Executing request: " + toString(req));
        }
        // setHeader replaces any existing value, so executing the same request again does not
        // duplicate credentials.
        if (authToken != null) {
            req.setHeader("Authorization", authToken);
        }
        if (clientid != null) {
        	req.setHeader("X-IBM-Client-Id", clientid);
        }
        if (secret != null) {
        	req.setHeader("X-IBM-Client-Secret", secret);
        }
        CloseableHttpResponse response = httpClient.execute(req);

        return response;
    }
    /**
     * Do a put on the endpoint with a file
     * @param uri Endpoint URI
     * @param archive File to upload
     */
    protected void putFile(String uri, File archive) throws OperationException {
        HttpPut request = new HttpPut(uri);
        try {
            request.addHeader("Content-Type", "application/octet-stream");

            // A file's length is known, so files of 512 bytes or less go uncompressed.
            setOptionalCompressedEntity(request, new FileEntity(archive));
            
            try (CloseableHttpResponse response = execute(request)) {
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_NO_CONTENT:
                        return;
                    default:
                        handleStatus(request, response);
                        return;
                }
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
        }
    }

    /**
     * Do a put on the endpoint with an input stream
     * @param uri Endpoint URI
     * @param is InputStream
     */
    protected void putStream(String uri, InputStream is) throws OperationException {
        HttpPut request = new HttpPut(uri);
        try {
            request.addHeader("Content-Type", "application/octet-stream");

            // Length -1 marks the stream length as unknown, so the body is gzipped whenever
            // compression is on. The stream can be read only once.
            setOptionalCompressedEntity(request, new InputStreamEntity(is, -1));
            
            try (CloseableHttpResponse response = execute(request)) {
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_NO_CONTENT:
                        return;
                    default:
                        handleStatus(request, response);
                        return;
                }
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
        }
    }

    /**
     * Entity that serializes obj straight to the output stream when it is written. Its length is
     * unknown (-1), so setOptionalCompressedEntity always gzips it while compression is on.
     */
    static class JsonEntity extends AbstractHttpEntity {

        Object obj;
        ObjectMapper mapper;

        public JsonEntity(ObjectMapper mapper, Object obj) {
            this.obj = obj;
            this.mapper = mapper;
        }

        @Override
        public boolean isRepeatable() {
            // Repeatable because every writeTo serializes obj again from scratch.
            return true;
        }

        @Override
        public long getContentLength() {
            return -1;
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        @Override
        public InputStream getContent() throws IOException,
        UnsupportedOperationException {
            // The body exists only through writeTo; code that reads getContent, such as
            // EntityUtils.toString, gets this exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            mapper.writeValue(outstream, obj);
        }

    }

    /**
     * Do a put on the endpoint with a custom mapper 
     * @param uri Endpoint URI
     * @param mapper ObjectMapper for the JSON body
     * @param obj Object to write as JSON body
     */
    protected void putStream(String uri, ObjectMapper mapper, Object obj) throws OperationException {
        HttpPut request = new HttpPut(uri);
        try {
            // The body is JSON, but it is labelled as an octet stream for this endpoint.
            request.addHeader("Content-Type", "application/octet-stream");

            setOptionalCompressedEntity(request, new JsonEntity(mapper, obj));
            
            try (CloseableHttpResponse response = execute(request)) {
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_NO_CONTENT:
                        return;
                    default:
                        handleStatus(request, response);
                        return;
                }
            }
        } catch(OperationException e) {
            throw e;
        } catch(Exception e) {
            throwOperationException(request, e);
        }       
    }
}
