package psdi.common.xsl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import psdi.iface.mic.MicUtil;
import psdi.util.MXApplicationException;

/**
 * The transformer cache that keeps xsl templates for reuse.
 * This class is specific to the XSLTransformer.
 */
class XSLTransformerCache
{
    private static XSLTransformerCache transformerCache = new XSLTransformerCache();
    
    //the TransformerFactory that creates Transformer and Templates instances
    private TransformerFactory tFactory = null;
    
    // cache for reusable XSLT Transformer templates eg. those on the CP
    private Map cache = null;

    /**
     * Private constructor
     */
    private XSLTransformerCache(){
        // The synchronized map makes each get and put atomic on its own. The lookup followed by
        // creation is not atomic, so two threads may compile the same stylesheet; the later put
        // wins, and both Templates come from the same source.
        cache = Collections.synchronizedMap(new HashMap());
        this.tFactory = TransformerFactory.newInstance();

        try {
            // The split-limit attribute is set only when the property is true. A factory that
            // rejects the attribute throws IllegalArgumentException, which is logged, and the
            // cache is built with default settings.
            if ( MicUtil.getBooleanProperty("mxe.int.ibmxsltsplitlimit", false) )
                this.tFactory.setAttribute("http://www.ibm.com/xmlns/prod/xltxe-j/split-limit",2000);
        } catch ( MXApplicationException e ) {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage());
        } catch ( IllegalArgumentException e ) {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage());
        }
    }

    /**
     * Returns an instance of the xslt transformer cache
     */
    public static final XSLTransformerCache getInstance()
    {
        return transformerCache;
    }

    /**
     * Checks whether a feature is supported in the underlying JAXP implementation
     */
    public boolean isFeatureSupported(String name)
    {
        return tFactory.getFeature(name);
    }
    
    /**
     * Returns An instance of the <code>Transformer</code>
     * Exceptions:
     * @throws FileNotFoundException if the xsl file is not found
     * @throws TransformerConfigurationException When it is not possible to create a <code>Transformer</code>
     * instance
     */
    public Transformer getTransformer(File xslFile)
        throws FileNotFoundException, TransformerConfigurationException
    {
        // The key is the absolute path, so relative and absolute spellings of one file share an
        // entry. Resource paths and disk paths live in the same map.
        String name = xslFile.getAbsolutePath();

        Templates cachedTemplate = (Templates) cache.get(name);
        Transformer trans = null;
        
        //check the cache first
        if (cachedTemplate == null) //if not in cache, create one and add to cache
        {
            trans = createTransformer(xslFile);
        } 
        else //create transformer using the cached template instance
        {
            // Templates are reused, but each call gets a new Transformer, because a Transformer
            // holds its own parameters.
            trans = cachedTemplate.newTransformer();
        }
        
        return trans;
    }

    public Transformer getTransformer(String xslFilePath)
        throws FileNotFoundException, TransformerConfigurationException
    {
        Templates cachedTemplate = (Templates)cache.get(xslFilePath);
        Transformer trans = null;

        if ( cachedTemplate == null )
        {
            trans = createTransformer(xslFilePath);
        }
        else
        {
            trans = cachedTemplate.newTransformer();
        }

        return trans;
    }

    /**
     * Creates the <code>Templates</code> and adds to the cache.
     * @param xslFile The XSL file on disk. Pre-condition: a
     * valid and existing XSL file
     * Exceptions
     * @throws TransformerConfigurationException 
     * 
     */
    private synchronized Transformer createTransformer(File xslFile)
        throws TransformerConfigurationException
    {
        // absolute path of the file, used as the cache key
        String name = xslFile.getAbsolutePath();
        Templates template = tFactory.newTemplates(new StreamSource(xslFile));
        Transformer transformer = template.newTransformer();
        cache.put(name, template);
        
        return transformer;
    }

    /**
     * Creates the <code>Transformer</code> and adds its Templates to the cache.
     * Synchronized because the shared factory's URI resolver is set before
     * and reset after the templates are created.
     */
    private synchronized Transformer createTransformer(String xslFilePath) throws TransformerConfigurationException
    {
        // The path starts with '/', so it is looked up from the class path root, not this package.
        InputStream xslStream = this.getClass().getResourceAsStream(xslFilePath);
        tFactory.setURIResolver(new MaxURIResolver(getPath(xslFilePath)));
        Templates template = null;
        try
        {
            template = tFactory.newTemplates(new StreamSource(xslStream));
        }
        finally
        {
            tFactory.setURIResolver(null);
            if (xslStream != null)
            {
                try
                {
                    xslStream.close();
                }
                catch (IOException e)
                {
                    // ignore, the templates are already compiled or compiling failed
                }
            }
        }
        Transformer transformer = template.newTransformer();
        cache.put(xslFilePath, template);

        return transformer;
    }

    // directory part of the class path resource, without the trailing '/'
    private String getPath(String xslFilePath)
    {
        // For example "/psdi/common/xsl/stripemptytags.xsl" gives "/psdi/common/xsl". Callers here
        // always pass a path that starts with '/', so a '/' is always found.
        int lastIndex = xslFilePath.lastIndexOf('/');
        String path = xslFilePath.substring(0, lastIndex);
        return path;
    }
}
