/*
 * Describes the table-renderer style type: it lists the properties the type exposes, creates
 * IloDefaultTableRendererStyle instances, and applies resolved property values to an
 * IloStyledTableRenderer. setStyleProperty dispatches on the property object and forwards to small
 * setters, which call the renderer's package-level setRenderer methods. The colour setters read
 * the selection flag that the renderer records during each styled render call. As a result, normal
 * and selected colours never both take effect on the same cell.
 */
package ilog.odm.studio.views.style.table;

import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

public class IloDefaultTableRendererStyleTemplate<T extends IloStyledTableRenderer> extends IloStyleTemplate<T> {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public IloDefaultTableRendererStyleTemplate(String javaType) {
        super(javaType);
    }

    /**
     * Shared instance built with the DefaultTableRenderer type name.
     */
    final static IloDefaultTableRendererStyleTemplate _INSTANCE = new IloDefaultTableRendererStyleTemplate(
                                                                                                            IloDefaultTableRendererStyle.DEFAULT_TABLE_RENDERER_TYPE);

    /**
     * Ten properties are exposed. The paint, frame colour and frame stroke properties, which the
     * style can resolve, are not in this list.
     */
    private static IloStyleProperty[] _PROPERTIES = new IloStyleProperty[] { 
    		IloDefaultTableRendererStyle.STYLING_PROPERTY_TABLE_CELL_RENDERER,
    		IloDefaultTableRendererStyle.STYLING_PROPERTY_ROW_HEIGHT,
    		IloDefaultTableRendererStyle.STYLING_PROPERTY_COLUMN_NAMES,
            IloStyle.STYLING_PROPERTY_COLOR_BACKGROUND,
            IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND,
            IloDefaultTableRendererStyle.STYLING_PROPERTY_COLOR_SELETED_BACKGROUND,
            IloDefaultTableRendererStyle.STYLING_PROPERTY_COLOR_SELETED_FOREGROUND,
            IloStyle.STYLING_PROPERTY_TOOLTIP, 
            IloDefaultTableRendererStyle.STYLING_PROPERTY_CELL_TEXT, 
            IloStyle.STYLING_PROPERTY_ICON
    };

    public IloStyleProperty[] getStyleProperties() {
        return _PROPERTIES;
    }

    /**
     * Delegates to the inherited class-based match, comparing the style object's class with
     * IloStyledTableRenderer.
     */
    public int getMatchLevel(Object style) {
        return getMatchLevel(style.getClass(), IloStyledTableRenderer.class);
    }

    /**
     * Uses the style constructor that takes no tokens.
     */
    public IloStyle createStyle() {
        return new IloDefaultTableRendererStyle(this);
    }
   
    
    /**
     * Returns true for each of the nine properties handled below and false for anything else,
     * including the column-names property, which only filters columns. Values are cast without
     * checks, so a value of the wrong type throws ClassCastException.
     */
    public boolean setStyleProperty(T renderer, IloStyleProperty property, Object value, IloStyleContext context) {
        if (property == IloStyle.STYLING_PROPERTY_COLOR_BACKGROUND) {
            setBackground(renderer, (Color)value);
            return true;
        } else if (property == IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND) {
            setForeground(renderer, (Color)value);
        }  else if (property == IloStyle.STYLING_PROPERTY_TOOLTIP) {
            setTooltip(renderer, (String)value);
        } else if (property == IloDefaultTableRendererStyle.STYLING_PROPERTY_COLOR_SELETED_BACKGROUND) {
            setSelectedBackground(renderer, (Color)value);
        } else if (property == IloDefaultTableRendererStyle.STYLING_PROPERTY_COLOR_SELETED_FOREGROUND) {
            setSelectedForeground(renderer, (Color)value);
        } else if (property == IloDefaultTableRendererStyle.STYLING_PROPERTY_CELL_TEXT) {
            setText(renderer,(String)value);
        } else if (property == IloStyle.STYLING_PROPERTY_ICON) {
            setIcon(renderer, (Icon)value);
        } else if (property == IloDefaultTableRendererStyle.STYLING_PROPERTY_TABLE_CELL_RENDERER) {
            setTableCellRendererComponent(renderer,(Component) value);
        } else if (property == IloDefaultTableRendererStyle.STYLING_PROPERTY_ROW_HEIGHT) {
            // The value itself is passed as the model-object argument. The Integer is unboxed, so
            // a null value throws NullPointerException.
            setTableRowHeight(renderer, value, (Integer)value);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Applies only to unselected cells; setSelectedBackground covers the selected case, so at most
     * one of the two colours reaches a given cell.
     */
    public void setBackground(T renderer, Color color) {
        if (!renderer.isSelected()){
            renderer.setRendererBackground(color);
        }
    }
    
    /**
     * Mirror of setBackground for the text colour of unselected cells.
     */
    public void setForeground(T renderer, Color colcolor) {
    	if (!renderer.isSelected()){
    		renderer.setRendererForeground(colcolor);
    	}
    }
    
    public void setSelectedBackground(T renderer, Color color) {
    	if (renderer.isSelected()){
    		renderer.setRendererBackground(color);
    	}
    }
    
    public void setSelectedForeground(T renderer, Color color) {
    	if (renderer.isSelected()){
    		renderer.setRendererForeground(color);
    	}
    }
    
    public void setTooltip(T renderer, String tooltip) {
    	renderer.setRendererToolTipText(tooltip);
    }
    
    public void setText(T renderer, String text){
    	renderer.setRendererText(text);
    }
    
    public void setIcon(T renderer,Icon icon){
    	renderer.setRendererIcon(icon);
    }
    
    public void setTableCellRendererComponent(T renderer,Component component){
    	renderer.setRendererComponent(component);
    }
    
    public void setTableRowHeight(T renderer, Object modelObject, int height){
    	renderer.setTableRowHeight(modelObject, height);
    }
    
    /**
     * Returns false for null, since instanceof never matches null.
     */
    public static boolean isStyleRenderer(TableCellRenderer renderer){
    	return renderer instanceof IloStyledTableRenderer;
    }
}
