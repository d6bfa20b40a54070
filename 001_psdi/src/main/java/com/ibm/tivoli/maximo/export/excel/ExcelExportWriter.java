/*
 * Writes exported rows into a single-sheet Excel workbook that is built in memory and written to
 * the stream only in endDocument. beginDocument creates the workbook, the sheet and the shared
 * number and date styles. emitCell picks among those styles by Java value type and Maximo type
 * code. beginRow and endRow move through the rows, and endDocument auto-sizes every column that
 * received a cell before writing. Of a supplied cell style, only the bold flag is used, through
 * cached bold copies of the shared styles.
 */
package com.ibm.tivoli.maximo.export.excel;

import com.ibm.tivoli.maximo.export.ICellStyle;
import com.ibm.tivoli.maximo.export.IExportContext;
import com.ibm.tivoli.maximo.export.IExportWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;

import psdi.mbo.MboConstants;

public class ExcelExportWriter implements IExportWriter {

	HSSFWorkbook workbook;
	HSSFSheet sheet;
	HSSFCellStyle dateTimeStyle;
	HSSFCellStyle dateStyle;
	HSSFCellStyle durationStyle;
	HSSFCellStyle currencyStyle;
	HSSFCellStyle intStyle;
	HSSFFont boldFont;
	/**
	 * Maps each base style to its bold copy. It is cleared for each document, since styles belong
	 * to one workbook.
	 */
	private Map<CellStyle, CellStyle> boldStyles = new HashMap<CellStyle, CellStyle>();

	org.apache.poi.ss.usermodel.Row row;
	int curRow = 0;
	private OutputStream out;
	
	/**
	 * One past the highest cell position seen, which sets how many columns are auto-sized.
	 * Positions 0 and 4 give 5.
	 */
	int cells = 0;

	@Override
	public void beginDocument(String sheetName, OutputStream out) {
		this.out = out;
		workbook = new HSSFWorkbook();
		boldStyles.clear();
		sheet = workbook.createSheet(sheetName != null ? sheetName : "Sheet 1");
		boldFont = workbook.createFont();
		boldFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		// TODO: use IExportContext to get user locale (for now, assumes US English localisation)
		dateTimeStyle = workbook.createCellStyle();
		dateTimeStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));

		dateStyle = workbook.createCellStyle();
		dateStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy"));
		
		// built-in format 20 is "h:mm"
		durationStyle = workbook.createCellStyle();
		durationStyle.setDataFormat((short) 20);
		
		// built-in format 8 is the red negative currency format
		currencyStyle = workbook.createCellStyle();
		currencyStyle.setDataFormat((short) 8);
		
		intStyle = workbook.createCellStyle();
		intStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("0"));
		
	}

	@Override
	public void endDocument() {
		try {
			for (int i = 0; i < cells; i++) {
				sheet.autoSizeColumn(i);
			}
			// The stream is flushed but not closed; write errors are printed and passed on to
			// the caller.
			workbook.write(this.out);
			this.out.flush();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			throw new RuntimeException(ioe);
		}
	}

		
	@Override
	public void beginRow() {
		// A row must be begun before emitCell, which writes into this row.
		row = sheet.createRow(curRow);
	}

	@Override
	public void endRow() {
		curRow++;
	}

	@Override
	public void emitCell(int cellPos, Object val, int maxType, ICellStyle style, IExportContext context) {
		cells = Math.max(cells, cellPos + 1);
		// The cell is created before the null check, so a null value still leaves an empty cell in
		// place.
		org.apache.poi.ss.usermodel.Cell cell = row.createCell(cellPos);

		if (val == null) {
			return;
		} else if (val instanceof Long) {
			cell.setCellValue(((Long) val).longValue());
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			cell.setCellStyle(intStyle);
		} else if (val instanceof Integer) {
			cell.setCellValue(((Integer) val).intValue());
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			cell.setCellStyle(intStyle);
		} else if (val instanceof Float) {
			// Floats get no number format, unlike whole numbers.
			cell.setCellValue(((Float) val).floatValue());
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
		} else if (val instanceof String) {
			cell.setCellValue((String) val);
			cell.setCellType(Cell.CELL_TYPE_STRING);
		} else if (val instanceof Double) {
			cell.setCellValue((double) ((Double) val));
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			// For example, 1.5 hours is stored as 0.0625 days and shown as 1:30.
			if ( maxType == MboConstants.DURATION) {
				// durations are held in hours, Excel time values in days
				cell.setCellValue(((Double) val).doubleValue() / 24);
				cell.setCellStyle(durationStyle);
			}
			else if ( maxType == 11) // amount
				cell.setCellStyle(currencyStyle);
		} else if (val instanceof Boolean) {
			cell.setCellValue((boolean) ((Boolean) val));
			cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
		} else if (val instanceof Date) {
			cell.setCellValue((Date) val);
			// Date-only fields get the date format, and any other type code gets date and time.
			if ( maxType == MboConstants.DATE)
				cell.setCellStyle(dateStyle);
			else
				cell.setCellStyle(dateTimeStyle);
		} else {
			// The cell stays empty, but a bold style is still applied below.
			context.log("Unsupported Excel Serialization: " + maxType + "; "+val.getClass().getName());
		}
		if ( style != null )
			applyCellStyle(cell, style);
	}
	
	private void applyCellStyle(org.apache.poi.ss.usermodel.Cell cell, ICellStyle style)
	{
		// Colors are not read here, and nothing changes unless the style is bold.
		if ( style == null || cell == null || !style.isBold() )
			return;
		CellStyle st = null;
		// A bold copy is made once per shared style, so that shared styles from beginDocument are
		// not changed for every other cell using them.
		if ( cell.getCellStyle() != null ) {
			st = boldStyles.get(cell.getCellStyle());
			if ( st == null ) {
				st = workbook.createCellStyle();
				st.cloneStyleFrom(cell.getCellStyle());  // copy the current style before changing it
				st.setFont(boldFont);
				boldStyles.put(cell.getCellStyle(), st);
			}
		}
		cell.setCellStyle(st);
	}

}
