/*
 * Field class for the attribute name on JSON map property and property-value records, validated
 * against MAXATTRIBUTE rows of the owning detail's object. action treats empty text, or text
 * containing + or &, as an expression. Otherwise it strips an attr$ prefix and looks the attribute
 * up in the data dictionary. Inbound property rows then unlock the date-format fields for
 * date-like types, while outbound values are rewritten with an attr$ prefix and appended to any
 * earlier value. validate blocks mapping the same attribute twice on inbound property rows.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONMapAttributeName extends MAXTableDomain {

	public FldJSONMapAttributeName(MboValue mbv) {
        super(mbv);
        // Both the relationship and the list are bound to the owner's objectname, so names resolve
        // only within the detail's object.
        setRelationship("MAXATTRIBUTE", "objectname = :&OWNER&.objectname and attributename = :attributename");
        setListCriteria("objectname = :&OWNER&.objectname");
        setListOrderBy("attributename");
	}

	public void action() throws MXException, RemoteException
    {
    	super.action();
        MboRemote mbo = getMboValue().getMbo();
        String attr = getMboValue().getString();

        String direction = null;
        // Property rows sit two levels below the mapping record; any other record type is taken as
        // three levels below.
        if (mbo.getName().equals("JSONMAPPROPS")) {
        	direction = mbo.getOwner().getOwner().getString("direction");
        } else {
        	direction = mbo.getOwner().getOwner().getOwner().getString("direction");
        }
        // Expressions skip the dictionary check. On inbound property rows the date-format fields
        // are also cleared and locked.
        if (attr.equals("") || attr.indexOf("+") > -1 || attr.indexOf("&") > -1) {
    		if (mbo.getName().equals("JSONMAPPROPS") && direction.equals("Inbound")) {
	        	mbo.setValueNull("dateformattype", 11L);
	        	mbo.setValueNull("dateformat", 11L);
	        	mbo.setFieldFlag("dateformattype", READONLY, true);
	        	mbo.setFieldFlag("dateformat", READONLY, true);
    		}
        	return;
        }
        if (attr.startsWith("attr$")) {
        	attr = attr.substring(5);
        }
        // The attr$ prefix is stripped first, so an outbound value such as 'attr$DESC' resolves to
        // attribute DESC of the owner's object.
        MboValueInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mbo.getOwner().getString("objectname")).getMboValueInfo(attr);
    	if (info == null) {
    		// An unknown name is an error only for inbound mappings. Outbound it is kept as free
    		// text, and property rows get their date formats cleared and locked.
    		if (direction.equals("Inbound")) {
	    		String params[] = new String[1];
	    		params[0] = mbo.getMboValueInfoStatic("attributename").getTitle();
	    		throw new MXApplicationException("oslc", "missingrequired", params);
    		} else {
    			if (mbo.getName().equals("JSONMAPPROPS")) {
    	        	mbo.setValueNull("dateformattype", 11L);
    	        	mbo.setValueNull("dateformat", 11L);
    	        	mbo.setFieldFlag("dateformattype", READONLY, true);
    	        	mbo.setFieldFlag("dateformat", READONLY, true);
    			}
    			return;
    		}
	    } else {
    		if (direction.equals("Inbound")) {	    	
	    		if (mbo.getName().equals("JSONMAPPROPS")) {
		    		int type = info.getTypeAsInt();
		    		// Type codes 3, 4 and 5 unlock dateformattype and default it to ISO 8601.
		    		// dateformat stays editable only if the type reads back as Custom Format;
		    		// otherwise it is cleared and locked.
		    		if (type == 3 || type == 4 || type == 5) {
		    			mbo.setFieldFlag("dateformattype", READONLY, false);
		    			mbo.setValue("dateformattype", "ISO 8601");
		    			if (mbo.getString("dateformattype").equals("Custom Format")) {
			    			mbo.setFieldFlag("dateformat", READONLY, false);
		    			} else {
				        	mbo.setValueNull("dateformat", 11L);
		    				mbo.setFieldFlag("dateformat", READONLY, true);
		    			}
		    		} else {
			        	mbo.setValueNull("dateformattype", 11L);
			        	mbo.setValueNull("dateformat", 11L);
			        	mbo.setFieldFlag("dateformattype", READONLY, true);
			        	mbo.setFieldFlag("dateformat", READONLY, true);
		    		}
	    		}
	    		
    		} else if (direction.equals("Outbound")) {
    			// Outbound, a first value just gets the prefix, and reselecting the same attribute
    			// replaces the value with 'attr$' plus the name. A different attribute is
    			// appended, so a previous value of 'total-' with a new value of QTY gives
    			// 'total-attr$QTY'.
    			if (getMboValue().getPreviousValue().isNull()) {
            		mbo.setValue(getMboValue().getName(), "attr$" + attr, 11L);            		
    			} else {
    	        	String previousAttr = getMboValue().getPreviousValue().asString();
    	        	if (previousAttr.startsWith("attr$")) {
    	        		previousAttr = previousAttr.substring(5);
    	        	}
    	          	if (attr.equals(previousAttr)) {
                		mbo.setValue(getMboValue().getName(), "attr$" + attr, 11L);
    	          	} else {
                		mbo.setValue(getMboValue().getName(), getMboValue().getPreviousValue().asString() + "attr$" + attr, 11L);
    	          	}
    			}
    		}
	    }
	}

	/**
	 * Only inbound mappings are checked for duplicates, among the JSONMAPPROPS rows. The check is
	 * skipped for a null value, an unknown object or attribute, a JSONMAPPROPVALUES record, or a
	 * null existing-attribute set. The duplicate error is raised only for interactive users.
	 */
	public void validate() throws MXException, RemoteException {
        MboValue mbv = getMboValue();
        if (mbv.isNull()) {
        	return;
        }
    	// The raw field value is looked up, so a value still carrying attr$ finds no attribute
    	// info and skips the duplicate check.
    	MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mbv.getMbo().getOwner().getString("objectname"));
    	if (msi == null) {
    		return;
    	}
        MboValueInfo info = msi.getMboValueInfo(mbv.getString());
    	if (info == null) {
    		return;
    	}
        if (!mbv.getMbo().getName().equals("JSONMAPPROPS")) return;
        Set<String> set = ((JSONMappingPropsSet)mbv.getMbo().getThisMboSet()).getExistingAttributes(mbv.getMbo());
    	if (set == null) {
    		return;
    	}
    	String direction = mbv.getMbo().getOwner().getOwner().getString("direction");
    	if (direction.equals("Outbound")) return;
    	if (set.contains(mbv.getString())) {
    		// Non-interactive sessions accept the duplicate without an error.
    		if (mbv.getMbo().getUserInfo().isInteractive()) {
    			throw new MXApplicationException("iface", "attralreadymapped");
    		}
    	}
    }
	  
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        MboValue predSyncType = getMboValue();
        MboRemote mbo  = predSyncType.getMbo();
        MboServerInterface ms = getMboValue().getMbo().getMboServer();    
        // Lists the attributes of the owner's object ordered by name; moveNext positions the set
        // on its first row.
        MboSetRemote mos = ms.getMboSet("MAXATTRIBUTE", mbo.getUserInfo());        
        SqlFormat sqlf = new SqlFormat(mos.getUserInfo(), "objectname = :1");
        sqlf.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", mbo.getOwner().getString("objectname"));
        mos.setWhere(sqlf.format());
        mos.setOrderBy("attributename asc");
        mos.moveNext(); 
        return mos;
    }
  
}
