/*
 * Carries one subunit record as plain string fields. Each field can be written through its own
 * getter/setter pair or by attribute name through setValue. Fields start as empty strings and
 * quantity starts as "0", so a value is null only if a caller passes null.
 */
package cpc.app.virtual;

public class CustSubunitTmpObj {

    private String classificationid = "";
    private String assetnum = "";
    private String subunit = "";
    private String subunitdesc = "";
    private String mi = "";
    private String midesc = "";
    private String itemnum = "";
    private String itemdesc = "";
    /**
     * Quantity is stored as text; the default "0" is a string, not a number.
     */
    private String quantity = "0";

    public CustSubunitTmpObj() {

    }

    /**
     * The accessor pair is spelled getClsificationid/setClsificationid, yet it reads and writes
     * the classificationid field.
     */
    public String getClsificationid() {
        return this.classificationid;
    }

    public void setClsificationid(String value) {
        this.classificationid = value;
    }

    public String getSubunit() {
        return this.subunit;
    }

    public void setSubunit(String value) {
        this.subunit = value;
    }

    public String getSubunitdesc() {
        return this.subunitdesc;
    }

    public void setSubunitdesc(String value) {
        this.subunitdesc = value;
    }

    public String getMi() {
        return this.mi;
    }

    public void setMi(String value) {
        this.mi = value;
    }

    public String getMidesc() {
        return this.midesc;
    }

    public void setMidesc(String value) {
        this.midesc = value;
    }

    public String getItemnum() {
        return this.itemnum;
    }

    public void setItemnum(String value) {
        this.itemnum = value;
    }

    public String getItemdesc() {
        return this.itemdesc;
    }

    public void setItemdesc(String value) {
        this.itemdesc = value;
    }

    public String getQuantity() {
        return this.quantity;
    }

    public void setQuantity(String value) {
        this.quantity = value;
    }

    public String getAssetnum() {
        return this.assetnum;
    }

    public void setAssetnum(String value) {
        this.assetnum = value;
    }

    /**
     * Field names are matched case-insensitively, so "ITEMNUM" and "itemnum" both set itemnum. A
     * name that matches none of the nine fields is ignored without an error. The tests are
     * separate, but at most one can match because the names all differ.
     */
    public void setValue(String fieldName, String value) {
        if ("classificationid".equalsIgnoreCase(fieldName)) {
            this.classificationid = value;
        }
        if ("subunit".equalsIgnoreCase(fieldName)) {
            this.subunit = value;
        }
        if ("subunitdesc".equalsIgnoreCase(fieldName)) {
            this.subunitdesc = value;
        }
        if ("mi".equalsIgnoreCase(fieldName)) {
            this.mi = value;
        }
        if ("midesc".equalsIgnoreCase(fieldName)) {
            this.midesc = value;
        }
        if ("itemnum".equalsIgnoreCase(fieldName)) {
            this.itemnum = value;
        }
        if ("itemdesc".equalsIgnoreCase(fieldName)) {
            this.itemdesc = value;
        }
        if ("quantity".equalsIgnoreCase(fieldName)) {
            this.quantity = value;
        }
        if ("assetnum".equalsIgnoreCase(fieldName)) {
            this.assetnum = value;
        }
    }
}
