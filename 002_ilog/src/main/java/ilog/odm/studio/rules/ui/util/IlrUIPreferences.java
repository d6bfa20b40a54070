package ilog.odm.studio.rules.ui.util;

import ilog.odm.studio.rules.util.prefs.IlrPreferences;
import ilog.odm.studio.rules.util.prefs.IlrPropertyBundle;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * This class extends the basic {@link IlrPreferences} class and defines safe
 * access to resources preferences from a graphical interface.
 * <p>
 * <b> Images </b>
 * </p>
 * <p>
 * For the <code>getIcon</code> and <code>getIconURL</code> methods, the value
 * of a preference key is considered the name of an image file. A name without
 * an extension gets the ".gif" extension and is first searched relative to the
 * path of the bundle associated to the key, then as is. In
 * <code>getIconURL</code>, a name already ending with ".gif" is resolved
 * directly through the class loader.
 */
public class IlrUIPreferences extends IlrPreferences {
    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";
    /**
     * Extension appended by getIcon and getIconURL to image names. getIconURL also uses it to
     * decide which names go straight to the class loader.
     */
    public static final String IMAGE_EXT = ".gif";

    /**
     * Default constructor.
     */
    protected IlrUIPreferences() {}

    /**
     * Returns the <code>Font</code> object that is associated with the
     * specified key.
     * 
     * @param key The key for which the font is to be returned.
     * @return the font associated with the given key.
     */
    public static Font getFont(String key) {
        return getFont(null, key);
    }

    /**
     * Returns the <code>Font</code> object that is associated with the
     * specified key.
     * 
     * @param bundle The resource bundle in which to look for the value. If
     *        <code>null</code>, then the bundles hierarchy is searched for a
     *        preference for the specified key.
     * @param key The key for which the font is to be returned.
     * @return the font associated with the given key.
     */
    public static Font getFont(IlrPropertyBundle bundle, String key) {
        String res = getPreferenceString(bundle, key);
        if (res == null) {
            return null;
        }
        // A value naming a look-and-feel font key, such as "Label.font", is used before any
        // parsing, so the preference follows the installed look and feel.
        Font font = UIManager.getFont(res);
        if (font == null) {
            // Font.decode does not return null for a non-null string. "Arial-BOLD-18" gives Arial
            // bold 18, and an unknown family falls back to Dialog, so this method returns null
            // only when the key has no value.
            font = Font.decode(res);
        }
        return font;
    }

    /**
     * Returns the <code>Color</code> object that is associated with the
     * specified key. The value of the key can be:
     * <ul>
     * <li>a name of a color resource</li>
     * <li>a name of a field of the Color class (used via reflection)</li>
     * <li>three integers (r, g, b) or three floats (h, s, b)</li>
     * </ul>
     * 
     * @param key The key for which the color is to be returned.
     * @return the color associated with the given key.
     */
    public static Color getColor(String key) {
        return getColor(null, key);
    }

    /**
     * Returns the <code>Color</code> object that is associated with the
     * specified key. The value of the key can be:
     * <ul>
     * <li>a name of a color resource</li>
     * <li>a name of a field of the Color class (used via reflection)</li>
     * <li>three integers (r, g, b) or three floats (h, s, b)</li>
     * </ul>
     * 
     * @param bundle The resource bundle in which to look for the value. If
     *        <code>null</code>, then the bundles hierarchy is searched for a
     *        preference for the specified key.
     * @param key The key for which the color is to be returned.
     * @return the color associated with the given key.
     */
    public static Color getColor(IlrPropertyBundle bundle, String key) {
        String res = getPreferenceString(bundle, key);
        if (res == null) {
            return null;
        }
        /*
         * Try to create the color from a color resource
         */
        Color c = UIManager.getColor(res);
        // A look-and-feel color key is tried before a Color field name, so it wins when a value
        // could be read both ways.
        if (c != null) {
            return c;
        }

        /*
         * Then try to create the color through reflection
         */
        try {
            Class cl = Color.class;
            // Matches a public static field of Color by exact name, for example "red" or "RED". An
            // unknown name throws NoSuchFieldException, and the empty handler lets the lookup fall
            // through to the numeric formats.
            Field with = cl.getField(res);
            // The field is static, so the argument passed to get is ignored.
            Object obj = with.get(cl);
            if (obj instanceof Color) {
                return (Color) obj;
            }
        } catch (Exception ex) {

        }
        /*
         * Finally try to create the color from string values, for example with
         * 3 integers (r, g, b) or 3 floats (hsb) separated with spaces
         */
        String[] rgb = getStringArray(bundle, key);
        // Only exactly three parts are accepted. Integers are tried first, so "0 1 1" is read as
        // RGB, not HSB. "0.5 1 1" fails the integer parse and becomes an HSB color.
        if (rgb != null && rgb.length == 3) {
            try {
                int r = Integer.parseInt(rgb[0]);
                int g = Integer.parseInt(rgb[1]);
                int b = Integer.parseInt(rgb[2]);

                // Integer components must lie in 0..255. The Color constructor rejects other
                // values with IllegalArgumentException, which is not a NumberFormatException and
                // so reaches the caller.
                return new Color(r, g, b);
            } catch (NumberFormatException nfe1) {
                try {
                    float h = Float.parseFloat(rgb[0]);
                    float s = Float.parseFloat(rgb[1]);
                    float b = Float.parseFloat(rgb[2]);
                    return Color.getHSBColor(h, s, b);
                } catch (NumberFormatException nfe2) {
                }
            }
        }

        // Reached when no format matched. The value is logged at CONFIG, and the caller gets null,
        // the same as for a missing key.
        Logger logger = getPreferences().getLogger();
        logger.log(Level.CONFIG, "Bad color format {0}", new Object[] { res });
        return null;
    }

    /**
     * Returns the <code>Icon</code> object that is associated with the
     * specified key.
     * 
     * @param key The key for which the icon is to be returned.
     * @return the icon associated with the given key.
     */
    public static Icon getIcon(String key) {
        // Icons loaded by getIcon(bundle, key) are cached with setData under their key, so a
        // repeat lookup skips the resource search. The cast assumes nothing but an Icon is ever
        // stored under an icon key.
        Object data = getPreferences().getData(key);
        if (data != null) {
            // in this case, the value for the key is not a String
            // anymore.
            return (Icon) data;
        }

        // The defining bundle is needed so the image can be searched relative to that bundle's
        // path. A key found in no bundle yields null.
        IlrPropertyBundle bundle = getPreferences().findPropertyBundle(key);
        if (bundle != null) {
            return getIcon(bundle, key);
        }
        return null;
    }

    /**
     * Returns the <code>Icon</code> object that is associated with the
     * specified key.
     * 
     * @param bundle The resource bundle in which to look for the value. If
     *        <code>null</code>, then the bundles hierarchy is searched for a
     *        preference for the specified key.
     * @param key The key for which the icon is to be returned.
     * @return the icon associated with the given key.
     */
    public static Icon getIcon(IlrPropertyBundle bundle, String key) {
        // With an explicit bundle the cache is not read, so the image is loaded again and, on
        // success, the cached entry is replaced.
        String name = getPreferenceString(bundle, key);
        Icon icon = null;
        if (name != null) {
            String s;
            // Any exception during lookup or loading is swallowed, and the method returns null as
            // it does for a missing key.
            try {
                URL url = null;
                // A name containing a dot anywhere, including in a directory part, is left as is.
                // Only names with no dot at all get IMAGE_EXT.
                if (name.lastIndexOf(".") == -1) {
                    // by default, image resource is a gif image
                    name = name + IMAGE_EXT;
                }
                if (bundle != null) {
                    // The bundle-relative path is tried first: bundle "a.b.Res" and name
                    // "busy.gif" give "a/b/Res/busy.gif". The plain name is tried only if that
                    // fails.
                    String bName =
                            bundle.getName().replace('.', '/');
                    s = bName + '/' + name;
                    url = getPreferences().findURL(s);
                }
                if (url == null) {
                    url = getPreferences().findURL(name);
                }
                if (url != null) {
                    icon = new ImageIcon(url);
                    // Only successful loads are cached, so a missing image is searched for again
                    // on every call.
                    getPreferences().setData(key, icon);
                }
            } catch (Exception ex) {
            }
        }
        return icon;
    }

    /**
     * Returns the <code>URL</code> object that is associated with the specified
     * icon key.
     * 
     * @param key The key for which the icon URL is to be returned.
     * @return the icon URL associated with the given key.
     */
    public static URL getIconURL(String key) {
        // Unlike getIcon(String), no cached value is consulted. A key found in no bundle yields
        // null.
        IlrPropertyBundle bundle = getPreferences().findPropertyBundle(key);
        if (bundle != null) {
            return getIconURL(bundle, key);
        }
        return null;
    }

    /**
     * Returns the <code>URL</code> object that is associated with the specified
     * icon key.
     * 
     * @param bundle The resource bundle in which to look for the value. If
     *        <code>null</code>, then the bundles hierarchy is searched for a
     *        preference for the specified key.
     * @param key The key for which the icon URL is to be returned.
     * @return the icon URL associated with the given key.
     */
    public static URL getIconURL(IlrPropertyBundle bundle, String key) {
        String name = getPreferenceString(bundle, key);
        if (name != null) {
            String s;
            // Exceptions are swallowed and null is returned.
            try {
                URL url = null;
                // A name already ending in IMAGE_EXT skips the bundle-relative search and is
                // resolved from the class loader root. Every other name, even one with another
                // extension, gets IMAGE_EXT appended and follows the getIcon search order.
                if (name.endsWith(IMAGE_EXT)) {
                    ClassLoader cl = getPreferences().getClassLoader();
                    // Falls back to the system class loader when the preferences define none.
                    if (cl == null) {
                        cl = ClassLoader.getSystemClassLoader();
                    }
                    url = cl.getResource(name);
                } else {
                    // by default, image resource is a gif image
                    name = name + IMAGE_EXT;
                    if (bundle != null) {
                        String bName =
                                bundle.getName().replace('.', '/');
                        s = bName + '/' + name;
                        url = getPreferences().findURL(s);
                    }
                    if (url == null) {
                        url = getPreferences().findURL(name);
                    }
                }
                return url;
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Returns the <code>URL</code> object that is associated with the specified
     * key.
     * 
     * @param key The key for which the URL is to be returned.
     * @return the URL associated with the given key.
     */
    public static URL getURL(String key) {
        return getURL(null, key);
    }

    /**
     * Returns the <code>URL</code> object that is associated with the specified
     * key.
     * 
     * @param bundle The resource bundle in which to look for the value. If
     *        <code>null</code>, then the bundles hierarchy is searched for a
     *        preference for the specified key.
     * @param key The key for which the URL is to be returned.
     * @return the URL associated with the given key.
     */
    public static URL getURL(IlrPropertyBundle bundle, String key) {
        // No extension handling or bundle-relative search here; the value goes to findURL as is.
        String s = getPreferenceString(bundle, key);
        return getPreferences().findURL(s);
    }

    /**
     * Sets the properties of a {@link javax.swing.text.Style} object from
     * system resources.
     * <p>
     * The method looks for keys of the form:
     * 
     * <pre>
     * style.styleName.attribute
     * </pre>
     * 
     * where attribute is one of fontFamily, alignment, background, bold,
     * fontSize, foreground, icon, italic, leftIndent, lineSpacing,
     * rightIndent, spaceAbove, spaceBelow, strikeThrough, subscript,
     * superscript or underline, as defined in
     * {@link javax.swing.text.StyleConstants}.
     * 
     * @param style The <code>Style</code> object to modify.
     */
    public static void updateStyle(Style style) {
        // A null key selects the unprefixed form "style.<name>.<attribute>".
        updateStyle(null, null, style);
    }

    /**
     * Sets the properties of a {@link javax.swing.text.Style} object from
     * system resources.
     * <p>
     * The method looks for keys of the form:
     * 
     * <pre>
     * key.style.styleName.attribute
     * </pre>
     * 
     * where attribute is one of fontFamily, alignment, background, bold,
     * fontSize, foreground, icon, italic, leftIndent, lineSpacing,
     * rightIndent, spaceAbove, spaceBelow, strikeThrough, subscript,
     * superscript or underline, as defined in
     * {@link javax.swing.text.StyleConstants}.
     * 
     * @param key The resource key to use as root for style definition. If
     *        <code>null</code>, nothing is done.
     * @param style The <code>Style</code> object to modify.
     */
    public static void updateStyle(String key, Style style) {
        // Unlike the three-argument form, a null key here means no update at all, not the
        // unprefixed key form.
        if (key == null) {
            return;
        }
        updateStyle(null, key, style);
    }

    /**
     * Sets the properties of a {@link javax.swing.text.Style} object from
     * system resources.
     * <p>
     * The method looks for keys of the form:
     * 
     * <pre>
     * key.style.styleName.attribute
     * </pre>
     * 
     * (or <code>style.styleName.attribute</code> when the key is
     * <code>null</code>), where attribute is one of fontFamily, alignment,
     * background, bold, fontSize, foreground, icon, italic, leftIndent,
     * lineSpacing, rightIndent, spaceAbove, spaceBelow, strikeThrough,
     * subscript, superscript or underline, as defined in
     * {@link javax.swing.text.StyleConstants}.
     * 
     * @param bundle The resource bundle in which to look for the value. If
     *        <code>null</code>, then the bundles hierarchy is searched for a
     *        preference for the specified key.
     * @param key The resource key to use as root for style definition or
     *        <code>null</code>.
     * @param style The <code>Style</code> object to modify.
     */
    public static void updateStyle(IlrPropertyBundle bundle, String key,
            Style style) {
        // Fetched before the try so the handler below can log with it.
        Logger logger = getPreferences().getLogger();

        try {
            // A null style is a no-op. This is the first step in the try, so style is non-null
            // whenever the handler below runs.
            if (style == null) {
                return;
            }
            String fullKey = null;
            if (key == null) {
                // The trailing dot lets each attribute name be appended directly: key "editor" and
                // style "keyword" give "editor.style.keyword.fontSize".
                fullKey = "style." + style.getName() + '.';
            } else {
                fullKey = key + "." + "style" + "." + style.getName() + '.';
            }
            // Every attribute is optional and handled on its own. A missing key leaves that
            // attribute of the style unchanged.
            String styleAttributeName = fullKey + "fontFamily";
            String res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                StyleConstants.setFontFamily(style, res);
            }

            styleAttributeName = fullKey + "alignment";
            res = getPreferenceString(bundle, styleAttributeName);

            if (res != null) {
                try {
                    // The value is a StyleConstants alignment constant: ALIGN_LEFT 0, ALIGN_CENTER
                    // 1, ALIGN_RIGHT 2, ALIGN_JUSTIFIED 3.
                    int v = Integer.parseInt(res);
                    StyleConstants.setAlignment(style, v);
                } catch (NumberFormatException nfe) {
                    // Bad numbers are logged and skipped, so the remaining attributes are still
                    // applied.
                    logger.log(Level.CONFIG,
                            "Wrong alignment value for {0}: {1}",
                            new Object[] { styleAttributeName, res });
                }
            }
            styleAttributeName = fullKey + "background";
            // Colors go through getColor, so any of its formats works here. A value it cannot read
            // leaves the background unchanged.
            Color background = getColor(bundle, styleAttributeName);
            if (background != null) {
                StyleConstants.setBackground(style, background);
            }
            styleAttributeName = fullKey + "bold";
            res = getPreferenceString(bundle, styleAttributeName);

            if (res != null) {
                // Boolean.valueOf yields true only for "true" in any case. Any other present
                // value, such as "yes" or "1", sets bold to false rather than leaving it
                // unchanged.
                Boolean result = Boolean.valueOf(res);
                boolean v = result.booleanValue();
                StyleConstants.setBold(style, v);
            }
            styleAttributeName = fullKey + "fontSize";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                try {
                    int v = Integer.parseInt(res);
                    StyleConstants.setFontSize(style, v);
                } catch (NumberFormatException nfe) {
                    logger.log(Level.CONFIG,
                            "Wrong fontSize value for {0}: {1}",
                            new Object[] { styleAttributeName, res });
                }
            }

            styleAttributeName = fullKey + "foreground";
            Color color = getColor(bundle, styleAttributeName);
            if (color != null) {
                StyleConstants.setForeground(style, color);
            }

            styleAttributeName = fullKey + "icon";
            // getIcon caches the loaded icon under this attribute key as a side effect.
            Icon icon = getIcon(bundle, styleAttributeName);
            if (icon != null) {
                StyleConstants.setIcon(style, icon);
            }
            styleAttributeName = fullKey + "italic";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                Boolean result = Boolean.valueOf(res);
                boolean v = result.booleanValue();
                StyleConstants.setItalic(style, v);
            }

            styleAttributeName = fullKey + "leftIndent";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                try {
                    // Indents and spacing are parsed as floats, so both "4" and "4.5" are
                    // accepted.
                    float v = Float.parseFloat(res);
                    StyleConstants.setLeftIndent(style, v);
                } catch (NumberFormatException nfe) {
                    logger.log(Level.CONFIG,
                            "Wrong leftIndent value for {0}: {1}",
                            new Object[] { styleAttributeName, res });
                }
            }
            styleAttributeName = fullKey + "lineSpacing";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                try {
                    float v = Float.parseFloat(res);
                    StyleConstants.setLineSpacing(style, v);
                } catch (NumberFormatException nfe) {
                    logger.log(Level.CONFIG,
                            "Wrong lineSpacing value for {0}: {1}",
                            new Object[] { styleAttributeName, res });
                }
            }

            styleAttributeName = fullKey + "rightIndent";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                try {
                    float v = Float.parseFloat(res);
                    StyleConstants.setRightIndent(style, v);
                } catch (NumberFormatException nfe) {
                    logger.log(Level.CONFIG,
                            "Wrong rightIndent value for {0}: {1}",
                            new Object[] { styleAttributeName, res });
                }
            }
            styleAttributeName = fullKey + "spaceAbove";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                try {
                    float v = Float.parseFloat(res);
                    StyleConstants.setSpaceAbove(style, v);
                } catch (NumberFormatException nfe) {
                    logger.log(Level.CONFIG,
                            "Wrong spaceAbove value for {0}: {1}",
                            new Object[] { styleAttributeName, res });
                }
            }
            styleAttributeName = fullKey + "spaceBelow";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                try {
                    float v = Float.parseFloat(res);
                    StyleConstants.setSpaceBelow(style, v);
                } catch (NumberFormatException nfe) {
                    logger.log(Level.CONFIG,
                            "Wrong spaceBelow value for {0}: {1}",
                            new Object[] { styleAttributeName, res });
                }
            }

            styleAttributeName = fullKey + "strikeThrough";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                Boolean result = Boolean.valueOf(res);
                boolean v = result.booleanValue();
                StyleConstants.setStrikeThrough(style, v);
            }
            styleAttributeName = fullKey + "subscript";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                Boolean result = Boolean.valueOf(res);
                boolean v = result.booleanValue();
                StyleConstants.setSubscript(style, v);
            }

            styleAttributeName = fullKey + "superscript";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                Boolean result = Boolean.valueOf(res);
                boolean v = result.booleanValue();
                StyleConstants.setSuperscript(style, v);
            }
            styleAttributeName = fullKey + "underline";
            res = getPreferenceString(bundle, styleAttributeName);
            if (res != null) {
                Boolean result = Boolean.valueOf(res);
                boolean v = result.booleanValue();
                StyleConstants.setUnderline(style, v);
            }
        } catch (Exception e) {
            // Reached only for exceptions that no attribute step catches. Attributes applied
            // before the failure stay set, and the rest are skipped.
            String name = null;
            if (key == null) {
                name = style.getName();
            } else {
                name = style.getName() + "(" + key + ")";
            }
            logger.log(Level.CONFIG,
                    "Cannot complete the style update for {0}", new Object[] {
                            name, });
        }
    }
}
