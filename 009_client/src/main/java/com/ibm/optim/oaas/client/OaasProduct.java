package com.ibm.optim.oaas.client;

/**
 * The OaasProduct class provides information about the product.
 * 
 * 
 **/
public class OaasProduct {

	public static final String SHORT_COPYRIGHT_STRING = "Copyright Example Vendor 2015";  
	
}
