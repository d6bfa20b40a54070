package psdi.common.features;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.iface.util.XMLUtils;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.Version;

public class FeaturesManagerCache {

  private Map<String, FeaturesInfo> features = new HashMap<String, FeaturesInfo>();
   
   private static FeaturesManagerCache singleton;
   
   /**
    * Returns the the single instance of the FeatureManagerCache class
    */
   public static synchronized FeaturesManagerCache getInstance() throws MXException {
     if (singleton == null) {
       singleton = new FeaturesManagerCache();
     }
     return singleton;
   }
  
   /**
    * No public instantiation allowed.
    */
   private FeaturesManagerCache() throws MXException {
      features.clear();
      loadFeatures();
   }
  
   /**
    * This method loads the base features.json file and all JSON files under the product/features directory.
    * 
    * @throws MXException
    */
   private void loadFeatures() throws MXException {
      
     try {
     // Find the features.json file in the class path
     URL url = getClass().getResource("/features.json");
     // Without features.json on the class path there is no product directory either: nothing is loaded.
     if (url == null)
       return;
      
     // Load the base feature json
     InputStream baseStream = url.openStream();
     // The base file is opened through its class path URL.
     loadFeatures(XMLUtils.readBinaryData(baseStream), "features.json");
     
     String rootDir = null;
     if (url != null) {
       rootDir = url.getPath();
       // Jar-style paths carry a "file:" prefix, e.g. "file:/opt/app.jar!/features.json"; the five
       // characters of "file:" are cut off.
       int ind = rootDir.indexOf("file:");
       if(ind == -1)
         ind = rootDir.indexOf("File:");
       if(ind != -1)
         rootDir = rootDir.substring(ind+5);
     }
     
     String productDir = null;
     if(rootDir != null) {
       // The product directory is "product/features" beside features.json.
       int ind = rootDir.lastIndexOf("features.json");
       if(ind > 0) 
         productDir = rootDir.substring(0,ind) + "product" + File.separator + "features";
     }
                  
     // Load all other product json class path
     HashMap<String, InputStream> productMap = new HashMap<String, InputStream>();
     Version ver = new Version();
     
     // The URL protocol decides whether product files are read from a directory, a bundle or a
     // jar.
     if(url.getProtocol().equals("file"))
        productMap = ver.getStreamfromDirectory(productDir);
     else if(url.getProtocol().equals("bundleresource"))
        productMap = ver.getStreamFromBundle(productDir);
     else
       productMap = ver.getStreamFromJar(productDir);

     Iterator it = productMap.keySet().iterator();
     try {
       while(it.hasNext()) {
         String productName = (String) it.next();
         InputStream is = productMap.get(productName);
         // The map key is passed only as the file name used in error messages.
         loadFeatures(XMLUtils.readBinaryData(is),productName);
       }
     } finally {
       for (InputStream s : productMap.values()) {
         try {
           if (s != null)
             s.close();
         } catch (IOException ioe) {
         }
       }
     }
     
     // check dependencies of implemented features.
     Iterator<String> keyIterator = features.keySet().iterator();
     while (keyIterator.hasNext()) {
       String key = keyIterator.next();
       FeaturesInfo info = features.get(key);
       if(info.isImplemented() == false)
         continue;
      
       checkDepended(info);
     }
    } catch (MXException me) {
      throw me;
    } catch (Exception ee) {
      // Any other failure, such as a missing or malformed file, is wrapped as a system error.
      throw new MXSystemException("system", "major", ee);
    }
   }
   
   /**
    * This method load the features from the JSON file.
    * 
    * @param data
    *            binary data that contains the features
    * @param fileName
    *            Json file that contains the features
    * @throws MXException 
    */
   public void loadFeatures(byte[] data,String fileName) throws MXException {
     try {
       // Load the features from the JSON object
      JSONObject jsonObject = OslcUtils.bytesToJSONObject(data);
      String product = (String)jsonObject.get("product");
      // A file without a "feature" array contributes nothing.
      if(jsonObject.containsKey("feature") == false)
        return;
      
      JSONArray jsonArray = (JSONArray) jsonObject.get("feature");
      int size = jsonArray.size();
      for (int i = 0; i < size; i++) {
        JSONObject feature = (JSONObject) jsonArray.get(i);
        Iterator itr = feature.keySet().iterator();
        
        String featureName = null;
        String description = null;
        String depends = null;
        long impl = 0;
        
        while (itr.hasNext()) {
          String key = (String) itr.next();
          Object value = feature.get(key);
          
          if (key.equals("featurename")) {
            // A name already loaded from any file fails the whole load with the name and current
            // file.
            if (features.containsKey((String) value)) {
              String[] params = { (String) value, fileName};
              throw new MXSystemException("system", "duplicateFeature",params);
            } 
            
            featureName = (String) value;
          } else if (key.equals("description")) {
            description = (String) value;
          } else if (key.equals("depend")) {
            depends = (String) value;
          } else if (key.equals("implemented")) {
            impl = (Long) value;
          } 
        }
        // "implemented" must be 1 to count; any other number or a missing key leaves the feature
        // not implemented.
        FeaturesInfo info = new FeaturesInfo(featureName, impl == 1 ? true : false, description, depends, product);
        
        // Checks only against features loaded so far; later files are covered by the final pass.
        if(info.isImplemented())
          checkDepended(info);
        
        features.put(featureName, info);
      }
   } catch (MXException me) {
     throw me;
   } catch (Exception ee) {
     throw new MXSystemException("system", "major", ee);
   }
   
}
  
  /**
   * @return All features that defined in the JSON files.
   */
   public Map<String, FeaturesInfo> getAllFeatures() {
      // Returns the internal map itself, so callers see reloads and changes.
      return features;
   }
   
   /**
    * @param featureName
    *            Name of the feature
    * @return the information of the feature based on feature name.
    */
   public synchronized FeaturesInfo getFeaturesInfo(String featureName) {
      return features.get(featureName);
   }
   
   
   /**
    * Check whether or not the feature is implemented.
    * 
    * @param featureName
    *            name of the feature.
    * @return true if the feature is not defined in any loaded file.
    */
   public boolean isImplemented(String featureName) {
      // Unknown features count as implemented.
      FeaturesInfo info = getFeaturesInfo(featureName);
      if(info == null)
         return true;
      else
         return info.isImplemented();
   }
   
   /**
    * Check the dependencies.
    * 
    * @param info
    *            the feature which has the dependency information.
    * @throws Exception
    *             if a feature it depends on is not implemented.
    */
   private void checkDepended(FeaturesInfo info) throws Exception {
      // A dependency that is not defined in any loaded file is ignored.
      if(info.getDependFrom() == null)
         return;
      
      FeaturesInfo dependInfo = features.get(info.getDependFrom());
      if(dependInfo == null)
         return;
      
      // Walks the whole dependency chain; every feature on it must be implemented.
      if(dependInfo.isImplemented())
         checkDepended(dependInfo);
      else {
          String[] params = { info.getFeatureName(), dependInfo.getFeatureName()};
          throw new MXSystemException("system", "dependNotImplemented", params);
         }
      }
   
   
   /**
    * This method reloads the data from the JSON files.
    * 
    * @throws MXException
    */
   public synchronized void reload() throws MXException {
      // Cleared first, so the map holds only what this load reads, or the previous contents if it fails.
      Map<String, FeaturesInfo> previous = new HashMap<String, FeaturesInfo>(features);
      features.clear();
      try {
        loadFeatures();
      } catch (MXException me) {
        features.clear();
        features.putAll(previous);
        throw me;
      }
   }
   

}
