/*
 * Backs the attribute-id field of a search attribute with a lookup against ASSETATTRIBUTE, and
 * filters that lookup by the object the owning set is used with. The constructor binds the
 * relationship and a six-column key map. setValueFromLookup copies site, org, id, data type and
 * domain from the chosen attribute onto the current record and locks those fields. It also stores
 * the attribute's internal data type on the SearchAttribute and locks the value fields that do not
 * fit that type, then hands off to the parent. getList narrows the choices to attributes in
 * classifications tied to the use-with object; for TICKET it also includes views that extend it,
 * through getListOfViews.
 */
package psdi.app.assetcatalog.virtual;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetAttributeRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldSearchAttributeAssetAttrid extends MAXTableDomain
{
    public FldSearchAttributeAssetAttrid(MboValue mbv) throws MXException
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
	    // The bind takes the current value of this same field, so for an attribute named
	    // ASSETATTRID the relationship becomes "assetattrid=:ASSETATTRID".
	    setRelationship("ASSETATTRIBUTE", "assetattrid=:"+thisAttr);
		setErrorMessage("assetattribute", "invalid assetattribute id");
		// Both arrays hold the same six names in the same order, so each target column receives
		// the like-named column of the chosen row.
		setLookupKeyMapInOrder(new String[] { "assetattrid", "orgid", "siteid", "datatype", "assetattributeid", "domainid" }, new String[] {
				"assetattrid", "orgid", "siteid", "datatype", "assetattributeid", "domainid"});
	}
	
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
	{
		MboRemote thisMbo = getMboValue().getMbo();
		// siteid and orgid are locked even when the source row leaves them null; in that case the
		// record keeps its existing value.
		thisMbo.setFieldFlag("siteid", READONLY, true);
        if(!sourceMbo.isNull("siteid"))
            thisMbo.setValue("siteid", sourceMbo.getString("siteid"), 11L);
        thisMbo.setFieldFlag("orgid", READONLY, true);
        if(!sourceMbo.isNull("orgid"))
            thisMbo.setValue("orgid", sourceMbo.getString("orgid"), 11L);
        thisMbo.setFieldFlag("assetattributeid", READONLY, true);
        // Unlike site and org, these three fields are copied without a null check.
        thisMbo.setValue("assetattributeid", sourceMbo.getString("assetattributeid"), 11L);
        thisMbo.setFieldFlag("datatype", READONLY, true);
        thisMbo.setValue("datatype", sourceMbo.getString("datatype"), 11L);
        thisMbo.setFieldFlag("domainid", READONLY, true);
        thisMbo.setValue("domainid", sourceMbo.getString("domainid"), 11L);
        // The lookup row must be an AssetAttributeRemote and the current record a SearchAttribute,
        // or the casts throw ClassCastException.
        AssetAttributeRemote assetAtt = ((AssetAttributeRemote)sourceMbo);
        String internalDataType = assetAtt.getInternalDataType();
        ((SearchAttribute)thisMbo).setInternalDataType(internalDataType);
       
        // Two of the three value fields get READONLY. ALN leaves alnvalue unflagged, NUMERIC leaves
        // numvalue, and any other type leaves tablevalue. A null internal type throws here.
        if(internalDataType.equalsIgnoreCase("ALN"))
        {
           thisMbo.setFieldFlag("numvalue", READONLY, true);
           thisMbo.setFieldFlag("tablevalue", READONLY, true);
        }
        else if(internalDataType.equalsIgnoreCase("NUMERIC"))
        {
           thisMbo.setFieldFlag("alnvalue", READONLY, true);
           thisMbo.setFieldFlag("tablevalue", READONLY, true);
        }
        else
        {
           thisMbo.setFieldFlag("alnvalue", READONLY, true);
           thisMbo.setFieldFlag("numvalue", READONLY, true);
        }
		super.setValueFromLookup(sourceMbo);
	}

    public MboSetRemote getList() throws MXException, RemoteException
    {
        // Assumes the record sits in a SearchAttributeSet, since the use-with object name is read
        // from the set.
        SearchAttributeSet searchAttSet = (SearchAttributeSet)getMboValue().getMbo().getThisMboSet();
        String objectNameForUseWith = searchAttSet.getObjectNameForUseWith();
        // A null or empty object name leaves the list criteria untouched, so the parent's default
        // list comes back.
        if(objectNameForUseWith == null || objectNameForUseWith.equals(""))
            return super.getList();
        else{
        	String listCrit = " assetattrid in (select a.assetattrid from classspec a,classusewith b where a.classstructureid = b.classstructureid and b.objectname = :1)";
        	// TICKET is matched case-insensitively, and its criteria use an IN list of names in
        	// place of the :1 bind.
        	if(objectNameForUseWith.equalsIgnoreCase("TICKET")){
        		String viewList=this.getListOfViews("TICKET");
        		listCrit=" assetattrid in (select a.assetattrid from classspec a,classusewith b where a.classstructureid = b.classstructureid and b.objectname in "+viewList+")";
        	    setListCriteria(listCrit);
        	}
        	else{
                SqlFormat sqf = new SqlFormat(searchAttSet.getUserInfo(), listCrit);
                sqf.setObject(1, "CLASSUSEWITH", "OBJECTNAME",objectNameForUseWith);
                setListCriteria(sqf.format());
        	}
            return super.getList();
        }
    }
	/**
	 * Builds a parenthesized IN list that starts with mainObject and adds each MAXOBJECT view
	 * extending it. For example, two views V1 and V2 of TICKET give "('TICKET','V1','V2' )", and
	 * no views give "('TICKET' )".
	 */
	public String getListOfViews(String mainObject)throws MXException, RemoteException
	{
		String viewList="('"+mainObject+"'";
		String sql = "isView=1 and extendsobject=:1";
		MboRemote thisMbo = getMboValue().getMbo();
		SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(), sql);
		sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", mainObject);
		MboSetRemote viewSet =thisMbo.getMboSet("$_getMaxObject", "MAXOBJECT", sqf.format());
		// A null set leaves only the main object in the list.
		if(viewSet!=null)
		{
			int count = viewSet.count();
			MboRemote viewMbo = null ;
			String viewName="";
			for(int i=0;i<count;i++)
			{
				viewMbo=viewSet.getMbo(i);
				viewName=viewMbo.getString("objectname");
				viewList=viewList+",'"+viewName+"'";
			}
		}
		viewList=viewList+" )";
		return viewList;
	}
}
