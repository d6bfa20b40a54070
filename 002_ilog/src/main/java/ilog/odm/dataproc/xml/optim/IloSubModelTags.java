package ilog.odm.dataproc.xml.optim;

/**
 * List of XML tags used to describe a SubModel.
 */
public class IloSubModelTags {

    /**
     * Each submodel element sits inside a submodels element and carries a name attribute and a
     * path attribute.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /** XML tag for submodels */
    public static final String SUBMODELS_TAG = "submodels";

    /** XML tag for submodel */
    public static final String SUBMODEL_TAG = "submodel";
    
    /** XML attribute for submodel path */
    public static final String SUBMODEL_PATH_TAG = "path";
}
