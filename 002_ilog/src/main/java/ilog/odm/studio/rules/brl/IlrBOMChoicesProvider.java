package ilog.odm.studio.rules.brl;

/**
 * A specialization of IlrChoicesProvider for BOM related tokens.
 */
public interface IlrBOMChoicesProvider
    extends IlrChoicesProvider
{
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";

    /**
     * Checks the given object model against the one that is internally
     * stored inside the choice provider.
     * 
     * @param objectModel The object model that the choice provider must check.
     */
    String checkObjectModel(IlrBOMTokenObjectModel objectModel);

    void updateObjectModel();

    void actualizeObjectModel();

} // end of interface IlrBOMChoicesProvider
