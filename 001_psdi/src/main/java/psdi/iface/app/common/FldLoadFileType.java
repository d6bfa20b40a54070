/*
 * Reacts to a change of file type on a load record by resetting the related format fields and
 * their read-only flags. action first applies either the XML/JSON settings or the flat-file
 * defaults. For sets that are neither import nor export, it then lets the owner's continuous-queue
 * flag decide whether isfileextract is editable. Finally it forces JSON to no extraction. Because
 * later steps overwrite the isfileextract flag, the order of these blocks decides its final state.
 */
package psdi.iface.app.common;

import java.rmi.RemoteException;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLoadFileType extends MboValueAdapter
{
    /**
     * Field Level Event used by Loader Data Bean
     * Action gets performed when FileType is changed by user
     *
     * @param mbv
     */
    public FldLoadFileType(MboValue mbv) {
        super(mbv);
    }
    /**
     * This method clears fields Delimiter, TextQualifier, Action and
     * TransLangCode of MaxLoad MBO and makes them read-only if fileType is
     * "XML" or "JSON". Otherwise it sets their default values and makes
     * them editable.
     *
     * @throws MXException
     */
    public void action() throws MXException, RemoteException {
        MboValue value = getMboValue();
        MboRemote thisMbo = value.getMbo();
        MaxIfaceLoadSet thisSet = (MaxIfaceLoadSet)thisMbo.getThisMboSet();
        // imStr keeps the new type for the final JSON check.
        String imStr = value.getString();
        
        // For XML or JSON the flat-file settings are emptied and locked while messagetype is
        // opened; the other branch does the reverse.
        if (value.getString().equals("XML") || value.getString().equals("JSON"))
        {
            thisMbo.setValueNull("delimiter",NOACCESSCHECK);

              thisMbo.setFieldFlag("delimiter",READONLY,true);
              thisMbo.setValueNull("textqualifier",NOACCESSCHECK);

              thisMbo.setFieldFlag("textqualifier",READONLY,true);
              thisMbo.setValueNull("action",NOACCESSCHECK);

              thisMbo.setFieldFlag("action",READONLY,true);
              thisMbo.setFieldFlag("messagetype",READONLY,false);
              thisMbo.setValueNull("translangcode", NOACCESSCHECK);
              thisMbo.setFieldFlag("translangcode",READONLY,true);

            // Outside import and export, the owner's enterprise service decides: an external
            // schema locks isfileextract. The continuous-queue check further down replaces this
            // flag in the same case.
            if(!thisSet.isExport() && !thisSet.isImport()){
                String ifaceName=thisMbo.getOwner().getString("ifacename");
                boolean isSrvcExtSchema =EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(ifaceName).useExternalSchema();
                if(isSrvcExtSchema)
                    thisMbo.setFieldFlag("isfileextract",READONLY,true);
                else
                    thisMbo.setFieldFlag("isfileextract",READONLY,false);
            }                      
        }
        else
        {
            // Import and export need a structure that supports flat files and has no alias
            // conflict; either failure throws before any field of this branch is changed.
            if(thisSet.isExport() || thisSet.isImport())
            {
                boolean supp = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("intobjectname")).isFlatSupported();
                boolean conf = ObjectStructureCache.getInstance().getMosInfo(thisMbo.getString("intobjectname")).hasAliasConflict();
                
                if(!supp)
                    throw new MXApplicationException("iface","notflatsupported");
                if(conf)
                    throw new MXApplicationException("iface","pubaliasconflict");
            }
            thisMbo.setFieldFlag("messagetype",READONLY,true);
            // Defaults come from the integration text delimiter and qualifier settings, the
            // mxe.int.defaultaction property and the user's language.
            thisMbo.setValue("delimiter",MicUtil.getMeaTextDelimiter(),NOACCESSCHECK);
            thisMbo.setFieldFlag("delimiter",READONLY,false);
            thisMbo.setValue("textqualifier",MicUtil.getMeaTextQualifier(),NOACCESSCHECK);
            thisMbo.setFieldFlag("textqualifier",READONLY,false);
            thisMbo.setValue("action",MXServer.getMXServer().getProperty("mxe.int.defaultaction"),NOACCESSCHECK);
            thisMbo.setFieldFlag("action",READONLY,false);
            thisMbo.setValue("translangcode", thisMbo.getUserInfo().getLangCode(), NOACCESSCHECK);
            thisMbo.setFieldFlag("translangcode",READONLY,false);
            thisMbo.setFieldFlag("isfileextract",READONLY,false);
        }
        
        // When the owner's iscontinuousqueue is false, isfileextract is locked, otherwise opened;
        // this replaces the flag set in either branch above.
        if(!thisSet.isExport() && !thisSet.isImport())
        {
            boolean isCont = thisMbo.getOwner().getBoolean("iscontinuousqueue");
            if(!isCont)
               thisMbo.setFieldFlag("isfileextract",READONLY,true);
            else
              thisMbo.setFieldFlag("isfileextract",READONLY,false);  
        }

        // JSON files are never extracted
        if(imStr.equals("JSON")){
                // Placed last so that no earlier step can leave a JSON load editable or flagged
                // for extraction.
                thisMbo.setValue("isfileextract", false, NOACCESSCHECK);
                thisMbo.setFieldFlag("isfileextract",READONLY,true);
         }
    }
}
