package ilog.ui.utils;

import java.awt.Color;
import java.util.HashMap;

/**
 * This class allocates distinct colors and keeps them associated with
 * values, so that each value is always given the same color.
 */
public class IloColorAllocator {
    static public final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
    // Attributes:
    private float              _hue        = 0;
    private float              _saturation = 0.4f;
    private float              _brightness = 1.0f;
    private float              _alpha      = 1f;
    private float              _nexthue    = 0;
    private float              _fraction   = 1;
    private final HashMap<Object, Color> _colors         =
        new HashMap<Object, Color>();

    /**
     * Set the hue.
     * @param hue the hue in [0, 1].
     */
    public void setHue(float hue) {
        _hue = hue;
    }

    /**
     * Return the hue.
     * @return the hue.
     */
    public float getHue() {
        return _hue;
    }

    /**
     * Set the saturation.
     * @param f a value in [0, 1].
     */
    public void setSaturation(float f) {
        _saturation = f;
    }

    /**
     * Return the saturation.
     * @return the saturation.
     */
    public float getSaturation() {
        return _saturation;
    }

    /**
     * Set the brightness.
     * @param f a value in [0, 1].
     */
    public void setBrightness(float f) {
        _brightness = f;
    }

    /**
     * Return the brightness.
     * @return the brightness.
     */
    public float getBrightness() {
        return _brightness;
    }

    /**
     * Set the alpha.
     * @param f a value in [0, 1].
     */
    public void setAlpha(float f) {
        _alpha = f;
    }

    /**
     * Return the alpha.
     * @return the alpha.
     */
    public float getAlpha() {
        return _alpha;
    }
    /**
     * Allocates a new color. Successive hues, offset by the base hue, are
     * spread over the color wheel by repeatedly halving the step between
     * them.
     * @return the new color
     */
    public Color allocColor() {
        // Each pass over the wheel halves the step and starts at the new half step. Successive
        // offsets are 0.5, 0.25, 0.75, 0.125, 0.375, 0.625, 0.875, 0.0625, and so on. Offset 0 is
        // never produced.
        _nexthue += 2 * _fraction;
        if (_nexthue >= 1) {
            _fraction /= 2;
            _nexthue = _fraction;
        }
        float hue = _hue + _nexthue;
        // This wraps the base hue plus offset back to at most 1.
        while (hue > 1)
            hue = (float) (hue - 1.0);
        Color color = Color.getHSBColor(hue, _saturation, _brightness);
        // A new color is built only for a non-opaque alpha; alpha 0.5 gives 127.
        if (_alpha != 1)
            color = new Color(color.getRed(), color.getGreen(), color.getBlue(),
                              (int) (_alpha * 255));
        return color;
    }
    /**
     * Return a color corresponding to the value.
     * @param node the value
     * @return the value's color
     */
    public Color getColor(Object node) {
        // Each unseen value, including null, takes the next hue in the sequence. Later calls
        // return the stored color until reset.
        Color color = _colors.get(node);
        if (color == null) {
            color = allocColor();
            _colors.put(node, color);
        }
        return color;
    }

    /**
     * Set a color to assign to a value.
     * @param node the value
     * @param color creates pair (value, color)
     */
    public void putColor(Object node, Color color) {
        // The hue sequence is not advanced here, so a later allocated color may equal this one.
        _colors.put(node, color);
    }

    /**
     * Return the value corresponding to the color if pair (value, color) is
     * found.
     * @param color the color to look up
     * @return the value if found otherwise null
     */
    public Object getValue(Color color) {
        // If several values share the color, the one returned depends on HashMap iteration order.
        if (_colors.containsValue(color)) {
            for (Object node : _colors.keySet()) {
                Color col = _colors.get(node);
                if (col.equals(color))
                    return node;
            }
        }
        return null;
    }
    /**
     * Reset the colors.
     */
    public void reset() {
        // Base hue, saturation, brightness and alpha are kept. The same order of getColor calls
        // after a reset yields the same colors.
        _nexthue = 0;
        _fraction = 1;
        _colors.clear();
    }
}
