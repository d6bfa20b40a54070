/*
 * Plain holder for one failure list entry read from a spreadsheet. NewImportListByExcel receives
 * these, grouped by parent failure code, and stages each one as a child row under an import row.
 * Every field starts empty rather than null.
 */
package cpc.app.virtual;

public class CustFailureListTmpObj  
{
	private String failurelist="";
	private String failurecode="";
	private String parent="";
	private String type="";
	private String orgid = "";
	private String description="";
	private String f_level="";
	private String f_longdesc="";
	private String f_type="";
	private String f_example="";
	
	
	
	public String getFailurelist() {
		return failurelist;
	}

	public void setFailurelist(String Failurelist) {
		this.failurelist = Failurelist;
	}

	public String getFailurecode() {
		return failurecode;
	}

	public void setFailurecode(String failurecode) {
		this.failurecode = failurecode;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getType() {
		return type;
	}

	public void setType(String Type) {
		this.type = Type;
	}

	public String getFLevel() {
		return f_level;
	}

	public void setFLevel(String f_level) {
		this.f_level = f_level;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFLongdesc() {
		return f_longdesc;
	}

	public void setFLongdesc(String f_longdesc) {
		this.f_longdesc = f_longdesc;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	/**
	 * NewImportListByExcel copies this value into each staged child row, along with
	 * getFailurecode, getDescription and getFExample. The other fields are not read there.
	 */
	public String getFType() {
		return f_type;
	}

	public void setFType(String f_type) {
		this.f_type = f_type;
	}

	public String getFExample() {
		return f_example;
	}

	public void setFExample(String f_example) {
		this.f_example = f_example;
	}

	
	/**
	 * sets the field whose name matches fieldName (case-insensitive)
	 * 
	 * @param fieldName
	 * @param value
	 */
	public void setValue(String fieldName, String value)
	{	
		// Each name is compared without regard to case, so F_TYPE and f_type both set f_type, and
		// an unknown name changes nothing. The checks are separate ifs, but the names all differ,
		// so at most one field is set per call.
		if("failurelist".equalsIgnoreCase(fieldName))
			this.failurelist = value;
		
		if("failurecode".equalsIgnoreCase(fieldName))
			this.failurecode = value;
		
		if("parent".equalsIgnoreCase(fieldName))
			this.parent = value;
		
		if("type".equalsIgnoreCase(fieldName))
			this.type = value;
		
		if("orgid".equalsIgnoreCase(fieldName))
			this.orgid = value;
		
		if("description".equalsIgnoreCase(fieldName))
			this.description = value;
		
		if("f_level".equalsIgnoreCase(fieldName))
			this.f_level = value;
		
		if("f_longdesc".equalsIgnoreCase(fieldName))
			this.f_longdesc = value;
		
		if("f_type".equalsIgnoreCase(fieldName))
			this.f_type = value;
		
		if("f_example".equalsIgnoreCase(fieldName))
			this.f_example = value;
		
	}

}
