package ilog.odm.resource;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * An IloUrlResolverManager computes the URL of a resource from its filename
 * using the registered resolvers.
 *
 */
public class IloUrlResolverManager implements IloUrlResolver{

  public URL resolveURL(String filename) { return resolveURL(filename, null);}
  
  /**
   * Lookup order: the resolver that last succeeded, then the others in registration order, then
   * the file name parsed as an absolute URL. Null or one-character names return null at once.
   */
  public URL resolveURL(String filename, Locale loc)  {
   URL url;
   if (filename == null || filename.length() < 2) return null;
   // Try last resolver (for optimization purpose)
   if (_lastResolver != null){
      url = resolveURL(_lastResolver, filename, loc);
      if (url != null) return url;
    }
    
    if (_resolvers != null) {
     for (int iResolver = 0; iResolver < _resolvers.size(); iResolver++) {
	  IloUrlResolver resolver = _resolvers.get(iResolver);
          // This resolver was already tried above.
          if (resolver == _lastResolver) continue;
	  url = resolveURL(resolver, filename, loc);
	  if (url != null) {
	    // The resolver that succeeded is remembered so that the next lookup tries it first.
	    _lastResolver = resolver;
	    return url;
	  }
	     }
    }
    // Last resort: the file name itself is parsed as a URL. Any parse failure gives null.
    try 
      { 
       url = new URL(filename);
      } catch (Exception e) {
    url = null;  
    }
    return url;
  }
  
  /**
   * Uses the same order as resolveURL and also updates the remembered resolver. When no resolver
   * knows the URL, its full external form is returned.
   */
  public  String getAbbreviateForm(URL url) 
  { 
    String abbreviateForm = null;
     if (_lastResolver != null)
       {
         abbreviateForm = _lastResolver.getAbbreviateForm(url);
         if(abbreviateForm != null)
           return abbreviateForm;
       }
      if (_resolvers != null) 
	{
	   for (int iResolver = 0; iResolver < _resolvers.size(); iResolver++) 
	    {
	      IloUrlResolver resolver = _resolvers.get(iResolver);

	      if (resolver == _lastResolver)
		continue;
	      abbreviateForm = resolver.getAbbreviateForm(url);
	      if (abbreviateForm != null) {
		_lastResolver = resolver;
		return abbreviateForm;
	      }
	    }
	}
    
      return url.toExternalForm();
   }
  
  
  
  
  
  
  
  
  
  
  // Add
  public void addResolver(IloUrlResolver resolver){
    if (_resolvers == null) _resolvers = new ArrayList<IloUrlResolver>(3);
    // A resolver equal to one already registered is ignored, so resolvers that compare equal are
    // registered once.
    if (!_resolvers.contains(resolver)) _resolvers.add(resolver);
  }

  // Remove
  public boolean removeResolver(IloUrlResolver resolver){
    if (_resolvers == null)
      return false;
    return _resolvers.remove(resolver);
  }
  
  public IloUrlResolver getURLResolver(int index){return _resolvers.get(index);}
  public int getURLResolverCount(){return (_resolvers == null) ? 0 : _resolvers.size();}

  // ---------------------------------------------------------------------------------
  // Utility methods
  // ---------------------------------------------------------------------------------

  // Find the last '/' or '\' separator position in the filepath. Return -1 if no separator found
  public static int findLastSepPos(String filepath){
     int p1 = filepath.lastIndexOf('/');
     int p2 = filepath.lastIndexOf('\\');
   // The later of the two separator kinds wins. "a/b\c" gives 3, and a name with neither separator
   // gives -1.
   return (p1 < p2) ? p2 : p1;
  }

 
 // Find the extension of a filepath. Return -1 if no extension exists
 public static int findExtensionPos(String filepath) {
   // A dot in a directory name does not count. "dir.v1/file" has its dot at 3, before the
   // separator at 6, so the result is -1.
   int lastSep = findLastSepPos(filepath);
   int lastDot = filepath.lastIndexOf('.');
   
   // If lastDot is before the last path separator ==> no extension
   // Note that if no separator, lastSep == -1.
   if(lastDot < lastSep) 
    lastDot = -1;
   return lastDot;
  }
 
  /**
   * The suffix goes before the extension: "msgs/labels.properties" with "_fr" gives
   * "msgs/labels_fr.properties". A path without an extension gets the suffix at the end.
   */
  public static String insertFilenameSuffix(String path, String suffix) {
     if (suffix == null || suffix.length() == 0)
       return path;
     int lastDot = findExtensionPos(path); // Position where the suffix is inserted
     if (lastDot < 0) {
       return path  + suffix;
     }
     StringBuffer sb = new StringBuffer();
     sb.append(path.substring(0, lastDot));
     sb.append(suffix);
     sb.append(path.substring(lastDot));
     return sb.toString();
  }
  
  // ---------------------------------------------------------------------------------
  // resolveURL()
  // ---------------------------------------------------------------------------------
  public static URL resolveURL(IloUrlResolver resolver, String filename, Locale loc) {
    // Search for the resolved filename according to the given Locale
    // Try: _language_country_variant, _language_country, _language, then the plain filename
    URL url = null;
    // Candidates run from most to least specific. For fr_CA: labels_fr_CA.properties, then
    // labels_fr.properties, then labels.properties. Locale getters return empty strings for unset
    // parts.
    if (loc != null) {
      String variant = loc.getVariant();
      String language = loc.getLanguage();
      String country = loc.getCountry();
      if (variant.length() > 0) {
	url = resolver.resolveURL(insertFilenameSuffix(filename, '_' + language + '_' + country + '_' + variant));
      }
      if (url == null && country.length() > 0) {
	url = resolver.resolveURL(insertFilenameSuffix(filename, '_' + language + '_' + country));
      }
      if (url == null && language.length() > 0) {
	url = resolver.resolveURL(insertFilenameSuffix(filename, '_' + language));
      }
    }
    if (url == null) url = resolver.resolveURL(filename);
    return url;
  }

  // ---------------------------------------------------------------------------------
  // Attributes
  // ---------------------------------------------------------------------------------
 private ArrayList<IloUrlResolver> _resolvers; // list of resolver
 private IloUrlResolver _lastResolver; // Last resolver that found a resource (for optimization)
 
  /**
   * Shared instance. The constructor is protected, so other instances come only from subclasses.
   */
  public static final IloUrlResolverManager INSTANCE = new IloUrlResolverManager();
  protected IloUrlResolverManager() {};

}
