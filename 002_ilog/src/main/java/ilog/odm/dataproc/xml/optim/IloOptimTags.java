package ilog.odm.dataproc.xml.optim;

/**
 * List of XML tags used to describe an Optim model.
 */
public class IloOptimTags {

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /** XML tag for model */
    public static final String OPTIM_TAG = "opl";

    /**
     * This tag is accepted both under opl and under each submodel.
     */
    public static final String MODEL_PROPERTIES_TAG = "modelProperties";

}
