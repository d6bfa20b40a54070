package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Evaluates a path expression over a RDF Model and returns the qualified resources.
 */
public class RDFPathEvaluator {
    private Resource rootResource = null;
    private Map<String, String> prefixNSMap = null;
    private String linkPathExp = null;
    private ResourceURIResolver uriResolver = null;
    private Model model = null;
    private boolean resourceAsURI = false;
    /**
     * Resolved resources are cached by URI for the life of this evaluator, so later paths and
     * later calls reuse the first resolution instead of asking the resolver again.
     */
    Map<String, Resource> resolvedResources = new HashMap<String, Resource>();
    
    private Logger logger = null;
    
    /**
     * Creates an instance of the evaluator for a given RDF model.
     * @param resourceBytes the RDF bytes of the RDF model to walk.
     * @param resourceURI  the URI of the start RDF resource.
     * @param prefixNSMap a mapping between the prefixes used in the property path expression
     *                    and the corresponding namespaces.
     * @param uriResolver a resource resolver that resolves resources.
     * @param resourceAsURI true if qualified URI resources should be returned as their URI strings
     */
    public RDFPathEvaluator(byte[] resourceBytes, String resourceURI, Map<String, String> prefixNSMap, ResourceURIResolver uriResolver, boolean resourceAsURI) {
        this(RDFUtil.bytesToModel(resourceBytes), resourceURI, prefixNSMap, uriResolver, resourceAsURI);
    }
    
    /**
     * Creates an instance of the evaluator for a given RDF model.
     * @param model the RDF model to walk.
     * @param resourceURI  the URI of the start RDF resource.
     * @param prefixNSMap a mapping between the prefixes used in the property path expression
     *                    and the corresponding namespaces.
     * @param uriResolver a resource resolver that resolves resources.
     * @param resourceAsURI true if qualified URI resources should be returned as their URI strings
     */
    public RDFPathEvaluator(Model model, String resourceURI, Map<String, String> prefixNSMap, ResourceURIResolver uriResolver, boolean resourceAsURI) {
        this.uriResolver = uriResolver;
        this.prefixNSMap = prefixNSMap;
        this.model = model;
        this.resourceAsURI = resourceAsURI;
        // Jena returns a resource for the URI even when the model has no statements about it, so
        // the root is never null here.
        rootResource = model.getResource(resourceURI); 
    }
    
    /**
     * Sets the logger to log messages
     * @param logger
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }
    
    /**
     * Returns a set of values obtained by walking the links qualified by the RDF path expression
     * @param linkPathExp the property path expression to be evaluated
     * @return objects that represent either a qualified resource (Jena RDF resource 
     *         or the URI of a resource) or a qualified literal value as a String,
     *         based on whether the end point (property) is a resource or a literal.
     * @throws InvalidRDFPathException
     */
    public List<Object> getRsolvedObjects(String linkPathExp) throws InvalidRDFPathException {
        // A null expression yields null rather than an empty list, so callers must handle both.
        if (linkPathExp == null) {
            return null; 
        }
        
        // Kept so that errors raised deep in the recursion can report the whole expression.
        this.linkPathExp = linkPathExp;
        
        // The path is parsed by wrapping it as an oslc.select parameter and reusing the OSLC
        // select parser.
        Map<String, String[]> map = new HashMap<String, String[]>();
        String[] selectArray = new String[1];
        selectArray [0] = linkPathExp;
        map.put("oslc.select", selectArray);
        IOslcProperty parsedPath = null;
        OslcQuery oq = null;
        try
        {
            oq = new OslcQuery(map);
        }
        catch (ParseException e)
        {
            // Only a select syntax error becomes InvalidRDFPathException; errors from the other
            // parsers are only logged.
            throw new InvalidRDFPathException(linkPathExp);
        }
        catch (com.ibm.oslc.query.parser.searchTerms.ParseException e)
        {
            log(e);
        }
        catch (com.ibm.oslc.query.parser.where.ParseException e)
        {
            log(e);
        }
        catch (com.ibm.oslc.query.parser.orderBy.ParseException e)
        {
            log(e);
        }
        catch (InvalidPageSizeException e)
        {
            log(e);
        }
        catch (InvalidPageReferenceException e)
        {
            log(e);
        }
        
        List<IOslcProperty> parsedLinkPath = oq.getOslcSelect();
        // Only the first top-level select term is evaluated; any further terms are ignored.
        parsedPath = parsedLinkPath.get(0);
        List<Object> list = new ArrayList<Object>();
        
        evaluatePath(parsedPath, rootResource, list);
        return list;
    }

    /*
     * Does the work of the evaluation.
     */
    private void evaluatePath(IOslcProperty parsedPath, Resource resource, List<Object> valueSet) throws InvalidRDFPathException {
        // Nothing to evaluate on a missing resource; return to the caller.
        if (resource == null)
            return;
        
        // Walks one path step per call: each matching statement is either followed into the nested
        // step or, at the last step, its object is added to valueSet.
        String identifier = parsedPath.getIdentifierWildcard();
        log("identifier=" + identifier);
        
        // Request prefixes win over the model's own prefixes; an unprefixed name is read as
        // spi:name. A bare "*" gives null and is rejected below.
        QName propQName = RDFUtil.getIdentifierAsQName(identifier, prefixNSMap, model);
        
        if (propQName == null) {
            throw new InvalidRDFPathException(linkPathExp);
        }
        
        Property pathProp = new PropertyImpl(propQName.getNamespaceURI(), propQName.getLocalPart());
        
        // If the resource has no properties then resolve the resource
        if (!isResourceResolved(resource) && uriResolver != null) {
            Resource resolvedResource = resolvedResources.get(resource.getURI());
            
            // Cache the resolved resource if it hasn't been resolved yet.
            if (resolvedResource == null) {
                resource = uriResolver.resolve(resource);
                // The entry is stored under the URI of the returned resource, so a later lookup
                // hits only if the resolver keeps the URI it was given.
                resolvedResources.put(resource.getURI(), resource); 
            }
            else {
                resource = resolvedResource;
            }
        }
        
        StmtIterator itr = resource.listProperties(pathProp);
        
        while (itr.hasNext()) {
            Statement stmt = itr.nextStatement();
            
            List<IOslcProperty> nestedProps = parsedPath.getNestedProperties();
            if (nestedProps != null && nestedProps.size() > 0) {
                
                // Each step may carry at most one nested property; a branching path is rejected.
                if (nestedProps.size() > 1) {
                    String[] params = new String[1];
                    params[0] = linkPathExp;
                    throw new InvalidRDFPathException(linkPathExp);
                }
                
                IOslcProperty cparsedPath = nestedProps.get(0);
                
                // Recursive implementation.
                evaluatePath(cparsedPath, stmt.getObject().isResource() ? stmt.getResource() : null, valueSet);
            }
            else {
                if (stmt.getObject().isResource()) {
                    Resource res = stmt.getResource();
                    // Blank nodes have no URI, so they are added as Resource objects even when
                    // resourceAsURI is set.
                    valueSet.add(resourceAsURI && res.isURIResource() ? res.getURI() : res);
                }
                else {
                    // Literal values are added as their lexical string.
                    valueSet.add(stmt.getString());
                }
            }
        }

    }
    
    /**
     * Any statement counts, including rdf:type alone, unlike RDFUtil.hasProperties.
     */
    private boolean isResourceResolved(Resource res) {
        StmtIterator itr = res.listProperties();
        // If a resource has one or more properties then we will consider it resolved.
        if (itr.hasNext())
            return true;
        else
            return false;
    }

    /**
     * Logging is silently skipped until setLogger has been called.
     */
    private void log(String logText) {
        if (logger != null)
            logger.log(logText);
    }
    
    private void log(Throwable t) {
        if (logger != null)
            logger.log(t);
    }

}
