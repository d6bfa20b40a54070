package com.ibm.tivoli.maximo.oilandgas.plusgstdact;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * General field for Standard Action
 * 
 * 
 */
public class PlusGFldBasicStdActNum extends MAXTableDomain {

	/**
	 * This attribute from Field
	 *
	 */
	String thisAttr = getMboValue().getAttributeName();

	/**
	 * Constructor for Basic STD ACT
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldBasicStdActNum(MboValue mbv) throws MXException {
		super(mbv);
		
	    // thisAttr is set by its initializer after super(mbv) returns, so it already names this
	    // field when the relationship and key map are built.
	    setRelationship("PLUSGSTDACT", "stdactnum = :" + thisAttr);
        String as[] = { thisAttr,"plusgstdactid" };
        // The two arrays pair up by position: stdactnum with this field and plusgstdactid with
        // plusgstdactid, so both must keep the same order.
        setLookupKeyMapInOrder(new String[] { "stdactnum", "plusgstdactid" }, as);
		
		
	}

}
