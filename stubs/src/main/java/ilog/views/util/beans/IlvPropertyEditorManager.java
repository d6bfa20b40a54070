/*
 * Stand-in for the views utilities (ilog.views.util.beans): property editors of the views types;
 * here strokes, written as a width and an optional dash pattern ("2", "1.5 4,2").
 */
package ilog.views.util.beans;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

public class IlvPropertyEditorManager {
  /** The editor of the type, or null when there is none. */
  public static PropertyEditor findEditor(Class<?> type) {
    if (type != Stroke.class)
      return null;
    return new PropertyEditorSupport() {
      @Override
      public void setAsText(String text) {
        String[] parts = text.trim().split("\\s+");
        float width = Float.parseFloat(parts[0]);
        if (parts.length == 1) {
          setValue(new BasicStroke(width));
          return;
        }
        String[] d = parts[1].split(",");
        float[] dash = new float[d.length];
        for (int i = 0; i < d.length; i++)
          dash[i] = Float.parseFloat(d[i].trim());
        setValue(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
      }
    };
  }
}
