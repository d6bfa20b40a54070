package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 
 * @see psdi.app.bim.product.BIMProductBaseSpec
 * 
 * 
 */
public class BIMProductBaseSpecSet extends SpecificationMboSet implements BIMProductBaseSpecSetRemote {

    /**
     * Class constructor.
     * 
     * @param ms
     *            MboServerInterface MboServerInterface object for this MboSet
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     */
    public BIMProductBaseSpecSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * 
     * @return Mbo
     * @param ms
     *            MboSet
     * @throws MXException
     *             MXException thrown
     * @throws RemoteException
     *             RMI error occurred
     * @see psdi.mbo.MboSet#getMboInstance(MboSet)
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Every row in this set is built as a BIMProductBaseSpec.
        return new BIMProductBaseSpec(ms);
    }

    /**
     * Gets where clause for queries onAttrAndValues
     * 
     * @return String
     * @param AttrAndValues
     *            String[][]
     * @exception MXException
     *                MXException thrown
     * @exception RemoteException
     *                RMI error occurred
     */
    public String whereClauseOnAttrAndValues(String AttrAndValues[][], String classStructureid) throws MXException, RemoteException {
        boolean toUseExactValueSearch = false;
        try
        {
            toUseExactValueSearch = this.getMboServer().getMaxVar().getBoolean("ISEXACTVALUESEARCH", "");
        }catch(Exception ex)
        {
            // any exception in setting the value of toUseExactValueSeach is ignored as it basically defaults
            // to gathering all like values for ALN with following % on values
            toUseExactValueSearch = false;
        }
        //we need to replace the where clause
        String productidCurrString = "";
        // The product table in the subquery follows the runtime type of the attribute search set.
        // The default is BIMPRODUCTBASE.
        String tableName = BIMProductBase.TABLE_NAME;
        MboSetRemote searchSet = getAttributesSearchMboSet();
        if (searchSet != null) {
            if (searchSet instanceof BIMProductSet) {
                tableName = "BIMPRODUCT";
            } else if (searchSet instanceof BIMDesignSpecSet) {
                tableName = "BIMDESIGNSPEC";
            }
        }
        // The subquery ties spec rows to products by productid, orgid and classstructureid. Its
        // parenthesis is left open so that more conditions can be added before it is closed.
        String productidBaseString = " and productid in (SELECT a.productid  from " + tableName + " a, " + BIMProductBaseSpec.TABLE_NAME +
                " btypespec where btypespec.productid=a.productid and btypespec.orgid = a.orgid and a.classstructureid=btypespec.classstructureid ";

         if (classStructureid != null && !classStructureid.equals(""))
         {
            // The class structure id is bound through SqlFormat instead of being placed into the
            // text.
            String sql = " and btypespec.classstructureid in (:1 ) ";  
            SqlFormat sqf = new SqlFormat(this.getUserInfo(), sql);
            sqf.setObject(1, "CLASSSTRUCTURE","CLASSSTRUCTUREID", classStructureid);   
            productidBaseString = productidBaseString + sqf.format(); 
         }

        if (AttrAndValues == null || AttrAndValues.length == 0)
        {
            // With no attribute rows, only the product and class filter is returned, closed here.
            return productidBaseString + ")";
        }else        
        {
            // Each row holds an attribute condition [0], a value condition [1], an extra condition
            // [2] and a data type [3]. Rows with an empty [0] are skipped, and the kept rows are
            // joined with OR.
            for (int i = 0; i < AttrAndValues.length; i++) {
                if (AttrAndValues[i][0] != null && !AttrAndValues[i][0].equals("")) {
                    //each of the list items need to be parenthesized iff different assetattibtes are being searched
                    if (productidCurrString.equals("")) {
                        productidCurrString = productidCurrString + " (btypespec." + AttrAndValues[i][0];
                    } else {
                        productidCurrString = productidCurrString + " or (btypespec." + AttrAndValues[i][0];
                    }
                    if (AttrAndValues[i][1] != null && !AttrAndValues[i][1].equals("")) {
                        // The type [3] is read only when [1] is non-empty. ALN values are wrapped
                        // in dbUpper.
                        if(AttrAndValues[i][3].equals("ALN")) {                            
                                if(toUseExactValueSearch)
                                {
                                    String sql = this.parseALNValue(AttrAndValues[i][1]);
                                    productidCurrString = productidCurrString + " and " + dbUpper + "(btypespec." + sql;                                
                                }else
                                {
                                    productidCurrString = productidCurrString + " and " + dbUpper + "(btypespec." + AttrAndValues[i][1];
                                }                            
                        } else {
                            productidCurrString = productidCurrString + " and " + "(btypespec." + AttrAndValues[i][1];
                        }
                    }
                    if (AttrAndValues[i][2] != null && !AttrAndValues[i][2].equals("")) {
                        productidCurrString = productidCurrString + " and btypespec." + AttrAndValues[i][2];
                    }
                    productidCurrString = productidCurrString + ")";
                }
            }
            // If every row was skipped, an empty string is returned, not the base clause.
            String where = productidCurrString;
            if (productidCurrString != null && !productidCurrString.equals("")) {
                where = productidBaseString + " and (" + productidCurrString + "))";    
            }
            
            return where;
        }
    }
    
    public String parseALNValue(String value) throws MXException, RemoteException
    {
        String upperValue = value.toUpperCase();
        // Example: "alnvalue like '%ABC%'" becomes "alnvalue  = 'ABC'". Input without LIKE,
        // without "'%" or without "%'" is returned unchanged.
        int i = upperValue.indexOf("LIKE");
        int j =  value.indexOf("'%");
        int k = value.indexOf("%'");
        if(i !=-1 && j!=-1 && k!=-1)
        {
            // need to substitute 'like' wth '='  and truncate '%' from value
            String firstHalfString = value.substring(0, i);
            String theActualValue = value.substring(j+2, k);
            String sql = firstHalfString + " = '" + theActualValue + "'";
            return sql;
        }else
        {
            return value;
        }
        
    }
}
