/*
 * Extends the work plan service line with custom field rules. init sets the required and read-only
 * flags of F_EOSITEM and description on existing lines according to linetype. copyPlan fills this
 * line from another record passed in, mapping its jm1–jm6 onto wpm1–wpm6 and copying the custom
 * category, multiple and unit fields before calling copyHazardForItem.
 */
package fpcc.app.wpservice;

import java.rmi.RemoteException;

import psdi.app.workorder.WPService;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CustWPService extends WPService implements CustWPServiceRemote
{

    private static final long serialVersionUID = 1L;
    private static final String[] readOnlyField = new String[]
    // 唯讀欄位
    { "F_MULTIPLEQTY", };

    public CustWPService(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    // 初始化
    public void init() throws MXException
    {
        super.init();

        // New lines skip the flag setup and keep their default flags.
        if (toBeAdded()) return;
        
        try
        {
            String maxLineValue = this.getString("linetype");
            
            // These are the settings for any line type other than SERVICEMATERIAL: F_EOSITEM is
            // required and editable, and description is editable and optional.
            this.setFieldFlag("f_eositem", REQUIRED, true);
            
            this.setFieldFlag("f_eositem", READONLY, false);
            this.setFieldFlag("description", READONLY, false);
            
            MboValue desRequired = this.getMboValue("description");
            desRequired.setRequired(false);

            // 如果是材料，则顯示f_eositem字段
            if ("SERVICEMATERIAL".equalsIgnoreCase(maxLineValue))
            {
                // For SERVICEMATERIAL the rule flips: F_EOSITEM becomes read-only and optional
                // while description becomes required. FldDescription then copies the typed
                // description into F_EOSITEM.
                this.setFieldFlag("f_eositem", REQUIRED, false);
                this.setFieldFlag("f_eositem", READONLY, true);
                this.setFieldFlag("description", READONLY, false);

                MboValue desRequire = this.getMboValue("description");
                desRequire.setRequired(true);
            }
        }
        catch (Exception e)
        {
            // Errors while setting flags are logged only at debug level, and init still completes.
            if (getMboLogger().isDebugEnabled())
            {
                getMboLogger().debug(e);
            }
        }
    }

    /**
     * 拷貝值時，將自訂欄位的值也copy到新的wpservice
     * 
     * @param mbo
     *            MboRemote
     * @throws MXException
     * @throws RemoteException
     */
    public void copyPlan(MboRemote mbo) throws MXException, RemoteException
    {
        this.setValue("linetype", mbo.getString("linetype"),
                NOACCESSCHECK);
        this.setValue("itemsetid", mbo.getString("itemsetid"),
                NOACCESSCHECK);
        this.setValue("F_EOSITEM", mbo.getString("itemnum"), NOVALIDATION);// 这个需要触发一下，不然eositem有值，service没值
        this.setValue("itemqty", mbo.getString("itemqty"),
                NOACCESSCHECK);
        this.setValue("directreq", mbo.getString("directreq"),
                NOACCESSCHECK);
        // Vendor and location are copied only when set in the source, so a null source value
        // leaves this line's value as it was. storelocsite is copied only together with location.
        if (!mbo.isNull("vendor"))
        {
            this.setValue("vendor", mbo.getString("vendor"),
                    NOACCESSCHECK);
        }
        if (!mbo.isNull("location"))
        {
            this.setValue("location", mbo.getString("location"),
                    NOVALIDATION_AND_NOACCESSCHECK);
            this.setValue("storelocsite", mbo.getString("storelocsite"),
                    NOACCESSCHECK);
        }

        // The condition code is copied only when the owner has a JPNUM, this line already has an
        // ITEMNUM, and the first row of the source's ITEM set is condition-enabled.
        if (!(getOwner().isNull("JPNUM")) && !(this.isNull("ITEMNUM")))
        {
            MboSetRemote itemSet = mbo.getMboSet("ITEM");
            if (!itemSet.isEmpty())
            {
                boolean conditionEnabled = itemSet.getMbo(0).getBoolean(
                        "conditionenabled");
                if (conditionEnabled)
                {
                    this.setValue("conditioncode", mbo
                            .getString("conditioncode"),
                            NOACCESSCHECK);
                }
            }
        }
        // Source fields jm1 to jm6 map one to one onto wpm1 to wpm6.
        this.setValue("wpm1", mbo.getString("jm1"), NOACCESSCHECK);
        this.setValue("wpm2", mbo.getString("jm2"), NOACCESSCHECK);
        this.setValue("wpm3", mbo.getString("jm3"), NOACCESSCHECK);
        this.setValue("wpm4", mbo.getString("jm4"), 11L);
        this.setValue("wpm5", mbo.getString("jm5"), NOACCESSCHECK);
        this.setValue("wpm6", mbo.getString("jm6"), 11L);
        this.setValue("F_CATEGORY", mbo.getString("F_CATEGORY"),
                11L);
        this.setValue("F_MULTIPLEFACTOR", mbo.getString("F_MULTIPLEFACTOR"),
                11L);
        this.setValue("F_MULTIPLEQTY", mbo.getString("F_MULTIPLEQTY"),
                11L);
        this.setValue("F_MULTIPLENOTE", mbo.getString("F_MULTIPLENOTE"),
                11L);
        this.setValue("F_UN", mbo.getString("F_UN"), 11L);

        this.copyHazardForItem();
    }
}
