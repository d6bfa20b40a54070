package ilog.odm.dataproc.xml;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class IloURLResolverHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloURLResolverHandler(IloDefaultRecursiveHandler previous) {
		super(previous);
	}
	
	

	protected URL resolveURL(URL baseUrl, String relativeUrl) throws IloXmlParsingException {
		   return resolveURL(getCurrentLocation(), baseUrl, relativeUrl);
		}

	/**
	 * Resolves relativeUrl against baseUrl, or failing that treats it as a local file path, then
	 * opens the result once to check that it exists. When that check fails, only a jar base gets a
	 * second attempt; for any other scheme the unchecked URL is returned.
	 */
	public static URL resolveURL(IloXMLLocation location,URL baseUrl, String relativeUrl) throws IloXmlParsingException {
		URL url = null;
	    try {
	        // Special characters like spaces and non-ASCII characters in the
	        // path are converted to escaped characters. The URI contains the escaped path when getRawPath() is called,
	        // and it is then resolved against the base URL with its scheme, userinfo, host and port.
	        url = new URL(baseUrl, 
		                 new URI(null,
		                         null,
		                         relativeUrl,
		                         null).getRawPath());
	    }
	    catch (Exception e) {
	        // The URL may be a local file.
	        // In that case, see if the modelURL is expressed through a String.
	        try {
	            // Reached when the URI cannot be built or resolved; a relative path here resolves
	            // against the process working directory.
	            url = new File(relativeUrl).toURI().toURL();
	        } catch (MalformedURLException mue) {
	            IloXmlParsingException ex = new IloXmlParsingException(
	            		"Can't process the reference \""+relativeUrl+"\"", 
	                    true,
	                    location,
	                    e);
	            throw ex;
	        }
	    }

	    // check the existence of this URL
		try {
			// The stream is opened only to probe existence and is closed at once.
			InputStream is = url.openStream();
			is.close();
		} catch (IOException e) {
			// check if base has a special URL scheme, like jar
		    if(baseUrl.getProtocol().equals("jar"))
		    {
		        // For example, "file:/a/b.jar!/model/x.xml" becomes "file:/a/b.jar", so "data.xml"
		        // then resolves to "file:/a/data.xml", next to the jar file.
		        String filename = baseUrl.getFile();
		        int index = filename.indexOf("!");
		        // Keep only the part of the jar URL before the entry separator
		        if(index!=-1)
		        	filename = filename.substring(0,index);
		    	try
		    	{    
		    	    baseUrl = new URL(filename);
		        	url = new URL(baseUrl, relativeUrl);
		        	url.openStream().close();
		    	} catch (MalformedURLException e1) {
		            IloXmlParsingException ex = new IloXmlParsingException(
		            		"Can't process the reference \""+relativeUrl+"\"", 
		                    true,
		                    location,
		                    e1);
		            throw ex;	    		
		    	} catch (IOException e2) {    	    		    	
		    		// Can't connect to the URL
		            IloXmlParsingException ex = new IloXmlParsingException(
		                    "Cannot connect to url \""+url.toExternalForm()+"\" : \n"+e2.getLocalizedMessage(), 
		                    true,
		                    location,
		                    e2);
		            throw ex;
		    	}
		    }
		}
		return url;
	}

}
