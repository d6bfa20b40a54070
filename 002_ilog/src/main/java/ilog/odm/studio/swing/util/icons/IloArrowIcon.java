package ilog.odm.studio.swing.util.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A filled triangle pointing to a direction (SwingConstants.NORTH, SOUTH, EAST or WEST) in a
 * square of twice its size.
 */
public class IloArrowIcon implements Icon {
	private final int _direction;
	private final int _size;
	private final Color _color;

	public IloArrowIcon(int direction, int size, Color color) {
		_direction = direction;
		_size = size;
		_color = color;
	}

	public int getIconWidth() {
		return 2 * _size;
	}

	public int getIconHeight() {
		return 2 * _size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int s = _size, cx = x + s, cy = y + s;
		Polygon p = new Polygon();
		switch (_direction) {
		case SwingConstants.NORTH:
			p.addPoint(cx - s, cy + s / 2); p.addPoint(cx + s, cy + s / 2); p.addPoint(cx, cy - s / 2);
			break;
		case SwingConstants.SOUTH:
			p.addPoint(cx - s, cy - s / 2); p.addPoint(cx + s, cy - s / 2); p.addPoint(cx, cy + s / 2);
			break;
		case SwingConstants.WEST:
			p.addPoint(cx + s / 2, cy - s); p.addPoint(cx + s / 2, cy + s); p.addPoint(cx - s / 2, cy);
			break;
		default:
			p.addPoint(cx - s / 2, cy - s); p.addPoint(cx - s / 2, cy + s); p.addPoint(cx + s / 2, cy);
		}
		g.setColor(_color != null ? _color : c.getForeground());
		g.fillPolygon(p);
	}
}
