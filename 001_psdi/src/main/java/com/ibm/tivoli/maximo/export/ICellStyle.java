/*
 * Read-only view of an exported cell's colors and bold flag.
 */
package com.ibm.tivoli.maximo.export;

public interface ICellStyle {
	
	public String getForegroundColor();
	public String getBackgroundColor();
	public boolean isBold();
	
}
