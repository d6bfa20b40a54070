package cpc.app.virtual;

/**
 * Plain holder for one asset attribute of a classification's specification. The text fields start
 * as empty strings.
 */
public class CustAssetAttrTmpObj {

	private String assetattrid = "";
	private String description = "";
	private String datatype = "";
	private String measureunitid = "";
	private String domainid = "";
	private String classstructureid = "";
	private Integer assetattributeid = 0;

	public String getAssetattrid() {
		return assetattrid;
	}
	public String getDescription() {
		return description;
	}
	public String getDatatype() {
		return datatype;
	}
	public String getMeasureunitid() {
		return measureunitid;
	}
	public String getDomainid() {
		return domainid;
	}
	public String getClassstructureid() {
		return classstructureid;
	}
	public Integer getAssetattributeid() {
		return assetattributeid;
	}
	public void setAssetattrid(String assetattrid) {
		this.assetattrid = assetattrid;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public void setMeasureunitid(String measureunitid) {
		this.measureunitid = measureunitid;
	}
	public void setDomainid(String domainid) {
		this.domainid = domainid;
	}
	public void setAssetattributeid(Integer assetattributeid) {
		this.assetattributeid = assetattributeid;
	}

}
