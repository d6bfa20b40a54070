package ilog.odm.utils;

import ilog.odms.utils.io.IloIO;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * A utility class to handle input and output and error cases at parsing.
 *
 */
public class SAXHelper {

    public static String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    /**
     * Standard JAXP parser properties. The language value XML_SCHEMA selects W3C XML Schema
     * validation instead of DTD validation, and the source names the schema to validate against.
     */
    public static String SCHEMA_LANGUAGE =
	"http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    public static String SCHEMA_SOURCE =
	"http://java.sun.com/xml/jaxp/properties/schemaSource";

    /** The name of the common schema file. */
    private static final String COMMON_SCHEMA_FILE = "odm-common.xsd";

    /** The relative path of the common schema file. */
    private static final String COMMON_SCHEMA_PATH = "ilog/odm/dataproc/xml/";

    /**
     * An entity resolver which delegates to the default resolver of an
     * <code>XMLReader</code> and falls back to the common schema
     * <code>InputSource</code> when the common schema file is referenced.
     */
    private final static class CommonSchemaEntityResolver extends InputSource implements EntityResolver {

        /** The default <code>EntityResolver</code> to use. */
        private final EntityResolver defaultResolver;

        /** The <code>InputSource</code> for the common schema. */
        private final InputSource commonSchemaInputSource;


        /**
         * Create an <code>CommonSchemaEntityResolver</code>,
         * and installs it as the entity resolver of the specified <code>XMLReader</code>.
         * @param xmlReader An <code>XMLReader</code> to use.
         *
         */
        private CommonSchemaEntityResolver(XMLReader xmlReader, InputSource commonSchemaInputSource) {
            // The reader's current resolver must be read before this one replaces it. In the other
            // order, the resolver would delegate to itself.
            this.defaultResolver = xmlReader.getEntityResolver();
            this.commonSchemaInputSource = commonSchemaInputSource;
            xmlReader.setEntityResolver(this);
        }
	

        /**
         * Set up the specified XML reader with an instance of {@link CommonSchemaEntityResolver}.
         * @param xmlReader An <code>XMLReader</code> to use with the resolver.
         *
         * @return The specified <code>XMLReader</code> instance.
         */
        public static XMLReader setup(XMLReader xmlReader, InputSource commonSchemaInputSource) {
            // The new resolver is kept only through the reader it registers itself with.
            new CommonSchemaEntityResolver(xmlReader, commonSchemaInputSource);

            return xmlReader;
        }

        /* (non-Javadoc)
         * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
         */
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
            // The previous resolver has the first say. The common schema is substituted only when
            // that resolver returns nothing and the system id ends with /odm-common.xsd. With no
            // common schema source the result stays null, and the parser resolves the entity
            // itself.
            InputSource inputSource = (defaultResolver == null ? null : defaultResolver.resolveEntity(publicId, systemId));
            if (inputSource == null && systemId.endsWith('/' + COMMON_SCHEMA_FILE)) {
                inputSource = commonSchemaInputSource;
            }
            return inputSource;
        }
    }


    /**
     * Invoke on the specified <code>handler</code>.
     * @param handler The <code>IloDefaultRecursiveHandler</code> to attach to the parsing.
     * @param inputURL                  The <code>URL</code> to be parsed.
     * @exception IOException           If an I/O error occurs.
     * @exception SAXException          If a SAX error occurs.
     */
    public static void saxParseRecursive(
	          IloDefaultRecursiveHandler handler,
		  URL inputURL) 
	throws IOException, SAXException {
	// A non-validating reader. The same handler receives content and errors, so errors are
	// reported with its location description.
	XMLReader     xmlReader   = createXMLReader((URL) null);
	IloXPathLocatorHandler xPathHandler = new IloXPathLocatorHandler(handler, 
								 inputURL, null);

	xmlReader.setContentHandler(xPathHandler);
	xmlReader.setErrorHandler(xPathHandler);
	// Opened only once the reader is set up, and closed below even when parsing fails.
	InputStream istream = new BufferedInputStream(inputURL.openStream());
	try {
	    xmlReader.parse(new InputSource(istream));
	}
	finally {
	    istream.close();
	}
    } // saxParseRecursive()



    /**
     * Invoke on the specified <code>handler</code>.
     * @param handler The <code>IloDefaultRecursiveHandler</code> to attach to the parsing.
     * @param istream                   The <code>InputStream</code> to be parsed.
     * @param locDescription            The location of the object 
     *                                  to be parsed.
     * @exception IOException           If an I/O error occurs.
     * @exception SAXException          If a SAX error occurs.
     */
    public static void saxParseRecursive(
                                         IloDefaultRecursiveHandler handler,
				         InputStream istream,
					 String locDescription
	) 
	throws IOException, SAXException {
	XMLReader     xmlReader   = createXMLReader((URL) null);
	IloXPathLocatorHandler xPathHandler = new IloXPathLocatorHandler(handler, 
								 null,
								 locDescription);

	xmlReader.setContentHandler(xPathHandler);
	xmlReader.setErrorHandler(xPathHandler);
	// The caller owns istream; it is not closed here.
	xmlReader.parse(new InputSource(istream));
    } // saxParseRecursive()




    /**
     * Invoke on the specified <code>handler</code> which is validating on 
     * the specified <code>schemaURL</code>.
     * @param handler The <code>IloDefaultRecursiveHandler</code> to attach to the parsing.
     * @param inputURL                  The <code>URL</code> to be parsed.
     * @param schemaURL                 The <code>URL</code> of the schema to validate
     *                                  against.
     * @exception IOException           If an I/O error occurs.
     * @exception SAXException          If a SAX error occurs.
     */
    public static void saxParseRecursive(
	          IloDefaultRecursiveHandler handler,
		  URL inputURL,
		  URL schemaURL)
	throws IOException, SAXException {
	try {
	    schemaURL.openStream().close();
	} catch (Exception e) {
	    // Just to check that the schema file is available
	    // We don't yet try to handle these cases
	}

	InputStream istream = null;
	InputStream schemaInputStream = null;
	InputSource commonSchemaInputSource = null;
	
	try {
	    final XMLReader     xmlReader;
	    
	    // Set by -Dilog.odm.utils.SAXHelper.useSchemaInputStreams=true. Otherwise the parser is
	    // given the schema URL.
	    if (getSyspropBoolean(PROPNAME_USE_SCHEMA_INPUSTREAMS)) {
        	IloOdmsLogger.getOdmsUtilsLogger().fine(
                   "Using schema input streams for '" + schemaURL + "'");

        	// The common schema is opened up front so that the entity resolver can supply it when
        	// odm-common.xsd is referenced.
        	schemaInputStream = schemaURL.openStream();
        	commonSchemaInputSource = tryOpenCommonSchemaInputStreamSource(schemaURL);
		xmlReader = createXMLReader(schemaInputStream, commonSchemaInputSource);
	    }
	    else {
		xmlReader = createXMLReader(schemaURL);
	    }
	    
	    IloXPathLocatorHandler xPathHandler = new IloXPathLocatorHandler(handler, 
								 inputURL, null);

	    xmlReader.setContentHandler(xPathHandler);
	    xmlReader.setErrorHandler(xPathHandler);
	    istream = new BufferedInputStream(inputURL.openStream());
	    xmlReader.parse(new InputSource(istream));
	}
	finally {
	    // Runs also when parsing fails, releasing the input, schema and common schema streams
	    // opened in the try.
	    IloIO.close(istream);
	    IloIO.close(schemaInputStream);

	    if (commonSchemaInputSource != null) {
		IloIO.close(commonSchemaInputSource.getByteStream());
	    }
	}
    } // saxParseRecursive()



    /**
     * Invoke on the specified <code>handler</code> which is validating on 
     * the specified <code>schemaURL</code>.
     * @param handler The <code>IloDefaultRecursiveHandler</code> to attach to the parsing.
     * @param istream                   The <code>InputStream</code> to be parsed.
     * @param locDescription            The location of the object 
     *                                  to be parsed.
     * @param schemaURL                 The <code>URL</code> of the schema to validate
     *                                  against.
     * @exception IOException           If an I/O error occurs.
     * @exception SAXException          If a SAX error occurs.
     */
    public static void saxParseRecursive(
                                         IloDefaultRecursiveHandler handler,
				         InputStream istream,
					 String locDescription,
					 URL schemaURL)
	throws IOException, SAXException {
	InputStream schemaInputStream = null;
	InputSource commonSchemaInputSource = null;
	
	try {
	    final XMLReader     xmlReader;
	    
	    
	    if (getSyspropBoolean(PROPNAME_USE_SCHEMA_INPUSTREAMS)) {
		schemaInputStream = schemaURL.openStream();
		commonSchemaInputSource = tryOpenCommonSchemaInputStreamSource(schemaURL);
		xmlReader = createXMLReader(schemaInputStream, commonSchemaInputSource);
	    }
	    else {
		xmlReader = createXMLReader(schemaURL);
	    }

	    IloXPathLocatorHandler xPathHandler = new IloXPathLocatorHandler(handler, 
								 null,
								 locDescription);

	    xmlReader.setContentHandler(xPathHandler);
	    xmlReader.setErrorHandler(xPathHandler);
	    xmlReader.parse(new InputSource(istream));
	}
	finally {
	    IloIO.close(schemaInputStream);
	    
	    if (commonSchemaInputSource != null) {
		IloIO.close(commonSchemaInputSource.getByteStream());
	    }
	}
    } // saxParseRecursive()
    

    private static InputSource tryOpenCommonSchemaInputStreamSource(URL schemaURL) throws IOException {
        InputSource commonSchemaInputSource = null;
        
	// Let's try to detect and find the common schema for the rule schema.
	
	try {
	    // The class of the schemaURL depends on whether it is a file URL or a file in a jar;
	    // its String constructor is reused to build the common schema URL.
	    Constructor<? extends URL> ctor;
	    ctor = schemaURL.getClass().getConstructor(String.class);

	    String commonSchemaURLName = schemaURL.toString();
	    final int xmlPathIndex;
	    
	    // Only the first occurrence of the path counts. For
	    // jar:file:/lib/odm.jar!/ilog/odm/dataproc/xml/rules.xsd this gives
	    // jar:file:/lib/odm.jar!/ilog/odm/dataproc/xml/odm-common.xsd. Without the path, no common
	    // schema is used.
	    if ((xmlPathIndex = commonSchemaURLName.indexOf(COMMON_SCHEMA_PATH)) >= 0) {
		// Cut the URL up to the XML path and append the common schema file name.
		commonSchemaURLName = commonSchemaURLName.substring(0, xmlPathIndex) + COMMON_SCHEMA_PATH + COMMON_SCHEMA_FILE;

		// A malformed name arrives here wrapped in InvocationTargetException and only leads to a
		// null result. A missing file makes openStream throw IOException to the caller.
		final URL commonSchemaURL = ctor.newInstance(commonSchemaURLName);
		InputStream commonSchemaInputStream = commonSchemaURL.openStream();
		
		if (commonSchemaInputStream != null) {
		    commonSchemaInputSource = new InputSource(commonSchemaInputStream);
		    commonSchemaInputSource.setSystemId(COMMON_SCHEMA_FILE);
		}
	    }
	} catch (SecurityException e) {
	    e.printStackTrace();
	} catch (NoSuchMethodException e) {
	    e.printStackTrace();
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	} catch (InstantiationException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	} catch (InvocationTargetException e) {
	    e.printStackTrace();
	}

	// Null when the path is absent or the reflective construction failed. The resolver then never
	// substitutes.
	return commonSchemaInputSource;
    }


    /**
     * @param propnameSuffix The suffix to add after the class qualifier prefix.
     * @return {@link Boolean#getBoolean(String)} on the specified property suffix name.
     */
    private static boolean getSyspropBoolean(String propnameSuffix) {
        // Boolean.getBoolean is true only for a property value of "true", ignoring case. For the
        // suffix noSchemaValidation, the property is ilog.odm.utils.SAXHelper.noSchemaValidation.
        return Boolean.getBoolean(SAXHelper.class.getCanonicalName() + '.' + propnameSuffix);
    }


    /**
     * Turns off the resolution of external entities in parsed documents,
     * where the parser supports it.
     */
    private static void disableExternalEntities(SAXParserFactory factory) {
	// Stops parsed documents from pulling in external general or parameter entities. If the first
	// feature is refused, the second is not tried, and the parser keeps its defaults without
	// error.
	try {
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}
	catch (ParserConfigurationException | SAXNotRecognizedException | SAXNotSupportedException e) {
	    // Feature not available with this parser
	}
    }


    /**
     * @param schemaURL The URL of the schema to use for the validation.
     *                  
     * @return The <code>XMLReader</code> found/created depending on the
     *         specified <code>schemaURL</code>.
     *
     * @throws SAXException If any SAX exception, possibly
     *                      wrapping another exception.
     */
    private static XMLReader createXMLReader(URL schemaURL) throws SAXException {
	  SAXParserFactory factory = SAXParserFactory.newInstance();
	  // W3C XML Schema validation needs a namespace-aware parser.
	  factory.setNamespaceAware(true);
	  disableExternalEntities(factory);

	  if (schemaURL != null) {
	      final boolean validating;

	      // Setting noSchemaValidation to true turns validation off. The schema URL is then
	      // ignored, since the properties below are set only for a validating factory.
	      if (getSyspropBoolean(PROPNAME_NO_SCHEMA_VALIDATION)) {
	          validating = false;
	      }
	      else {
	          validating = true;
	      }
	      
	      IloOdmsLogger.getOdmsUtilsLogger().fine(
                      "Schema validation for Schema URL '" + schemaURL 
                      + "' = " + validating);
	      factory.setValidating(validating);
	  }

	  SAXParser  parser;
	  try {
	      parser = factory.newSAXParser();

	      if (schemaURL != null && factory.isValidating()) {
		  parser.setProperty(SCHEMA_LANGUAGE, XML_SCHEMA);
                  // The schema is given by its URL string, which the parser loads itself.
                  parser.setProperty(SCHEMA_SOURCE, schemaURL.toString());
	      }
	  } 
	  catch (SAXNotRecognizedException e)  {
              e.printStackTrace();
              // Configuration failures become unchecked RuntimeExceptions, so callers that catch
              // SAXException do not see them.
              throw new RuntimeException(e);
	  } 
	  catch (SAXNotSupportedException e)   {
              e.printStackTrace();
              throw new RuntimeException(e);
	  }
	  catch (ParserConfigurationException e)   {
              e.printStackTrace();
              throw new RuntimeException(e);
	  } 

	  final XMLReader xmlReader = parser.getXMLReader();

	  return xmlReader;
    }


    /**
     * @param schemaInputStream The {@link InputStream} of the schema to use for the validation.
     * @param commonSchemaInputSource The optional {@link InputSource} of the common schema to use for the validation.
     *                  
     * @return The <code>XMLReader</code> found/created depending on the
     *         specified <code>schemaInputStream</code>.
     *
     * @throws SAXException If any SAX exception, possibly
     *                      wrapping another exception.
     */
    private static XMLReader createXMLReader(InputStream schemaInputStream, InputSource commonSchemaInputSource) throws SAXException {
	SAXParserFactory factory = SAXParserFactory.newInstance();
	factory.setNamespaceAware(true);
	disableExternalEntities(factory);
	if (schemaInputStream != null) {
            // Given a schema stream, validation is switched on regardless of the
            // noSchemaValidation property.
            factory.setValidating(true);
	}

	SAXParser  parser;
	try {
            parser = factory.newSAXParser();
	      
            if (schemaInputStream != null && factory.isValidating()) {
                parser.setProperty(SCHEMA_LANGUAGE, XML_SCHEMA);
                parser.setProperty(SCHEMA_SOURCE, schemaInputStream);
            }
	}
	catch (SAXNotRecognizedException e)  {
            e.printStackTrace();
            throw new RuntimeException(e);
	} 
	catch (SAXNotSupportedException e)   {
            e.printStackTrace();
            throw new RuntimeException(e);
	}
	catch (ParserConfigurationException e)   {
            e.printStackTrace();
            throw new RuntimeException(e);
	} 

        // The resolver is installed even without a common schema source, in which case it only
        // delegates.
        return CommonSchemaEntityResolver.setup(parser.getXMLReader(), commonSchemaInputSource);
    }



    /**
     * System property name suffix of whether schema validation is on or off at parsing.
     */
    public static final String PROPNAME_NO_SCHEMA_VALIDATION = "noSchemaValidation";

    /**
     * System property name suffix of whether schemata URLs are used or standalone schemata input streams are used.
     */
    public static final String PROPNAME_USE_SCHEMA_INPUSTREAMS = "useSchemaInputStreams";

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

} // end of SAXHelper classs
