/*
 * Supplies per-cell style values for table cells and decides which columns a style applies to.
 * When the style engine asks for a property, getJavaCustomizedProperty matches the property object
 * by identity. It converts the raw default value and routes it to a per-property hook. Each hook
 * returns that default unless a subclass overrides it, and properties without a branch go to the
 * superclass. Before a cell is styled, canStyleObject processes the column-names property, which
 * fills and caches _columnNames. It then accepts the renderer only if the renderer's column name
 * is in that list or the list is empty.
 */
package ilog.odm.studio.views.style.table;

import ilog.odm.studio.views.style.IloAbstractStyle;
import ilog.odm.studio.views.style.IloSimpleStyle;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

public class IloDefaultTableRendererStyle<T extends IloStyledTableRenderer, M> extends IloSimpleStyle<T, M> {

	public static final String	COPYRIGHT_NOTICE	= "Copyright Example Vendor 2005,2012";

	/**
	 * Column filter, built once by ensureColumnNames and reused for every later cell. It stays
	 * null until the column-names property is first processed; an empty list means every column
	 * matches.
	 */
	private List<String>	_columnNames	= null;

	public IloDefaultTableRendererStyle(IloStyleTemplate<T> type) {
		super(type);
	}

	public IloDefaultTableRendererStyle(IloStyleTemplate<T> type, String[] tokens) {
		super(type, tokens);
	}

	public static final String	DEFAULT_TABLE_RENDERER_TYPE	= "DefaultTableRenderer";

	public static final IloStyleProperty STYLING_PROPERTY_COLOR_SELETED_BACKGROUND;
	public static final IloStyleProperty STYLING_PROPERTY_COLOR_SELETED_FOREGROUND;
	public static final IloStyleProperty STYLING_PROPERTY_COLUMN_NAMES;
	public static final IloStyleProperty STYLING_PROPERTY_CELL_TEXT;
	public static final IloStyleProperty STYLING_PROPERTY_TABLE_CELL_RENDERER;
	public static final IloStyleProperty STYLING_PROPERTY_ROW_HEIGHT;	
	
	static {
		STYLING_PROPERTY_COLOR_SELETED_BACKGROUND	= new IloStyleProperty(
				"selectedBackgroundColor", Color.class);
		STYLING_PROPERTY_COLOR_SELETED_FOREGROUND	= new IloStyleProperty(
				"selectedForegroundColor", Color.class);
		STYLING_PROPERTY_COLUMN_NAMES				= new IloStyleProperty("columnNames",
				String.class);
		STYLING_PROPERTY_CELL_TEXT					= new IloStyleProperty("cellText",
				String.class);
		STYLING_PROPERTY_TABLE_CELL_RENDERER		= new IloStyleProperty(
				"tableCellRenderer", TableCellRenderer.class);
		STYLING_PROPERTY_ROW_HEIGHT					= new IloStyleProperty(
				"rowHeight", Integer.class);
		
		// Of the properties declared here, only row height is marked on demand.
		STYLING_PROPERTY_ROW_HEIGHT.setOnDemand(true);
	}

	protected Object getJavaCustomizedProperty(
													IloStyleProperty property,
													T renderer,
													M modelObject,
													Object defaultValue) {
		// Properties are compared with ==, so only the shared static instances match. Each branch
		// converts the raw default to the hook's parameter type before calling it.
		if (property == STYLING_PROPERTY_COLOR_BACKGROUND) {
			return getTableCellBackground(modelObject, getColor(defaultValue));
		} else if (property == STYLING_PROPERTY_COLOR_FOREGROUND) {
			return getTableCellForeground(modelObject, getColor(defaultValue));

		} else if (property == STYLING_PROPERTY_PAINT_BACKGROUND) {
			return getTableCellBackgroundPaint(modelObject, getPaint(defaultValue));
		}
		else if (property == STYLING_PROPERTY_COLOR_FRAME) {
			return getTableCellBorderColor(modelObject, getColor(defaultValue));
		} else if (property == STYLING_PROPERTY_FRAME_STROKE) {
			return getTableCellBorderStroke(modelObject, getStroke(defaultValue));
		} else if (property == STYLING_PROPERTY_TOOLTIP) {
			return getTableCellTooltipText(modelObject, getAsString(defaultValue));
		} else if (property == STYLING_PROPERTY_COLOR_SELETED_BACKGROUND) {
			return getTableCellSelectedBackground(modelObject, getColor(defaultValue));
		} else if (property == STYLING_PROPERTY_COLOR_SELETED_FOREGROUND) {
			return getTableCellSelectedForeground(modelObject, getColor(defaultValue));
		} else if (property == STYLING_PROPERTY_CELL_TEXT) {
			return getTableCellText(modelObject, getAsString(defaultValue));
		}else if (property == STYLING_PROPERTY_ICON) {
			return getTableCellIcon(modelObject, (Icon) getImageIcon(defaultValue));
		} else if (property == STYLING_PROPERTY_COLUMN_NAMES) {
			// Once the list is cached it is returned as is and getTableColumnNames is no longer
			// called. On the first call, ensureColumnNames fills the cache before the hook sees
			// it, and matchColumn reads that cached list rather than the hook's return value.
			return _columnNames == null ? 
							getTableColumnNames(modelObject, ensureColumnNames(defaultValue))
							: _columnNames	;
		} else if (property == STYLING_PROPERTY_TABLE_CELL_RENDERER){
			// The default is cast straight to Component, so a default of another type throws
			// ClassCastException. By default the hook hands the component back unchanged.
			return getTableCellRendererComponent(renderer, modelObject, (Component)defaultValue);
		} else if (property == STYLING_PROPERTY_ROW_HEIGHT){
			// -1 is passed to getAsInt as the fallback height.
			return getTableRowHeight(renderer, modelObject, getAsInt(defaultValue, -1));
		} 
		return super.getJavaCustomizedProperty(property, renderer, modelObject, defaultValue);
	}

	/**
	 * The superclass check runs first, so a rejected object never triggers column-name processing.
	 * A null renderer passes without a column check; any other renderer is cast to
	 * IloStyledTableRenderer so that its column name can be read.
	 */
	protected boolean canStyleObject(Object renderer, Object modelObject, IloStyleContext context) {
		if (!super.canStyleObject(renderer, modelObject, context)){
			return false;
		}
		processProperty((T)renderer, (M)modelObject, STYLING_PROPERTY_COLUMN_NAMES, context);
		return renderer == null || matchColumn((T)renderer, ((IloStyledTableRenderer)renderer).getColumnName());
	}
	
	/**
	 * Example: with [Name, Price], a cell in column Price matches and one in Qty does not; with an
	 * empty list every column matches. This needs _columnNames to be filled, which canStyleObject
	 * does first.
	 */
	protected boolean matchColumn(T renderer, String columnName){
		return (_columnNames.isEmpty() || _columnNames.contains(columnName));
	}
	
	// Accepts a comma-separated string, a string array or a list of names.
	private List<String> ensureColumnNames(Object defaultValue) {
		if (_columnNames != null){
			return _columnNames;
		}
		// Example: "Name,Price" gives [Name, Price]. Tokens are not trimmed, so in "Name, Price"
		// the second name keeps its leading space, and StringTokenizer drops the empty token in
		// "a,,b".
		if (defaultValue instanceof String){
			_columnNames = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer((String)defaultValue, ",");
			while (st.hasMoreTokens()) {
				_columnNames.add(st.nextToken());
			}
		} else if (defaultValue instanceof String[]){
			String[] array = (String[])defaultValue;
			_columnNames = new ArrayList<String>(array.length);
			for (String string : array) {
				_columnNames.add(string);
			}
		} else if (defaultValue instanceof List<?>){
			// The caller's list is copied, so later changes to it do not affect the filter;
			// element types are not checked.
			_columnNames = new ArrayList<String>((List)defaultValue);
		} else {
			// Null or any other type yields an empty list, which matchColumn treats as matching
			// every column.
			_columnNames = new ArrayList<String>();
		}
		return _columnNames;
	}

	/**
	 * Hook for the unselected background. Like every getTableCell hook below, it returns
	 * getDefaultValue of its argument and ignores the model object, so varying a value per row
	 * means overriding the hook.
	 */
	public Color getTableCellBackground(M modelObject, Color defaultColor) {
		return getDefaultValue(defaultColor);
	}

	public Color getTableCellForeground(M modelObject, Color defaultColor) {
		return getDefaultValue(defaultColor);
	}

	public Paint getTableCellBackgroundPaint(M modelObject, Paint defaultColor) {
		return getDefaultValue(defaultColor);
	}

	public Color getTableCellBorderColor(M modelObject, Color defaultColor) {
		return getDefaultValue(defaultColor);
	}

	public Stroke getTableCellBorderStroke(M modelObject, Stroke defaultStroke) {
		return getDefaultValue(defaultStroke);

	}

	public Object getTableCellTooltipText(M modelObject, String defaultTooltip) {
		return getDefaultValue(defaultTooltip);
	}
	/**
	 * Stores an expression string as the tooltip style property rather than a fixed text.
	 */
	public void setTableCellTooltipTextExpression(String expression){
		setStyleProperty(IloAbstractStyle.STYLING_PROPERTY_TOOLTIP, expression);
	}

	public Color getTableCellSelectedBackground(M modelObject,
			Color defaultColor) {
		return getDefaultValue(defaultColor);
	}

	public List<String> getTableColumnNames(M modelObject, List<String> defaultColumnNames) {
		return getDefaultValue(defaultColumnNames);
	}
	
	public Color getTableCellSelectedForeground(M modelObject,
			Color defaultColor) {
		return getDefaultValue(defaultColor);
	}

	public String getTableCellText(M modelObject, String defaultText) {
		return getDefaultValue(defaultText);
	}

	public Icon getTableCellIcon(M modelObject, Icon icon) {
		return getDefaultValue(icon);
	}
	/**
	 * When the returned component differs from the incoming one, the template's setStyleProperty
	 * passes it to setRendererComponent, which swaps the renderer's component.
	 */
	protected Component getTableCellRendererComponent(T renderer, M modelObject, Component component){
		return component;
	}

	/**
	 * Returns the incoming height unchanged.
	 */
	protected int getTableRowHeight(T renderer, M modelObject, int defaultHeight){
		return defaultHeight;
	}
}
