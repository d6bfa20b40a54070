package ilog.odm.dataproc.xml.optim.model;

/**
 * This class list all the tag names to identify model property tags.
 * 
 */
public class IloModelPropertyTags {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    // Model Name properties Tags
    public static final String MODEL_NAME_PROPERTIES_TAG       = "name";

    // Model Algorithm properties Tag
    public static final String MODEL_ALGORITHM_PROPERTIES_TAG  = "algorithm";
    /**
     * These are attributes of the algorithm element, read by IloModelAlgorithmHandler.
     */
    public static final String MODEL_ALGORITHM_TYPE_ATTR       = "solveanywayType";
    public static final String MODEL_TYPE_ATTR                 = "modelType";
    
    // Model monitoring properties
    public static final String MONITORING_SUPPORT_ATTR = "monitoringSupport";

}
