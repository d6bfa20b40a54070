package psdi.common.xsl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

import psdi.iface.mic.MicUtil;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.Resolver;

/**
 * The <code>XSLTransformer</code> class is used to tranform an input 
 * xml document using an XSL file. This class is a singleton class
 * that caches the xslt templates for better performance.
 *
 * <p>The typical usage is as follows:
 *
 * <p><blockquote><pre>
 * XSLTransformer transformer = XSLTransformer.getTransformer();
 * transformer.transform(inputXmlStream, xslFilePath, params);
 * </pre></blockquote>
 *
 * The xslFilePath variable above can point to an xsl file on disk or
 * to a resource in the class path.
 *
 */
public class XSLTransformer 
{
    /**
     * Created eagerly and holding no per-call state, so one instance is shared by all callers; the
     * per-call work lives in the Transformer each method obtains.
     */
    private static XSLTransformer xslTransformer = new XSLTransformer();
    private static String stripEmptyTagXSLFile = "/psdi/common/xsl/stripemptytags.xsl";

    /**
     * Private constructor
     */
    private XSLTransformer(){}
    
    /**
     * Returns the XSLTransformer instance
     */
    public static final XSLTransformer getTransformer()
    {
        return xslTransformer;
    }

    /**
     * Returns true if the JAXP implementation is able to work with JDOM instances
     * without having to convert to another xml representation like a SAXSource.
     */
    public boolean hasNativeJDOMSupport()
    {
        // Asks the shared factory whether it accepts a JDOMResult directly as a transformation
        // target.
        return XSLTransformerCache.getInstance().isFeatureSupported("http://org.jdom.transform.JDOMResult/feature");
    }
    
    /**
     * Transforms the given input xml stream using the given xsl template and returns
     * the result of the transformation as a byte array.
     * 
     * @param inputXmlStream The stream of xml data to transform
     * @param xslFile The XSL file to use for the transformation
     * @param params The parameters to pass to the stylesheet, map keys are instances of String.
     * @return The transformed data as a byte array
     * @throws FileNotFoundException If the file is not found
     * @throws TransformerException If the transformation of the input stream failed
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     */
    public byte[] transform(InputStream inputXmlStream, File xslFile, Map params)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
	{
		Transformer transformer = XSLTransformerCache.getInstance().getTransformer(xslFile);
        return convertToBytes(new StreamSource(inputXmlStream), transformer, params);
	}
    
    /**
     * Transforms the given input xml text using the given xsl template and returns
     * the result of the transformation as a byte array.
     * 
     * @param inputXmlText The xml data to transform
     * @param xslFile The XSL file to use for the transformation
     * @param params The parameters to pass to the stylesheet, map keys are instances of String.
     * @return The transformed data as a byte array
     * @throws FileNotFoundException If the file is not found
     * @throws TransformerException If the transformation of the input stream failed
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     */
    public byte[] transform(String inputXmlText, File xslFile, Map params)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
	{
	    // getBytes uses the platform default charset, and the parser then decodes by the XML
	    // declaration or its own default. Both must agree for non-ASCII text to survive.
	    byte bytes[] = inputXmlText.getBytes();
        return transform(bytes, xslFile, params);
	}

    /**
     * Same as the path-based variant below, but the stylesheet is cached under the file's absolute
     * path.
     */
    public Document transform(Document inDoc, File xslFile, Map params)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
	{
        JDOMSource xmlSource = new JDOMSource(inDoc);
        JDOMResult outputTarget = new JDOMResult();
		Transformer transformer = XSLTransformerCache.getInstance().getTransformer(xslFile);
        // Parameters go on before transform runs. The cache hands out a fresh Transformer per
        // call, so parameters from one call never reach the next.
        setTransformerParams(transformer, params);
        transformer.transform(xmlSource, outputTarget);
        // The JDOMResult gathers the transformer output as a JDOM document.
        return outputTarget.getDocument();
	}

    /**
     * Transforms the given JDOM document using the given xsl template and returns
     * the result of the transformation as a JDOM document.
     * 
     * @param inDoc The JDOM Document object to transform
     * @param xslFilePath The path to the XSL file to use for the transformation
     * @param params The parameters to pass to the stylesheet, map keys are instances of String.
     * @return The transformed document
     * @throws FileNotFoundException If the file is not found
     * @throws TransformerException If the transformation of the input document failed
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     */
    public Document transform(Document inDoc, String xslFilePath, Map params)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
	{
        JDOMSource xmlSource = new JDOMSource(inDoc);
        JDOMResult outputTarget = new JDOMResult();
		// A dotted resource name or disk path is resolved as in getTransformerFromPath.
		Transformer transformer = getTransformerFromPath(xslFilePath);
        setTransformerParams(transformer, params);
        transformer.transform(xmlSource, outputTarget);
        return outputTarget.getDocument();
	}

    /**
     * Transforms the given input xml data using the given xsl template and returns
     * the result of the transformation as a byte array.
     * 
     * @param inputXmlBytes The xml data to transform
     * @param xslFile The XSL file to use for the transformation
     * @param params The parameters to pass to the stylesheet, map keys are instances of String.
     * @return The transformed data as a byte array
     * @throws FileNotFoundException If the file is not found
     * @throws TransformerException If the transformation of the input stream failed
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     */
    public byte[] transform(byte inputXmlBytes[], File xslFile, Map params)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
	{
		Transformer transformer = XSLTransformerCache.getInstance().getTransformer(xslFile);
        return convertToBytes(new StreamSource(new ByteArrayInputStream(inputXmlBytes)), transformer, params);
	}
    
    /**
     * Transforms the given input xml stream using the given xsl template and returns
     * the result of the transformation as a byte array.
     * 
     * @param inputXmlStream The stream of xml data to transform
     * @param xslFilePath The path to the XSL file to use for the transformation
     * @param params The parameters to pass to the stylesheet, map keys are instances of String.
     * @return The transformed data as a byte array
     * @throws FileNotFoundException If the file is not found
     * @throws TransformerException If the transformation of the input stream failed
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     */
    public byte[] transform(InputStream inputXmlStream, String xslFilePath, Map params)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
	{
		Transformer transformer = getTransformerFromPath(xslFilePath);
        return convertToBytes(new StreamSource(inputXmlStream), transformer, params);
	}
    
    /**
     * Transforms the given input xml text using the given xsl template and returns
     * the result of the transformation as a byte array.
     * 
     * @param inputXmlText The xml data to transform
     * @param xslPath The path to the XSL file to use for the transformation
     * @param params The parameters to pass to the stylesheet, map keys are instances of String.
     * @return The transformed data as a byte array
     * @throws FileNotFoundException If the file is not found
     * @throws TransformerException If the transformation of the input stream failed
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     */
    public byte[] transform(String inputXmlText, String xslPath, Map params)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
	{
	    byte bytes[] = inputXmlText.getBytes();
        return transform(bytes, xslPath, params);
	}

    /**
     * Transforms the given input <code>byte[]</code> using the given xsl path and returns
     * the result of the transformation as a byte array.
     * 
     * @param inputXmlBytes The xml data to transform
     * @param xslPath The path to the XSL file to use for the transformation
     * @param params The parameters to pass to the stylesheet, map keys are instances of String.
     * @return The transformed data as a byte array
     * @throws FileNotFoundException If the file is not found
     * @throws TransformerException If the transformation of the input stream failed
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     */
    public byte[] transform(byte inputXmlBytes[], String xslPath, Map params)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
	{
		Transformer transformer = getTransformerFromPath(xslPath);
        return convertToBytes(new StreamSource(new ByteArrayInputStream(inputXmlBytes)), transformer, params);
	}

    /**
     * Returns a <code>Transformer </code> instance for the xsl path provided
     * @param xslFileName
     * @return <code>Transformer</code>
     * Exceptions
     * @throws FileNotFoundException  if the xsl is not found
     * @throws TransformerException  if an error occurs creating/initializing the <code>Transformer</code>  instance
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     *
     */
    private Transformer getTransformerFromPath(String xslFileName)
        throws TransformerException, FileNotFoundException, TransformerConfigurationException
    {
        File xslPathFile = null;
        String xslClassFile = null;
        Transformer transformer = null;

        // When isMTEnabled is true, only bare file names are accepted. They are placed under the
        // "xsl" folder of the default integration directory, so the result always holds a
        // separator and takes the disk branch below.
        if (MXServer.isMTEnabled()) {
            if (xslFileName.indexOf(File.separator) >= 0) //not simple file name only
            {
                throw new FileNotFoundException(xslFileName+" "+Resolver.getResolver().getMessage("iface", "filenameonly"));
            }
            
            try
            {
                // The directory lookup failure is rethrown as FileNotFoundException to fit the
                // declared exceptions; only its message is kept.
                xslFileName = MicUtil.getDefaultDirectory() + File.separator + "xsl" + File.separator + xslFileName;
            }
            catch (MXException e)
            {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        
        // A name holding the platform separator is read from disk; any other is a dotted class
        // path resource name. For example "psdi.common.xsl.stripemptytags" becomes
        // "/psdi/common/xsl/stripemptytags.xsl", while "a.xsl" becomes "/a/xsl.xsl", so the name
        // must not carry the extension.
        if (xslFileName.indexOf(File.separator) >= 0)            //check on disk
        {
            xslPathFile = new File(xslFileName);
            transformer = XSLTransformerCache.getInstance().getTransformer(xslPathFile);
        }
        else  // check for resource in class path
        {
            xslClassFile = "/" + xslFileName.replace('.', '/')+".xsl";
            transformer = XSLTransformerCache.getInstance().getTransformer(xslClassFile);
        }
        return transformer;

    }

    public byte[] stripEmptyTags(byte xmlData[])
    throws TransformerException, FileNotFoundException, TransformerConfigurationException
    {
        // No parameters are passed to this stylesheet. It is a class path resource, so it goes to
        // the cache directly: the path-based transform reads any name with a separator from disk.
        return convertToBytes(new StreamSource(new ByteArrayInputStream(xmlData)),
                XSLTransformerCache.getInstance().getTransformer(stripEmptyTagXSLFile), null);
    }

    /**
     * Transforms the specified <code>StreamSource</code> into a byte array
     * using the specified <code>Transformer</code> instance.
     * 
     * @param source the <code>StreamSource</code> to convert
     * @param transformer the <code>Transformer</code> to use for the transformation
     * @param params The parameters to pass to the stylesheet.
     * @return A byte array with the converted data
     * @throws TransformerException
     */
    private byte[] convertToBytes(StreamSource source, Transformer transformer, Map params)
	throws TransformerException
    {
        // The whole result is buffered in memory before it is returned.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        setTransformerParams(transformer, params);
        
        // transform the source XML into the byte buffer
        transformer.transform(source, new StreamResult(bo));
        return bo.toByteArray();
    }

    /**
     * If passed in, sets the parameters in the <code>Transformer</code> instance.
     * 
     * @param transformer The <code>Transformer</code> instance to set the params on.
     * @param params The parameters to set.
     * @throws TransformerException If there is a problem with passing the params.
     */
    private void setTransformerParams(Transformer transformer, Map params)
	throws TransformerException
    {
        // A null map means no parameters are set. Keys and values must be Strings, or the casts
        // below throw ClassCastException.
        if (params == null)
        {
            return;
        }

        String paramName;
        String paramValue;

        // Each entry overwrites any earlier value for the same parameter name on this Transformer.
        for (Iterator itr = params.keySet().iterator(); itr.hasNext();)
        {
            paramName  = (String)itr.next();
            paramValue = (String)params.get(paramName);
            System.out.println(paramName+"= "+paramValue);
            transformer.setParameter( paramName, paramValue );                
        }
    }
    
}
