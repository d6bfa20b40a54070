package ilog.oplodm.ide;

/**
 * A class extending IloODMSIDEProjectUtils for backward compatibility purpose.
 * Use {@link IloODMSIDEProjectUtils} instead
 * @deprecated use {@link IloODMSIDEProjectUtils} instead
 */
@Deprecated
public class IloODMSIDEUtils extends IloODMSIDEProjectUtils {

   /**
    * This hides the inherited constant of the same name, which holds identical text.
    */
   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
   
}
