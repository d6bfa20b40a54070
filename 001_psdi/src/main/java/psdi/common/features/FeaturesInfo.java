package psdi.common.features;

/**
 * Definition of one feature as read from a features JSON file.
 */
public final class FeaturesInfo {
    private String featureName;
    private boolean implemented;
    private String description;
    private String depends;
    private String product;
    
    /*
     * @param featureName
     *            name of the feature
     * @param implemented
     *            implemented or not
     * @param description
     *            description of the feature
     * @param depends
     *            depend from other feature
     * @param product
     *            the product that the feature belongs to
     */
    public FeaturesInfo(String featureName, boolean implemented, 
        String description, String depends, String product) {
        // The stored values are never changed after construction.
        this.featureName = featureName;
        this.description = description;
        this.depends = depends;
        this.implemented = implemented;
        this.product = product;
    }
    
    
    public String getFeatureName() {
        return featureName;
    }
    
    /*
     * This method checks whether or not the feature depends from another feature.
     * 
     * @return
     *         The name of the feature depended from or null
     */
    public String getDependFrom() {
        // Null when the feature has no dependency.
        return depends;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * @return the product that the feature belongs to
     */
    public String getProductName() {
        // The "product" value of the file the feature came from; null when that file has none.
        return product;
    }
    
    /**
     * @return false if the feature is not implemented.
     */
    public boolean isImplemented() {
        // Set from the file's "implemented" value; only 1 gives true.
        return implemented;
    }
    
}
