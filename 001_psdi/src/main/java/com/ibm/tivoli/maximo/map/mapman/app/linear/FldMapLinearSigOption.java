/*
 * Field domain that checks OPTIONNAME against SIGOPTION rows with a matching optionname and copies
 * optionname back into OPTIONNAME on lookup.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldMapLinearSigOption extends MAXTableDomain
{
	 public FldMapLinearSigOption(MboValue mbv)
	 {
		 super(mbv);
         setRelationship("SIGOPTION", "optionname=:OPTIONNAME");
         setLookupKeyMapInOrder(new String []{
        		 "OPTIONNAME"
         }, new String []{
        		 "optionname"
         });
	 }

}
