/*
 * Plain holder for four classification strings: structure id, classification id, description and
 * parent.
 */
package cpc.app.virtual;

public class CustClsificationTmpObj {
	
	/**
	 * Every field starts as an empty string rather than null, but the setters store whatever they
	 * are given, null included.
	 */
	private String classstructureid = "";
	private String classificationid = "";
	private String clsIficationDesc = "";
	private String parent = "";


	public String getClassstructureid() {
		return classstructureid;
	}
	public String getClassificationid() {
		return classificationid;
	}
	public String getClsIficationDesc() {
		return clsIficationDesc;
	}
	public String getParent() {
		return parent;
	}
	public void setClassstructureid(String classstructureid) {
		this.classstructureid = classstructureid;
	}
	public void setClassificationid(String classificationid) {
		this.classificationid = classificationid;
	}
	public void setClsIficationDesc(String clsIficationDesc) {
		this.clsIficationDesc = clsIficationDesc;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}


}
