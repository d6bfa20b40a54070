package com.ibm.tivoli.maximo.util;

public class NumberUtil {
	/**
	 * If parsing fails, returns defVal,
	 * otherwise returns the parsed value.
	 * @param num
	 * @param defVal
	 * @return
	 */
	public static int toInt(String num, int defVal){
		try{
			return Integer.parseInt(num);
		}catch(Throwable t){
			return defVal;
		}
		
	}

}
