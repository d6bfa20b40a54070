/*
 * Reverse of IloUrlResolverAdapter: presents an IloUrlResolver as an appframe IlvURLResolver,
 * forwarding both resolution calls and taking equality and hash code from the wrapped resolver.
 */
package ilog.odm.studio.docview.appframefixes.resadapt;

import ilog.odm.resource.IloUrlResolver;
import ilog.views.appframe.util.IlvURLResolver;

import java.net.URL;

public class IlvUrlResolverAdapter
  implements IlvURLResolver    
{
    public static final String COPYRIGHT_NOTICE = 
      "Copyright Example Vendor 2005,2012";

    /**
     * Wrapped resolver that receives every call.
     */
    private final IloUrlResolver _resolver;

    public IlvUrlResolverAdapter(IloUrlResolver resolver)
    {
        _resolver = resolver;
    }
    /* (non-Javadoc)
     * @see ilog.views.appframe.util.IlvURLResolver#getAbbreviateForm(java.net.URL)
     */
    public String getAbbreviateForm(URL url)
    {
        return _resolver.getAbbreviateForm(url);
    }

    /* (non-Javadoc)
     * @see ilog.views.appframe.util.IlvURLResolver#resolveURL(java.lang.String)
     */
    public URL resolveURL(String fileName)
    {
        return _resolver.resolveURL(fileName);
    }
    
    
    public boolean equals(Object obj)
    {
        if (obj instanceof IlvUrlResolverAdapter) 
        {
            IlvUrlResolverAdapter other = (IlvUrlResolverAdapter) obj;
            // Equal when the wrapped resolvers are equal. This lets the fresh wrapper built by
            // IloUrlResolverManagerAdapter.removeResolver equal the one built by addResolver.
            return other._resolver.equals(_resolver);
        }
        return false;
    }
    
    public int hashCode()
    {
        return _resolver.hashCode();
    }

}
