/*
 * Field domain that works like the OPTIONNAME domain but binds LINEARLAYEROPTIONNAME to
 * SIGOPTION.optionname, so lookups and validation use that field instead.
 */
package com.ibm.tivoli.maximo.map.mapman.app.linear;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldMapManagerLinearSigOption extends MAXTableDomain
{
	 public FldMapManagerLinearSigOption(MboValue mbv)
	 {
		 super(mbv);
         setRelationship("SIGOPTION", "optionname=:LINEARLAYEROPTIONNAME");
         setLookupKeyMapInOrder(new String []{
        		 "LINEARLAYEROPTIONNAME"
         }, new String []{
        		 "optionname"
         });
	 }

}
