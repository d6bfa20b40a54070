/*
 * Declares serializable helpers for chart styling: converting CSS text to and from a property map,
 * reading and writing per-category properties in that map with defaults, and converting colors to
 * and from strings.
 */
package ilog.odm.viewconfig.chart;

import java.awt.Color;
import java.io.Serializable;
import java.util.Map;

public interface IloCSSHelper extends Serializable {
	
	public Map<String , Object> getCSSMap(String css) ;
	
	public String getCSSFromMap(Map<String, Object> m) ;
	
	public void setValue(Map<String, Object> css ,String chartCategoryName, String cssProperty, Object o); 

	public Object getDefaultValue(String chartCategoryName, String cssProperty);
	
	public Object getValue(Map<String, Object> css ,String categoryName , String cssProperty);
	
	public Color getColorFromString(String s);
	
	public String getColorLabel(Color c) ;
	
	public static final String COPYRIGHT_NOTICE = 
	  "Copyright Example Vendor 2005,2012";

}
