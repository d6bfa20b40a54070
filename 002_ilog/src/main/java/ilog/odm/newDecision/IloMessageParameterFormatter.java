package ilog.odm.newDecision;

import java.io.Serializable;

/**
 * <code>IloMessageParameterFormatter</code> is used 
 * to transform a value into a
 * 
 * JAVA Serializable value that can be set as a message
 * parameters.
 */
public interface  IloMessageParameterFormatter {


	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";
	
	/**
	 * An object that turns itself into a Serializable value using the given formatter.
	 */
	public interface Formattable {
		
		Serializable format(IloMessageParameterFormatter formatter);
		
	}

	
	/**
	 * @param param
	 * @return null if none
	 */
	public Serializable formatValue(Object param);


}
