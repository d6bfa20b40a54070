/*
 * Lets code written against IloUrlResolverManager drive an appframe IlvURLResolverManager.
 * Resolvers going in are wrapped in IlvUrlResolverAdapter and resolvers coming out in
 * IloUrlResolverAdapter, while resolution, abbreviation and the count are forwarded unchanged.
 * IlvResourceBundleManagerAdapter.setURLResolver uses this class to hand an appframe manager to an
 * IloResourceBundle.
 */
package ilog.odm.studio.docview.appframefixes.resadapt;

import ilog.odm.resource.IloUrlResolver;
import ilog.odm.resource.IloUrlResolverManager;
import ilog.views.appframe.util.IlvURLResolverManager;

import java.net.URL;

public class IloUrlResolverManagerAdapter
  extends IloUrlResolverManager
{
    public static final String COPYRIGHT_NOTICE = 
      "Copyright Example Vendor 2005,2012";

    /**
     * Appframe manager that every call is forwarded to.
     */
    private final IlvURLResolverManager _adapter;

    public IloUrlResolverManagerAdapter(IlvURLResolverManager adapter)
    {
        _adapter = adapter;
    }

    /* (non-Javadoc)
     * @see ilog.odm.resource.IloUrlResolverManager#addResolver(ilog.odm.resource.IloUrlResolver)
     */
    public void addResolver(IloUrlResolver resolver)
    {
        _adapter.addResolver(new IlvUrlResolverAdapter(resolver));
    }

    /* (non-Javadoc)
     * @see ilog.odm.resource.IloUrlResolverManager#getAbbreviateForm(java.net.URL)
     */
    public String getAbbreviateForm(URL url)
    {
        return _adapter.getAbbreviateForm(url);
    }

    /* (non-Javadoc)
     * @see ilog.odm.resource.IloUrlResolverManager#getURLResolver(int)
     */
    public IloUrlResolver getURLResolver(int index)
    {
        // Returns a new wrapper per call, so compare results with equals, which looks at the
        // wrapped resolver.
        return new IloUrlResolverAdapter(_adapter.getURLResolver(index));
    }

    /* (non-Javadoc)
     * @see ilog.odm.resource.IloUrlResolverManager#getURLResolverCount()
     */
    public int getURLResolverCount()
    {
        return _adapter.getURLResolverCount();
    }

    /* (non-Javadoc)
     * @see ilog.odm.resource.IloUrlResolverManager#removeResolver(ilog.odm.resource.IloUrlResolver)
     */
    public boolean removeResolver(IloUrlResolver resolver)
    {
        // This wrapper is a different object from the one addResolver stored, but
        // IlvUrlResolverAdapter.equals and hashCode look only at the wrapped resolver, so the two
        // are equal when they wrap the same IloUrlResolver.
        return _adapter.removeResolver(new IlvUrlResolverAdapter(resolver));
    }

    /* (non-Javadoc)
     * @see ilog.odm.resource.IloUrlResolverManager#resolveURL(java.lang.String)
     */
    public URL resolveURL(String filename)
    {
        return _adapter.resolveURL(filename);
    }
}
