/*
 * Validates the product code field against WEATHERPRODUCT rows whose productcode matches the
 * entered value, through the table-domain relationship.
 */
package com.ibm.tivoli.maximo.weather.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWeatherProductCode extends psdi.mbo.MAXTableDomain {
    public FldWeatherProductCode(MboValue mbv) throws MXException {
        super(mbv);
        setRelationship("WEATHERPRODUCT", "productcode=:productcode");
    }    
}
