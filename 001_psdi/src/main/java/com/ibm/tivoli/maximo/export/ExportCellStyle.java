/*
 * Mutable style holder whose setters return this, so colors and bold can be chained, as in new
 * ExportCellStyle().setBold(true).
 */
package com.ibm.tivoli.maximo.export;

public class ExportCellStyle implements ICellStyle {

	String foreColor;
	String backColor;
	/**
	 * Defaults to false, so a style is not bold unless set.
	 */
	boolean bold;
	
	public String getForegroundColor() {
		return foreColor;
	}
		
	public String getBackgroundColor() {
		return backColor;
	}

	public boolean isBold() {
		return bold;
	}
	
	public ExportCellStyle setBold(boolean b) {
		this.bold = b;
		return this;
	}
	
	public ExportCellStyle setForegroundColor(String col) {
		this.foreColor = col;
		return this;
	}

	public ExportCellStyle setBackgroundColor(String col) {
		this.backColor = col;
		return this;
	}


}
