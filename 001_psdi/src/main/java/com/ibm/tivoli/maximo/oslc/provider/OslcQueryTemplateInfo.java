/*
 * Holds one query template's settings (name, page size, description, public flag, role, owner) and
 * builds attribute lists one entry at a time. Each list can be turned into a comma-separated
 * clause. The select, order-by and search getters compute their clause once through
 * calculateClause and cache it. calculateClause builds an ordered JSON tree, nesting starred
 * dotted paths through addAttributes, and getAttributesClause turns that tree back into text.
 * hasPermission grants access from the public flag, the owner and the role.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.OrderedJSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.security.RoleCache;
import psdi.util.MXException;

public class OslcQueryTemplateInfo {
	private String templatename, pagesize, description;
	private List<String> selectAttrList=null;
	private List<String> orderbyAttrList=null;
	private List<String> searchAttrList=null;
	private List<String> visibleAttrList=null;
	private String selectclause=null;
	private String orderbyclause=null;
	private String searchattr=null;
	private boolean ispublic=false;
	private String role;
	private String owner;
	private String searchattributes=null;
	private String tlattribute=null;
	
	public OslcQueryTemplateInfo(String templatename,String pagesize, String description,boolean ispublic,String role, String owner)throws MXException{
		this.templatename=templatename;
		this.pagesize=pagesize;
		this.description=description;
		this.ispublic=ispublic;
		this.role=role;
		this.owner=owner;
	}
	
	public OslcQueryTemplateInfo(String templatename,String pagesize, String description,boolean ispublic,String role, String owner, String searchattributes, String tlattribute)throws MXException{
		this.templatename=templatename;
		this.pagesize=pagesize;
		this.description=description;
		this.ispublic=ispublic;
		this.role=role;
		this.owner=owner;
		this.searchattributes=searchattributes;
		this.tlattribute=tlattribute;
	}

	public String getTemplatename() {
		return templatename;
	}
	
	public String getOwner() {
		return owner;
	}

	public String getPagesize(){
		return this.pagesize;
	}
	
	public boolean isPublic(){
		return ispublic;
	}
	
	public String getRole(){
		return role;
	}	
	
	public String getSearchAttributes(){
		return searchattributes;
	}
	
	public String getTlattribute(){
		return tlattribute;
	}
	
	/**
	 * Public templates, and templates with no owner, are open to everyone when role is null;
	 * otherwise only users of that role, as RoleCache reports, get access. A private template with
	 * an owner matches only when personid equals the owner, so a null personid gives false.
	 */
	public boolean hasPermission(String personid){
		if(isPublic() || owner==null){
			if (role == null) {
				return true;
			}	
			return RoleCache.getInstance().getRoleInfo(role).hasUser(personid);
		}else{
			if(owner!=null && owner.equals(personid))
				return true;
			else
				return false;
		}
		
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Appends rather than replaces, creating the list on first use; duplicates stay in the list,
	 * although calculateClause collapses identical plain names into one key.
	 */
	public void setSelectAttrList(String selectAttr){
		if(selectAttrList==null){
			selectAttrList= new ArrayList<String>();
		}
		selectAttrList.add(selectAttr);
	}
	
	public void setOrderByAttrList(String selectAttr){
		if(orderbyAttrList==null){
			orderbyAttrList= new ArrayList<String>();
		}
		orderbyAttrList.add(selectAttr);
	}
	
	public void setSearchAttrList(String selectAttr){
		if(searchAttrList==null){
			searchAttrList= new ArrayList<String>();
		}
		searchAttrList.add(selectAttr);
	}
	
	public void setVisibleList(String visibleAttr){
		if(visibleAttrList==null){
			visibleAttrList= new ArrayList<String>();
		}
		visibleAttrList.add(visibleAttr);
	}
	
	/**
	 * The first non-null result is cached, so attributes added later do not change it; while the
	 * list is still null the result stays null and is computed again on the next call.
	 */
	public String getSelectClause() {
		if(selectclause==null){
			selectclause = calculateClause(selectAttrList);	
		}
		return selectclause;
	}
	
	public String getOrderbyClause() {
		if(orderbyclause==null){
			orderbyclause = calculateClause(orderbyAttrList);	
		}
		return orderbyclause;
	}
	
	public String getSearchAttr() {
		if(searchattr==null){
			searchattr = calculateClause(searchAttrList);		
		}
		return searchattr;
	}
	
	public List<String> getVisibleList() {
		return visibleAttrList;
	}

	public List<String> getSelectAttrList() {
		return selectAttrList;
	}
	
	public List<String> getOrderbyAttrList() {
		return orderbyAttrList;
	}
	
	public List<String> getSearchAttrList() {
		return searchAttrList;
	}
	
	/**
	 * Example: ["assetnum", "location.description*"] gives "assetnum,location{description}": the
	 * "*" is stripped and the dotted path is nested. A starred entry needs at least one dot,
	 * because addAttributes reads parsePath[1]. The method returns null when the list is null or
	 * when building throws RemoteException or MXException.
	 */
	public String calculateClause(List<String> attrList){
		if(attrList !=null){
			try{
			OrderedJSONObject oobj= new OrderedJSONObject();
			for(String attr:attrList){
				if(attr.endsWith("*")){
					attr =  attr.substring(0, attr.length()-1);
					addAttributes(attr,attr,oobj);
				}else{
					oobj.put(attr, attr);
				}
			}
			String clause=getAttributesClause(oobj);
			// '$' is turned into '.' only after nesting, so it never splits a path; "a$b" comes
			// out as "a.b".
			if(clause.contains("$")){
				clause=clause.replaceAll("\\$", ".");
			}
			
			return clause;
			}catch(RemoteException | MXException e){
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	  /**
	   * Recurses one dotted step at a time. The first segment names a child object in oobj; with
	   * two segments the second is stored as a leaf, and otherwise the remaining segments are
	   * re-joined and handled inside that child. Example: "a.b.c" becomes a{b{c}}.
	   */
	  public void addAttributes(String xattr, String curxattr, OrderedJSONObject oobj) throws RemoteException, MXException {
	        String[] parsePath = curxattr.split("\\.");
	        // A plain string already stored under this key is replaced by a new child object, so
	        // ["location", "location.description*"] yields "location{description}".
	        OrderedJSONObject suboobj = oobj.get(parsePath[0]) instanceof OrderedJSONObject ? (OrderedJSONObject) oobj.get(parsePath[0]) : null;
	        if (suboobj == null) {
	           suboobj = new OrderedJSONObject();
	           oobj.put(parsePath[0], suboobj);
	       
	        }
	                
	        
	    	if (parsePath.length == 2){
	            //hit the base case, add the attribute to the subobject
	                    suboobj.put( parsePath[1], parsePath[1]);
	                    
	           
	        }else {
	            curxattr = new String(parsePath[1]);
	            for(int i=2; i < parsePath.length; i++)
	            {
	                curxattr = curxattr + "." + parsePath[i];
	            }
	                       
	            addAttributes( xattr, curxattr, suboobj);       
	        }
	    }

	    /**
	     * Walks the keys in insertion order. It writes string values as they are and child objects
	     * as key{...}, built recursively, with commas between entries; an empty object yields "".
	     */
	    public String getAttributesClause(OrderedJSONObject oobj) throws RemoteException, MXException {
	        StringBuilder strb = new StringBuilder();
	        Iterator <String>itr=oobj.getOrder();
	        while(itr.hasNext()){
	        	String key= itr.next();
	            if (oobj.get(key) instanceof String)
	            {
	                String value = (String) oobj.get(key);
	                strb.append(value).append(",");
	            }
	            else
	            {
	                OrderedJSONObject value = (OrderedJSONObject) oobj.get(key);
	                strb.append(key);
	                strb.append("{").append(getAttributesClause(value)).append("}").append(",");
	            }
	        }
	        // Drops the single trailing comma left after the last entry.
	        if(strb.toString().endsWith(",")){
	        	return strb.toString().substring(0, strb.length()-1);
	        }else
	        	return strb.toString();
	    }
    
}
