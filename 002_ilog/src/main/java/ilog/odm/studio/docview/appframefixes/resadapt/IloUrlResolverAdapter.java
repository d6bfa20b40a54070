/*
 * Presents an appframe IlvURLResolver through the IloUrlResolver interface by forwarding both
 * resolution calls to the wrapped object. Equality and hashing also come from the wrapped
 * resolver, so separate adapters around one resolver behave as the same key.
 */
package ilog.odm.studio.docview.appframefixes.resadapt;

import ilog.odm.resource.IloUrlResolver;
import ilog.views.appframe.util.IlvDocumentBaseResolver;
import ilog.views.appframe.util.IlvURLResolver;

import java.net.URL;

public class IloUrlResolverAdapter
  implements IloUrlResolver    
{
    public static final String COPYRIGHT_NOTICE = 
      "Copyright Example Vendor 2005,2012";

    /**
     * Wrapped resolver that receives every call.
     */
    private final IlvURLResolver _resolver;

    public IloUrlResolverAdapter(IlvURLResolver resolver)
    {
        _resolver = resolver;
    }
    
    /* (non-Javadoc)
     * @see ilog.odm.resource.IloUrlResolver#getAbbreviateForm(java.net.URL)
     */
    public String getAbbreviateForm(URL url)
    {
        return _resolver.getAbbreviateForm(url);
    }

    /* (non-Javadoc)
     * @see ilog.odm.resource.IloUrlResolver#resolveURL(java.lang.String)
     */
    public URL resolveURL(String fileName)
    {
        return _resolver.resolveURL(fileName);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof IloUrlResolverAdapter) 
        {
            IloUrlResolverAdapter other = (IloUrlResolverAdapter) obj;
            // Compares the wrapped resolvers, not the adapters.
            // IloUrlResolverManagerAdapter.getURLResolver builds a new adapter on each call, so ==
            // between its results is false even for the same resolver.
            return other._resolver.equals(_resolver);
        }
        return false;
    }
    
    public int hashCode()
    {
        return _resolver.hashCode();
    }

    @Override
    public String toString()
    {
        // The document base is appended only when the wrapped resolver is an
        // IlvDocumentBaseResolver; otherwise nothing follows the resolver.
        return super.toString() + 
        "; resolver=" + _resolver + 
        "" + (_resolver instanceof IlvDocumentBaseResolver? "; docBase=" + ((IlvDocumentBaseResolver)_resolver).getDocumentBase() : "");
    }
    
}
