/*
 * Shared constant values: HTTP header names, media types, RDF and OSLC namespaces as jdom
 * Namespace objects, datatype and occurrence URIs as Strings, and XML QNames and Jena Property
 * objects built from those namespaces. Because this is an interface, every field is implicitly
 * public static final, so code reads them as Constants.X or by implementing the interface.
 * Interface fields are initialized in textual order. The derived QName and Property constants call
 * getURI() on a Namespace field, so each Namespace must be declared above the constants that use
 * it.
 */
package com.ibm.tivoli.oslc;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;

import javax.xml.namespace.QName;

import org.jdom.Namespace;

/**
 * Declares only fields and no methods, so any class that implements it inherits every one of these
 * names unqualified.
 */
public interface Constants {

    // Headers
    public static final String OSLC_VERSION_HEADER              = "OSLC-Core-Version"; //$NON-NLS-1$
    /**
     * HTTP header names are case-insensitive by standard, so the mixed casing of Etag and if-match
     * is valid on the wire; exact spelling matters only where code compares these strings
     * directly.
     */
    public static final String ACCEPT_HEADER                    = "Accept"; //$NON-NLS-1$
    public static final String ACCEPT_LANGUAGE_HEADER           = "Accept-Language"; //$NON-NLS-1$
    public static final String ETAG_HEADER                      = "Etag"; //$NON-NLS-1$
    public static final String IFMATCH_HEADER                   = "if-match"; //$NON-NLS-1$
    public static final String CONTENTTYPE_HEADER               = "Content-Type"; //$NON-NLS-1$
    public static final String LOCATION_HEADER                  = "Location"; //$NON-NLS-1$

    // Mime Types
    public static final String MIME_TYPE_RDFXML                 = "application/rdf+xml"; //$NON-NLS-1$
    /**
     * A separate media type for the compact representation, distinct from plain RDF/XML.
     */
    public static final String MIME_TYPE_COMPACTRDFXML          = "application/x-oslc-compact+xml"; //$NON-NLS-1$
    /**
     * Plain application/json, so this value alone does not tell an OSLC JSON body from any other
     * JSON body.
     */
    public static final String MIME_TYPE_OSLCJSON					= "application/json";

    // Namespaces
    public static final Namespace RDF_NS = Namespace.getNamespace("rdf",            "http://www.w3.org/1999/02/22-rdf-syntax-ns#"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final Namespace RDFS_NS = Namespace.getNamespace("rdfs",          "http://www.w3.org/2000/01/rdf-schema#"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final String RDFS_MEMBER = "member" ; //$NON-NLS-1$
    /**
     * Built when the interface is initialized from RDFS_NS, which must already be assigned above;
     * the result names rdfs:member.
     */
    public static final QName RDFS_MEMBER_QNAME = new QName(RDFS_NS.getURI(), RDFS_MEMBER);
    public static final Namespace OSLC_NS = Namespace.getNamespace("oslc",          "http://open-services.net/ns/core#"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final Namespace FOAF_NS = Namespace.getNamespace("foaf",          "http://xmlns.com/foaf/0.1/"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final Namespace DCTERMS_NS = Namespace.getNamespace("dcterms",    "http://purl.org/dc/terms/"); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * RR_DOMAIN_URI below repeats this same URI as a separate String literal, so the two must be
     * changed together.
     */
    public static final Namespace RR_NS = Namespace.getNamespace("rr", "http://jazz.net/ns/ism/registry#"); //$NON-NLS-1$ //$NON-NLS-2$


    // OSLC URIs
    public static final String OCCURS_EXACTLY_ONE               = "http://open-services.net/ns/core#Exactly-one"; //$NON-NLS-1$
    public static final String OCCURS_ZERO_OR_ONE               = "http://open-services.net/ns/core#Zero-or-one"; //$NON-NLS-1$
    public static final String OCCURS_ZERO_OR_MANY              = "http://open-services.net/ns/core#Zero-or-many"; //$NON-NLS-1$
    public static final String OCCURS_ONE_OR_MANY               = "http://open-services.net/ns/core#One-or-many"; //$NON-NLS-1$

    /**
     * XML Schema datatype URIs: the schema namespace, then #, then the local type name, for
     * example ...XMLSchema#integer.
     */
    public static final String TYPE_BOOLEAN                     = "http://www.w3.org/2001/XMLSchema#boolean"; //$NON-NLS-1$
    public static final String TYPE_DATETIME                    = "http://www.w3.org/2001/XMLSchema#dateTime"; //$NON-NLS-1$
    public static final String TYPE_DECIMAL                     = "http://www.w3.org/2001/XMLSchema#decimal"; //$NON-NLS-1$
    public static final String TYPE_DOUBLE                      = "http://www.w3.org/2001/XMLSchema#double"; //$NON-NLS-1$
    public static final String TYPE_FLOAT                       = "http://www.w3.org/2001/XMLSchema#float"; //$NON-NLS-1$
    public static final String TYPE_INTEGER                     = "http://www.w3.org/2001/XMLSchema#integer"; //$NON-NLS-1$
    public static final String TYPE_STRING                      = "http://www.w3.org/2001/XMLSchema#string"; //$NON-NLS-1$

    public final static Namespace SPI_NS = Namespace.getNamespace("spi", "http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#") ;
    public final static Namespace OSLC_CM_NS = Namespace.getNamespace("oslc_cm", "http://open-services.net/ns/cm#") ;
    public final static Namespace WDRS_NS = Namespace.getNamespace("wdrs", "http://www.w3.org/2007/05/powder-s#");

    /**
     * Base URI string ending in #, so a datatype name can be appended to it to form a full type
     * URI.
     */
    public final static String EXTENDED_TYPES =         "http://jazz.net/ns/ism/datatypes/smarter_physical_infrastructure#";

    /**
     * The RDF XMLLiteral datatype, in the same namespace as RDF_NS.
     */
    public static final String TYPE_XMLLITERAL                  = "http://www.w3.org/1999/02/22-rdf-syntax-ns#XMLLiteral"; //$NON-NLS-1$
    /**
     * Value-type URIs for properties whose values are resources rather than literals.
     */
    public static final String TYPE_RESOURCE                    = "http://open-services.net/ns/core#Resource"; //$NON-NLS-1$
    public static final String TYPE_LOCALRESOURCE               = "http://open-services.net/ns/core#LocalResource"; //$NON-NLS-1$
    public static final String TYPE_ANYRESOURCE                 = "http://open-services.net/ns/core#AnyResource"; //$NON-NLS-1$

    /**
     * The ResourceShape type, followed by the three representation values Reference, Inline and
     * Either.
     */
    public static final String TYPE_RESOURCESHAPE               = "http://open-services.net/ns/core#ResourceShape"; //$NON-NLS-1$
    public static final String REPRESENTATION_REFERENCE         = "http://open-services.net/ns/core#Reference"; //$NON-NLS-1$
    public static final String REPRESENTATION_INLINE            = "http://open-services.net/ns/core#Inline"; //$NON-NLS-1$
    public static final String REPRESENTATION_EITHER            = "http://open-services.net/ns/core#Either"; //$NON-NLS-1$

    public static final String RR_DOMAIN_URI                    = "http://jazz.net/ns/ism/registry#"; //$NON-NLS-1$

    public static final String DEFAULT_USAGE = "http://open-services.net/ns/core#default"; //$NON-NLS-1$

    /**
     * oslc:instanceShape as a QName, derived from OSLC_NS.
     */
    public static final QName INSTANCE_SHAPE = new QName(OSLC_NS.getURI(),"instanceShape");

    public static final QName ATTACHMENT_MEMBER = new QName(SPI_NS.getURI(), "attachment");

    /**
     * Jena Property objects in the OSLC namespace. They reach the namespace as Constants.OSLC_NS,
     * which would still compile if that field moved below them, but it would then read null during
     * initialization and fail, so OSLC_NS must stay above.
     */
    public static final Property CREATION_DIALOG = new PropertyImpl(Constants.OSLC_NS.getURI(), "creationDialog");

    public static final Property SELECTION_DIALOG = new PropertyImpl(Constants.OSLC_NS.getURI(), "selectionDialog");

    public static final Property QUERY_CAPABILITY = new PropertyImpl(Constants.OSLC_NS.getURI(), "queryCapability");

    public static final Property CREATION_FACTORY = new PropertyImpl(Constants.OSLC_NS.getURI(), "creationFactory");

	/**
	 * A single declaration that holds eight format tokens; these are short names, not media types.
	 */
	public static final String OSLC_FORMAT_RDFXML = "rdfxml",
			OSLC_FORMAT_RDFJSON = "rdfjson", OSLC_FORMAT_OSLCJSON = "oslcjson", OSLC_FORMAT_OSLCLEANJSON = "oslcleanjson",
			OSLC_FORMAT_COMPACTXML = "oslccompactxml", OSLC_FORMAT_FORMENCODED = "formencoded", OSLC_FORMAT_XML = "xml", OSLC_FORMAT_CSV = "csv";

    /**
     * QNames in SPI_NS; each one needs SPI_NS to be assigned earlier in the file.
     */
    public static final QName DESCENDENT = new QName(SPI_NS.getURI(), "descendent");

    public static final QName ALLOWEDACTIONS = new QName(SPI_NS.getURI(), "allowedactions");

    public static final QName ALLOWEDOPTIONS = new QName(SPI_NS.getURI(), "allowedoptions");

    public static final QName ALLOWEDSTATES = new QName(SPI_NS.getURI(), "allowedstates");

    public static final QName INTERNALSTATUS = new QName(SPI_NS.getURI(), "internalstatus");

}
