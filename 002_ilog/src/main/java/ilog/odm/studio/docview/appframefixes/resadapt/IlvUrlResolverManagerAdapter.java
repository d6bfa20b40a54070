/*
 * Lets appframe code that expects an IlvURLResolverManager work on an IloUrlResolverManager,
 * mirroring IloUrlResolverManagerAdapter in the other direction. Incoming appframe resolvers are
 * wrapped in IloUrlResolverAdapter and returned ones in IlvUrlResolverAdapter, while resolution,
 * abbreviation and the count are forwarded unchanged.
 */
package ilog.odm.studio.docview.appframefixes.resadapt;

import ilog.odm.resource.IloUrlResolverManager;
import ilog.views.appframe.util.IlvURLResolver;
import ilog.views.appframe.util.IlvURLResolverManager;

import java.net.URL;

public class IlvUrlResolverManagerAdapter 
  extends IlvURLResolverManager
{
    public static final String COPYRIGHT_NOTICE = 
      "Copyright Example Vendor 2005,2012";

    /**
     * Manager that every call is forwarded to.
     */
    private final IloUrlResolverManager _resolver;

    public IlvUrlResolverManagerAdapter(IloUrlResolverManager resolver)
    {
        _resolver = resolver;
    }

    /* (non-Javadoc)
     * @see ilog.views.appframe.util.IlvURLResolverManager#addResolver(ilog.views.appframe.util.IlvURLResolver)
     */
    public void addResolver(IlvURLResolver resolver)
    {
        // Each call builds a new wrapper, so a later removal has to match by equals rather than
        // identity.
        _resolver.addResolver(new IloUrlResolverAdapter(resolver));
    }

    /* (non-Javadoc)
     * @see ilog.views.appframe.util.IlvURLResolverManager#getAbbreviateForm(java.net.URL)
     */
    public String getAbbreviateForm(URL url)
    {
        return _resolver.getAbbreviateForm(url);
    }

    /* (non-Javadoc)
     * @see ilog.views.appframe.util.IlvURLResolverManager#getURLResolver(int)
     */
    public IlvURLResolver getURLResolver(int index)
    {
        // Builds a new wrapper per call, so two calls for one index give equal but distinct
        // objects.
        return new IlvUrlResolverAdapter(_resolver.getURLResolver(index));
    }

    /* (non-Javadoc)
     * @see ilog.views.appframe.util.IlvURLResolverManager#getURLResolverCount()
     */
    public int getURLResolverCount()
    {
        return _resolver.getURLResolverCount();
    }

    /* (non-Javadoc)
     * @see ilog.views.appframe.util.IlvURLResolverManager#removeResolver(ilog.views.appframe.util.IlvURLResolver)
     */
    public boolean removeResolver(IlvURLResolver resolver)
    {
        // IloUrlResolverAdapter.equals compares the wrapped IlvURLResolver, so this fresh wrapper
        // equals the one addResolver built for the same resolver.
        return _resolver.removeResolver(new IloUrlResolverAdapter(resolver));
    }

    /* (non-Javadoc)
     * @see ilog.views.appframe.util.IlvURLResolverManager#resolveURL(java.lang.String)
     */
    public URL resolveURL(String url)
    {
        return _resolver.resolveURL(url);
    }
}
