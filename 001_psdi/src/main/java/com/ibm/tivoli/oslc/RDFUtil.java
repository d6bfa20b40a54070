package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

/**
 * Utility methods to deal with RDF data and RDF Model
 */
public class RDFUtil {
    /**
     * Converts a RDF model to a byte array
     * @param rdfModel the RDF model instance
     * @return the byte array
     */
    public static byte[] modelToBytes(Model rdfModel) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // RDF/XML-ABBREV output is still RDF/XML, so bytesToModel can read it back.
        rdfModel.write(out,"RDF/XML-ABBREV");
        byte[] resourceRep = out.toByteArray();
        return resourceRep;
    }
    
    /**
     * Converts a byte array to the RDF model instance
     * @param resourceBytes a byte array that represents a RDF resource
     * @return the RDF model instance
     */
    public static Model bytesToModel(byte[] resourceBytes) {
        Model oslcModel = ModelFactory.createDefaultModel();
        // A null base means relative URIs are not resolved against any base, and the input is read
        // as RDF/XML, the Jena default language.
        oslcModel = oslcModel.read(
            new ByteArrayInputStream(resourceBytes), null);
        return oslcModel;
    }

    /**
     * Converts the contents of an input stream into an RDF Model instance
     * @param inputStream
     * @return the Model object
     */
    public static Model streamToModel(InputStream inputStream) {
        Model oslcModel = ModelFactory.createDefaultModel();
        // Same parsing rules as bytesToModel: RDF/XML with no base URI.
        oslcModel = oslcModel.read(inputStream, null);
        return oslcModel;
    }
    
    /**
     * Returns a RDF resource's type/class.
     * @param res the RDF resource to retrieve the type from.
     * @return the resource type.
     */
    public static String getResourceType(Resource res) {
        // If the resource has several rdf:type statements, only one of them is used.
        Statement stmt = res.getProperty(new PropertyImpl(Constants.RDF_NS + "type"));
        if(stmt != null && stmt.getResource() != null) {
            return stmt.getResource().getURI();
        }
        else {
            // Without rdf:type this falls back to the resource's own URI, namespace plus local
            // name.
            return res.getNameSpace() + res.getLocalName();
        }
    }
    
    /**
     * Returns a RDF resource's type as a QName instance.
     * @param res the RDF resource to retrieve the type from.
     * @return the QName instance of a resource type.
     */
    public static QName getResourceTypeAsQName(Resource res) {
        return uriAsQName(getResourceType(res));
    }
    
    /**
     * Determine whether a resource has any properties other than RDF type property
     * @param r the input resource
     * @return true if the resource has one or more properties other than RDF type property
     */
    public static boolean hasProperties(Resource r) {
        // An rdf:type statement is ignored, so a resource whose only statement is its type gives
        // false.
        StmtIterator stmtItr = r.listProperties();
        boolean hasProperty = false;
        if (stmtItr != null) {
            while (stmtItr.hasNext()) {
                Statement stmt = stmtItr.nextStatement();
                Property prop = stmt.getPredicate();
                if (!(prop.getLocalName().equals("type")  && prop.getNameSpace().equals(Constants.RDF_NS.getURI()))) {
                    hasProperty = true;
                    break;
                }
            }
        }
        return hasProperty;
    }
    
    /**
     * Obtains the QName instance corresponding to an URI instance.
     * @param uri the URI to be converted to QName.
     * @return the QName for a uri.
     */
    public static QName uriAsQName(String uri) {
        // Split after the last '#' or '/', whichever comes later
        int hashInd = uri.lastIndexOf('#');
        int slashInd = uri.lastIndexOf('/');
        
        int splitInd = slashInd;
        
        if (hashInd > slashInd) {
            splitInd = hashInd;
        }
        
        // The separator stays with the namespace. For example, "...ns#name" gives namespace
        // "...ns#" and local part "name". With no '#' or '/', splitInd is -1, so the namespace is
        // "" and the whole string is the local part.
        return new QName(uri.substring(0, splitInd + 1), uri.substring(splitInd + 1));        
    }
    
    /**
     * Obtains the QName instance corresponding to an identifier
     * @param identifier the identifier such as "<namespace-prefix>:<local-name>"
     * @param reqPrefixNsMap a map containing namespace prefixes used by the client in the request.
     * @param prefixNsMap the reserved prefixmap.
     * @return the QName instance for the identifier.
     */
    public static QName getIdentifierAsQName(String identifier, Map<String, String> reqPrefixNsMap, Map<String, String> prefixNsMap) {
        // A wildcard has no single property, so no QName is produced.
        if (identifier.equals("*")) {
            return null;
        }

        // Substitute the prefix to spi: if the identifier does not contain a prefix.
        if (identifier.indexOf(':') < 0 && identifier.indexOf('*') < 0) {
            identifier = "spi" + ":" + identifier;
        }
        StringTokenizer strtk = new StringTokenizer(identifier, ":");
        
        String prefix = strtk.nextToken();
        // Only the first two ':'-separated tokens are used: "a:b:c" gives local part "b". With
        // nothing after the prefix, nextToken throws NoSuchElementException.
        String localPart = strtk.nextToken();
        String ns = null;
        
        if (reqPrefixNsMap != null) {
            ns = reqPrefixNsMap.get(prefix);
        }
        
        if (ns == null) {
            // If neither map knows the prefix, ns stays null and QName stores it as the empty
            // namespace.
            ns = prefixNsMap.get(prefix);
        }
                        
        QName oslcSortPropQName = new QName(ns, localPart);
        return oslcSortPropQName;
    }

    /**
     * Obtains the QName instance corresponding to an identifier 
     * @param identifier the identifier that could just be a local name or have a prefix
     *                   of the namespace format <namespace-prefix>:<local-name>
     * @param reqPrefixNsMap a map containing namespace prefixes used by the client in the request.
     * @param model the model whose namespace prefixes are used as a fallback.
     * @return the QName instance for the identifier.
     */
    public static QName getIdentifierAsQName(String identifier, Map<String, String> reqPrefixNsMap, Model model) {
        
        // Unlike the other overload, the spi: prefix is added before the "*" check. Names
        // containing '*' are never given a prefix.
        if (identifier.indexOf(':') < 0 && identifier.indexOf('*') < 0) {
            identifier = "spi" + ":" + identifier;
        }
        if (identifier.equals("*")) {
            return null;
        }
        
        StringTokenizer strtk = new StringTokenizer(identifier, ":");
        
        String prefix = strtk.nextToken();
        String localPart = strtk.nextToken();
        String ns = null;

        if (reqPrefixNsMap != null) {
            ns = reqPrefixNsMap.get(prefix);
        }
        
        if (ns == null) {
            // Falls back to the prefix mappings declared in the model itself.
            ns = model.getNsPrefixURI(prefix);
        }
        
        QName oslcSortPropQName = new QName(ns, localPart);
        return oslcSortPropQName;
    }

}
