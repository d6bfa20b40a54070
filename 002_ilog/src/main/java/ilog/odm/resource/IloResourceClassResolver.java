package ilog.odm.resource;

import java.net.URL;

/**
 * This class is used to resolved names of resources
 * based on a resource class.
 *
 */
  public class IloResourceClassResolver implements IloUrlResolver {
  
  // ---------------------------------------------------------------------------------
  // Constructor and init methods
  // ---------------------------------------------------------------------------------
  /**
   * Constructs a IloResourceClassResolver object
   * for resource class <em>resourceClass</em>.
   */
  public IloResourceClassResolver(Class resourceClass) {
    this._resourceClass = resourceClass; 
  }
  /**
   * A trailing '/' is added so that the relative path and the file name join into one path; "data"
   * becomes "data/". A null or empty path leaves file names unprefixed.
   */
  public IloResourceClassResolver(Class resourceClass, String relPath) {
    this._resourceClass = resourceClass; 
    this._relativePath  = relPath;
    if(relPath!=null && relPath.length() > 0){
       if(relPath.charAt(relPath.length()-1) != '/')
  	    this._relativePath += '/';
    } 
  }
  // ---------------------------------------------------------------------------------
  // resolveURL()
  // ---------------------------------------------------------------------------------
  public URL resolveURL(String filename) {
    // Class.getResource resolves a name without a leading '/' against the package of the resource
    // class, and one with a leading '/' from the class path root.
    URL url = _resourceClass.getResource(_relativePath != null ? (_relativePath + filename) : filename);
    // The document base is taken from the first successful lookup only; later lookups never change
    // it.
    if(_documentBase == null && url != null)
     { 
       _documentBase = url.getPath(); 
       // The document base is the URL path cut just before the last occurrence of the file name.
       // For example, path "/lib/data/x.xml" with file name "x.xml" gives "/lib/data/".
       int index = _documentBase.lastIndexOf(filename);
       if (index < 0) {
         // The path is percent-encoded: step back one path segment per '/' in the file name.
         index = _documentBase.lastIndexOf('/') + 1;
         for (int i = filename.indexOf('/', 1); i > 0; i = filename.indexOf('/', i + 1))
           index = _documentBase.lastIndexOf('/', index - 2) + 1;
         if (filename.startsWith("/"))
           index--;
       }
       _documentBase = _documentBase.substring(0, index); 
     }
    return url; 
  }
  
  // ---------------------------------------------------------------------------------
  // getAbbreviateForm(URL) 
  // ---------------------------------------------------------------------------------
  public String getAbbreviateForm(URL url){
    // Returns null until a lookup has succeeded, or when the URL lies outside the document base.
    // The manager treats null as a cue to ask its next resolver.
    if(_documentBase != null)
    {
       String path = url.getPath();
       if(path.startsWith(_documentBase))
         return path.substring(_documentBase.length());
    }
    return null;
  }

  // ---------------------------------------------------------------------------------
  // Getting Methods
  // ---------------------------------------------------------------------------------
  /**
   * Returns the resource class associated with this
   * resolver.
   */
  public Class getResourceClass() {
    return _resourceClass;
  }
  
  public String getRelativePath(){
    return _relativePath;
  }
  
  // ---------------------------------------------------------------------------------
  // Comparisons
  // ---------------------------------------------------------------------------------
  /**
   * Compare with an <em>other</em> Object. <p>
   * 
   * Returns true if  <em>object</em> is an instance of
   * <em>IloResourceClassResolver</em> and if both objects'
   * resource classes and relative paths are identical.
   * @param obj Other object 
   * @return boolean, see method definition.
   */
  public boolean equals(Object obj) {
    if (obj instanceof IloResourceClassResolver) {
      IloResourceClassResolver other = (IloResourceClassResolver) obj;
      return equals(_resourceClass, other._resourceClass) && equals(_relativePath, other._relativePath);
    }
    return false;
  }
  /**
   * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
   */
  private static boolean equals(Object o1, Object o2) { return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2)); }

  public int hashCode() {
    return (_resourceClass == null ? 0 : _resourceClass.hashCode()) * 31 + (_relativePath == null ? 0 : _relativePath.hashCode());
  }

  // ---------------------------------------------------------------------------------
  // toString()
  // ---------------------------------------------------------------------------------
  /**
   * Returns a String representation of this IloResourceClassResolver.
   */
  public String toString() {
    return super.toString() + "; for Class: " + ((_resourceClass == null) ? "*null*" : _resourceClass.getCanonicalName())+ "; docBase=" + _documentBase+ "; relPath=" + _relativePath;
  }

  // ---------------------------------------------------------------------------------
  // Attributes
  // ---------------------------------------------------------------------------------
  private final Class  _resourceClass; // The resource class used to retrieve the resources.
  private String _documentBase = null;  
  private String _relativePath = null;
}
