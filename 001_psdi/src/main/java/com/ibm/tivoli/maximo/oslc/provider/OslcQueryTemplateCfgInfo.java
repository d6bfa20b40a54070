/*
 * Mutable value object for one query template attribute's settings: the attribute name, sort and
 * search flags, select and sort positions, sort direction and visibility. Every field is boxed, so
 * any of them may be null. Nothing is validated or derived: each getter returns exactly what the
 * constructor or a setter stored.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import psdi.util.MXException;

/**
 * This is the OSLC Query Template Configuration
 * 
 */
public class OslcQueryTemplateCfgInfo {

    private String selectattrname;
    private Boolean sortbyon;
    private Boolean searchable;
    /**
     * Position in the select list; no range or uniqueness rule is enforced here.
     */
    private Integer selectorder;
    /**
     * Position among sort attributes; the class does not tie it to sortbyon.
     */
    private Integer sortbyorder;
    private Boolean ascending;
    private Boolean visible;  

    /**
     * Constructor
     * 
     * @throws MXException
     */
    public OslcQueryTemplateCfgInfo(String selectattrname, Boolean sortbyon, Boolean searchable, Integer selectorder,
            Integer sortbyorder, Boolean ascending, Boolean visible) throws MXException {
        
        // Arguments are stored as given, with no null or range checks.
        this.selectattrname = selectattrname;
        this.sortbyon = sortbyon;
        this.searchable = searchable;
        this.selectorder = selectorder;
        this.sortbyorder = sortbyorder;
        this.ascending = ascending;
        this.visible = visible;        
    }

    /**
     * Get the selected attribute name
     * 
     * @return String attribute name
     */
    public String getAttibuteName() {
        return selectattrname;
    }
    
    /**
     * Writes the same selectattrname field that getAttibuteName reads.
     */
    public void setAttibuteName(String selectattrname) {
        this.selectattrname = selectattrname;
    }
    
    public Boolean getSortbyon() {
        return sortbyon;
    }
    
    public void setSortbyon(Boolean sortbyon) {
        this.sortbyon = sortbyon;
    }

    public Boolean getSearchable() {
        return searchable;
    }
    
    public void setSearchable(Boolean searchable) {
        this.searchable = searchable;
    }
    
    public Integer getSelectorder() {
        return selectorder;
    }
    
    public void setSelectorder(Integer selectorder) {
        this.selectorder = selectorder;
    }   
    
    public Integer getSortbyorder() {
        return sortbyorder;
    }
    
    public void setSortbyorder(Integer sortbyorder) {
        this.sortbyorder = sortbyorder;
    }  
    
    public Boolean getAscending(){
    	return ascending;
    }
    
    public void setAscending(Boolean ascending){
    	this.ascending = ascending;
    }
    
    public Boolean getVisible() {
        return visible;
    }
    
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
    
}
