/*
 * Makes an IloResourceBundle usable wherever appframe expects an IlvResourceBundleManager. The
 * constructor registers the bundle with the base manager, and the overridden methods then send
 * lookups, bundle and property-file changes, locale changes and the URL resolver manager to that
 * same bundle. Locale values are passed on as ICU ULocale, with a plain Locale converted first.
 */
package ilog.odm.studio.docview.appframefixes.resadapt;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloResourceBundle;
import ilog.odms.utils.tools.IloNoWarning;
import ilog.views.appframe.util.IlvResourceBundleManager;
import ilog.views.appframe.util.IlvURLResolverManager;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class IlvResourceBundleManagerAdapter
  extends IlvResourceBundleManager
{
    public static final String COPYRIGHT_NOTICE = 
      "Copyright Example Vendor 2005,2012";

    /**
     * Bundle that every overridden call is forwarded to.
     */
    private final IloResourceBundle _adapter;

    public IlvResourceBundleManagerAdapter(IloResourceBundle adapter)
    {
        _adapter = adapter;
        // Uses super so the bundle is stored in the base manager itself; the overridden
        // addResourceBundle would instead add the bundle into itself.
        super.addResourceBundle(_adapter);
    }

    public void addResourceBundle(ResourceBundle bundle)
    {
        _adapter.addResourceBundle(bundle);
    }

    public ResourceBundle addResourcePropertyFile(String propertyFile)
    {
        ResourceBundle result = _adapter.addResourcePropertyFile(propertyFile);
        return result;
    }

    public String getFormattedString(String format, Object[] params)
    {
        return _adapter.getFormattedString(format,params);
    }

    public ImageIcon getImageIcon(String filename)
    {
        ImageIcon result = _adapter.getImageIcon(filename);
        return result;
    }

    public Enumeration getKeys()
    {
        return _adapter.getKeys();
    }

    @IloNoWarning("ilog.odm.studio.docview.appframefixes.resadapt.IlvResourceBundleManagerAdapter.getLocale()")
    public Locale getLocale()
    {
      return _adapter.getLocale();      
    }

    public ULocale getULocale()
    {
      return _adapter.getULocale();
    }

    public ResourceBundle removeResourceBundle(ResourceBundle bundle)
    {
      return _adapter.removeResourceBundle(bundle);
    }

    public ResourceBundle removeResourcePropertyFile(String propertyFile)
    {
        return _adapter.removeResourcePropertyFile(propertyFile);
    }

    @IloNoWarning("ilog.odm.studio.docview.appframefixes.resadapt.IlvResourceBundleManagerAdapter.setLocale(java.util.Locale)")
    public void setLocale(Locale locale)
    {
        // ULocale.forLocale converts the JDK locale, so both setLocale overloads reach the bundle
        // through the same ULocale call.
        _adapter.setLocale(ULocale.forLocale(locale));
    }

    public void setLocale(ULocale locale)
    {
        _adapter.setLocale(locale);
    }

    public void setURLResolver(IlvURLResolverManager resolver)
    {
        // The bundle takes only an IloUrlResolverManager, so the appframe manager is wrapped and
        // the bundle's calls reach it through IloUrlResolverManagerAdapter.
        _adapter.setUrlResolverManager(new IloUrlResolverManagerAdapter(resolver));
    }
}
