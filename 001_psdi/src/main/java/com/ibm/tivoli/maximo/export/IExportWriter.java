/*
 * Streams a table: beginDocument, then beginRow, emitCell calls and endRow for each row, then
 * endDocument.
 */
package com.ibm.tivoli.maximo.export;

import java.io.OutputStream;

public interface IExportWriter {
	public void beginDocument(String hint, OutputStream all);
	public void endDocument();	
	public void beginRow();
	public void endRow();
	public void emitCell(int pos, Object val, int maxType, ICellStyle cellStyle,IExportContext context);
}
