/*
 * Converts chart styling between CSS text and a nested map keyed by selector, and reads, writes
 * and defaults single properties in that map. getCSSMap parses text into a LinkedHashMap where
 * each managed selector maps to an ordered property-to-value map and each other selector maps to
 * its raw block text. getCSSFromMap writes that map back as text, quoting every property value.
 * setValue and getValue edit and query the map in place, and getValue falls back to
 * getDefaultValue, which reads built-in defaults from a temporary chart. A separate static table
 * links color names, Color objects and their string ids for lookups both ways.
 */
package ilog.odm.studio.views.chart;

import ilog.odm.studio.IloODMStudioLicenseManager;
import ilog.odm.viewconfig.chart.IloCSSHelper;
import ilog.odm.viewconfig.chart.IloViewsUtils;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvColor;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * @see IloCSSHelper
 */

public class IloCSSHelperImpl
        implements
        IloCSSHelper {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    private static final long serialVersionUID = 1L;
    /**
     * Selectors whose declarations are parsed into property maps; all others are kept as raw text.
     * An entry ending in '*' is a prefix pattern, so "series*" covers "series", "series0" and
     * "seriesA", while the rest must match exactly, including the space in "#yScale axis".
     */
    private static final String[] managedSelectors = { "chart", "chartArea", "series*", "chartScale*", "chart3DView", "#yScale axis" };

    /**
     * @see IloCSSHelper
     */
    @Override
    public void setValue(Map<String, Object> cssMap, String selector, String property, Object value) {
        // A missing key and a key mapped to null are handled alike. On this path a null value has
        // nothing to remove, so the map is left untouched and no empty entry is created.
        if (cssMap.get(selector) == null) {
            // The selector is still stored as a property map; the warning only goes to standard
            // output with the caller's stack trace, and getCSSFromMap will later write this entry
            // as a normal block.
            if (!isManagedSelector(selector)) {
                System.out.println("!!!!!!!!!!!!!!!!!! selector not managed<" + selector + ">" + dumpStack());
            }
            if (value != null) {
                Map<String, Object> declarationsMap = new LinkedHashMap<String, Object>();
                declarationsMap.put(property, value);
                cssMap.put(selector, declarationsMap);
            }
        } else {
            // A String entry is a raw block kept by getCSSMap for an unmanaged selector; it holds
            // no single properties, so the call changes nothing beyond printing the warning.
            if (cssMap.get(selector) instanceof String) {
                System.out.println("!!!!!!!!!!!!!!!!!! selector not managed<" + selector + ">" + dumpStack());
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> declarationsMap = (Map<String, Object>) cssMap.get(selector);
            // A null value deletes the property, so a later getValue for it falls back to
            // getDefaultValue.
            if (value != null) {
                declarationsMap.put(property, value);
            } else {
                declarationsMap.remove(property);
            }
        }
    }

    /**
     * Returns the current stack trace as a string.
     */
    public static String dumpStack() {
        // Creating an Exception captures the current call stack without throwing it;
        // printStackTrace renders that stack, starting at dumpStack itself, into the in-memory
        // writer.
        StringWriter sw = new StringWriter();
        new Exception().printStackTrace(new PrintWriter(sw));
        return sw.getBuffer().toString();

    }

    /**
     * @see IloCSSHelper
     */
    @Override
    public Object getDefaultValue(String selector, String property) {
        // Make sure we are allowed to use these services.
        IloODMStudioLicenseManager.checkLicense();
        // A new chart is built on every call, even when the answer is one of the fixed literals,
        // and its disposal is queued on the event thread on both return paths.
        final IlvChart chart = new IlvChart();
        // The chart3DView defaults below are read from this chart after 3D is switched on; the
        // "chart.3D" default is a fixed literal and does not follow this setting.
        chart.set3D(true);

        // Each row pairs a "selector.property" key with its default; numbers are turned into text
        // with toString, so callers always receive a String, never a number.
        String[][] defaults = {
        // defaults for chart
                { "chart.3D", "false" }, { "chart.renderingType", "POLYLINE" }, { "chart.type", "CARTESIAN" },
                // defaults for chart3DView
                { "chart3DView.depth", new Integer(chart.get3DView().getDepth()).toString() },
                { "chart3DView.elevation", new Double(chart.get3DView().getElevation()).toString() },
                { "chart3DView.rotation", new Double(chart.get3DView().getRotation()).toString() },
                { "chart3DView.zoom", new Double(chart.get3DView().getZoom()).toString() },
                { "chart3DView.depthGap", new Integer(chart.get3DView().getDepthGap()).toString() },

        };
        // Example: selector "chart3DView" and property "rotation" give "chart3DView.rotation",
        // which matches the sixth row; a selector missing from the table, such as "series1", ends
        // in null.
        String fullName = selector + "." + property;
        for (int i = 0; i < defaults.length; i++) {
            if (defaults[i][0].equals(fullName)) {
                // The Runnable runs on the AWT event thread after this method has returned, by
                // which time the default strings have already been read from the chart.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Dispose of the temporary chart on the event thread.
                        chart.dispose();
                    }
                });

                return defaults[i][1];
            }
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Dispose of the temporary chart on the event thread.
                chart.dispose();
            }
        });
        // Null means no built-in default exists, and getValue passes it on unchanged.
        return null;
    }

    /**
     * @see IloCSSHelper
     */
    @Override
    public Object getValue(Map<String, Object> cssMap, String selector, String property) {
        Object result = null;
        // Falls back to the default when the selector is absent, holds raw unmanaged text, or has
        // no non-null value for the property; otherwise the stored object is returned as it is.
        if (cssMap.get(selector) instanceof Map && ((Map<?, ?>) cssMap.get(selector)).get(property) != null) {
            result = ((Map<?, ?>) cssMap.get(selector)).get(property);
        } else {
            result = getDefaultValue(selector, property);
        }
        return result;
    }

    /**
     * Selectors ending in '*' match any selector starting with the rest.
     */
    public boolean isManagedSelector(String selector) {
        // A null selector is never managed.
        if (selector == null) {
            return false;
        }
        for (int i = 0; i < managedSelectors.length; i++) {
            if (selector.equals(managedSelectors[i])) {
                return true;
            }
            // The pattern minus its '*' is used as a prefix, so "chartScale*" matches "chartScale"
            // itself as well as "chartScaleX", while "chart" has no star and matches only exactly.
            if (managedSelectors[i].endsWith("*")) {
                String head = managedSelectors[i].substring(0, managedSelectors[i].length() - 1);
                if (selector.startsWith(head)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @see IloCSSHelper
     */
    @Override
    public String getCSSFromMap(Map<String, Object> cssMap) {
        // Output follows the map's iteration order, which is insertion order for the LinkedHashMap
        // returned by getCSSMap.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Iterator<String> iter = cssMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = cssMap.get(key);
            // A raw block from getCSSMap already ends in "}\n", so the added newline leaves a
            // blank line after it.
            if (value instanceof String) {
                pw.print(value + "\n");
            } else {
                @SuppressWarnings("unchecked")
                Map<String, Object> declarationsMap = (Map<String, Object>) value;
                pw.print(key + " {\n");
                Iterator<String> decl_iter = declarationsMap.keySet().iterator();
                while (decl_iter.hasNext()) {
                    String decl_key = decl_iter.next();
                    Object decl_value = declarationsMap.get(decl_key);
                    // Values are wrapped in double quotes and printed with toString; getCSSMap
                    // strips those quotes when reading back. Example: {"chart": {"type":
                    // "CARTESIAN"}} prints chart {, then a tab and type : "CARTESIAN" ;, then }.
                    pw.print("\t" + decl_key + " : \"" + decl_value + "\" ;\n");
                }
                pw.print("}\n");
            }

        }
        return sw.getBuffer().toString();
    }

    /**
     * @see IloCSSHelper
     */
    @Override
    public Map<String, Object> getCSSMap(String css) {
        // Blocks are parsed one at a time from the front of the remaining text. Parsing stops when
        // no '{' or no closing '}' remains, so text after the last block is dropped. A block ends at the first '}'
        // after its '{'.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        String temp_css = css;
        while (true) {
            int acc1 = temp_css.indexOf('{');
            if (acc1 == -1) {
                break;
            }
            int acc2 = temp_css.indexOf('}', acc1 + 1);
            if (acc2 == -1) {
                break;
            }
            // The selector is everything before the '{' after trimming, which includes any text
            // left between the previous '}' and this block.
            String selector = temp_css.substring(0, acc1).trim();

            // Trimming the inner text also drops surrounding whitespace from raw blocks stored in
            // the else branch.
            String decl_str = temp_css.substring(acc1 + 1, acc2).trim();

            // This check alone decides the kind of entry: managed selectors yield a property map,
            // others a String.
            if (isManagedSelector(selector)) {

                Map<String, Object> decl_props = new LinkedHashMap<String, Object>();
                while (true) {
                    // Each declaration runs from a ':' to the next ';' after it, or to the end of the block, and the name is
                    // everything before the colon. The loop ends when no ':' remains, so trailing
                    // text without a colon is dropped.
                    int colon = decl_str.indexOf(':');

                    if (colon == -1) {
                        break;
                    }
                    // The ';' is looked for only after the colon, and the name takes everything
                    // before the colon, including any earlier text that had no colon of its own.
                    int semicolon = decl_str.indexOf(';', colon + 1);
                    if (semicolon == -1) {
                        // The last declaration may omit its ';', so one is appended. Example: " 3D
                        // : false" becomes " 3D : false;", with the semicolon at the last index,
                        // giving name "3D" and value "false".
                        decl_str = decl_str + ";";
                        semicolon = decl_str.length() - 1;
                    }

                    String t1 = decl_str.substring(0, colon).trim();
                    String t2 = decl_str.substring(colon + 1, semicolon).trim();

                    // Clean quotes
                    if (t2.startsWith("\"") && t2.endsWith("\"")) {
                        // Only a value quoted at both ends loses its quotes, so "\"POLYLINE\""
                        // becomes POLYLINE, while a value quoted only at the start keeps its
                        // quote.
                        t2 = t2.substring(1, t2.length() - 1);
                    }

                    // A property repeated within one block overwrites the earlier value but keeps
                    // its first position in the LinkedHashMap.
                    decl_props.put(t1, t2);

                    // Drops the declaration just read, including its ';', so the next indexOf
                    // finds the following colon.
                    decl_str = decl_str.substring(semicolon + 1, decl_str.length());
                }

                // A managed selector that appears in several blocks is merged, with later values
                // winning. The kind of entry depends only on the selector text, so an existing
                // entry for this key is always a property map.
                if (map.get(selector) != null) {
                    ((Map<String, Object>) map.get(selector)).putAll(decl_props);
                } else {
                    map.put(selector, decl_props);
                }

            } else {
                // The block is rebuilt as text from the trimmed selector and declarations; a
                // repeated unmanaged selector replaces its earlier block.
                map.put(selector, selector + " {\n" + decl_str + "\n}\n");
            }
            temp_css = (temp_css.substring(acc2 + 1, temp_css.length()));
        }
        return map;
    }

    @Override
    public Color getColorFromString(String color_str) {
        // Lookup is by exact, case-sensitive name, so "Gold" or a hex string returns null. The
        // index found in _colorNames is valid in _colorObjects because the static block appends to
        // all three lists together.
        if (_colorNames.contains(color_str)) {
            return _colorObjects.elementAt(_colorNames.indexOf(color_str));
        }
        return null;
    }

    @Override
    public String getColorLabel(Color color) {
        // The color is first turned into its string id; if that id is in the table, the name at
        // the same index is returned, otherwise the id itself, which getColorFromString does not
        // accept. When two entries share an id, the earliest-added name is returned, since indexOf
        // finds the first match.
        String result = IloViewsUtils.getColorString(color);
        if (_colorIds.contains(result)) {
            return _colorNames.elementAt(_colorIds.indexOf(result));
        }
        return result;
    }

    /**
     * Three parallel lists in which index i holds one color's name, Color object and string id.
     * These declarations must stay above the static block: static initializers run in textual
     * order, so a declaration placed after the block would replace the filled lists with empty
     * ones.
     */
    private static Vector<String> _colorNames = new Vector<String>();
    private static Vector<Color> _colorObjects = new Vector<Color>();
    private static Vector<String> _colorIds = new Vector<String>();
    static {

        // Each color is added to all three lists in turn; adding to only one list would shift
        // every later index out of line.
        _colorNames.add("aquamarine");
        _colorObjects.add(IlvColor.aquamarine);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.aquamarine));
        _colorNames.add("blueViolet");
        _colorObjects.add(IlvColor.blueViolet);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.blueViolet));
        _colorNames.add("brown");
        _colorObjects.add(IlvColor.brown);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.brown));
        _colorNames.add("cadetBlue");
        _colorObjects.add(IlvColor.cadetBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.cadetBlue));
        _colorNames.add("coral");
        _colorObjects.add(IlvColor.coral);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.coral));
        _colorNames.add("cornflowerBlue");
        _colorObjects.add(IlvColor.cornflowerBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.cornflowerBlue));

        _colorNames.add("darkGreen");
        _colorObjects.add(IlvColor.darkGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.darkGreen));
        _colorNames.add("darkOliveGreen");
        _colorObjects.add(IlvColor.darkOliveGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.darkOliveGreen));
        _colorNames.add("darkOrchid");
        _colorObjects.add(IlvColor.darkOrchid);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.darkOrchid));
        _colorNames.add("darkSlateBlue");
        _colorObjects.add(IlvColor.darkSlateBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.darkSlateBlue));
        _colorNames.add("darkSlateGray");
        _colorObjects.add(IlvColor.darkSlateGray);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.darkSlateGray));
        _colorNames.add("darkTurquoise");
        _colorObjects.add(IlvColor.darkTurquoise);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.darkTurquoise));

        _colorNames.add("dimGray");
        _colorObjects.add(IlvColor.dimGray);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.dimGray));
        _colorNames.add("firebrick");
        _colorObjects.add(IlvColor.firebrick);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.firebrick));
        _colorNames.add("forestGreen");
        _colorObjects.add(IlvColor.forestGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.forestGreen));

        _colorNames.add("gold");
        _colorObjects.add(IlvColor.gold);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.gold));
        _colorNames.add("goldenrod");
        _colorObjects.add(IlvColor.goldenrod);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.goldenrod));
        _colorNames.add("gray");
        _colorObjects.add(IlvColor.gray);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.gray));
        _colorNames.add("greenYellow");
        _colorObjects.add(IlvColor.greenYellow);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.greenYellow));

        _colorNames.add("indianRed");
        _colorObjects.add(IlvColor.indianRed);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.indianRed));

        _colorNames.add("lightBlue");
        _colorObjects.add(IlvColor.lightBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.lightBlue));

        _colorNames.add("lightGray");
        _colorObjects.add(IlvColor.lightGray);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.lightGray));
        _colorNames.add("lightSteelBlue");
        _colorObjects.add(IlvColor.lightSteelBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.lightSteelBlue));

        _colorNames.add("limeGreen");
        _colorObjects.add(IlvColor.limeGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.limeGreen));

        _colorNames.add("magenta");
        _colorObjects.add(IlvColor.magenta);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.magenta));
        _colorNames.add("mediumAquamarine");
        _colorObjects.add(IlvColor.mediumAquamarine);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumAquamarine));

        _colorNames.add("mediumBlue");
        _colorObjects.add(IlvColor.mediumBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumBlue));

        _colorNames.add("lightGray");
        _colorObjects.add(IlvColor.lightGray);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.lightGray));
        _colorNames.add("lightSteelBlue");
        _colorObjects.add(IlvColor.lightSteelBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.lightSteelBlue));
        _colorNames.add("limeGreen");
        _colorObjects.add(IlvColor.limeGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.limeGreen));

        _colorNames.add("mediumAquamarine");
        _colorObjects.add(IlvColor.mediumAquamarine);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumAquamarine));

        _colorNames.add("mediumBlue");
        _colorObjects.add(IlvColor.mediumBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumBlue));
        _colorNames.add("mediumOrchid");
        _colorObjects.add(IlvColor.mediumOrchid);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumOrchid));
        _colorNames.add("mediumSeaGreen");
        _colorObjects.add(IlvColor.mediumSeaGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumSeaGreen));
        _colorNames.add("mediumSlateBlue");
        _colorObjects.add(IlvColor.mediumSlateBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumSlateBlue));
        _colorNames.add("mediumSpringGreen");
        _colorObjects.add(IlvColor.mediumSpringGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumSpringGreen));
        _colorNames.add("mediumTurquoise");
        _colorObjects.add(IlvColor.mediumTurquoise);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumTurquoise));

        _colorNames.add("mediumVioletRed");
        _colorObjects.add(IlvColor.mediumVioletRed);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.mediumVioletRed));
        _colorNames.add("navy");
        _colorObjects.add(IlvColor.navy);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.navy));
        _colorNames.add("navyBlue");
        _colorObjects.add(IlvColor.navyBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.navyBlue));

        _colorNames.add("oliveDrab");
        _colorObjects.add(IlvColor.oliveDrab);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.oliveDrab));
        _colorNames.add("orange");
        _colorObjects.add(IlvColor.orange);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.orange));
        _colorNames.add("orangeRed");
        _colorObjects.add(IlvColor.orangeRed);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.orangeRed));
        _colorNames.add("orchid");
        _colorObjects.add(IlvColor.orchid);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.orchid));

        _colorNames.add("paleGreen");
        _colorObjects.add(IlvColor.paleGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.paleGreen));

        _colorNames.add("pink");
        _colorObjects.add(IlvColor.pink);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.pink));
        _colorNames.add("plum");
        _colorObjects.add(IlvColor.plum);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.plum));

        _colorNames.add("salmon");
        _colorObjects.add(IlvColor.salmon);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.salmon));

        _colorNames.add("seaGreen");
        _colorObjects.add(IlvColor.seaGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.seaGreen));
        _colorNames.add("sienna");
        _colorObjects.add(IlvColor.sienna);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.sienna));
        _colorNames.add("skyBlue");
        _colorObjects.add(IlvColor.skyBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.skyBlue));

        _colorNames.add("slateBlue");
        _colorObjects.add(IlvColor.slateBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.slateBlue));

        _colorNames.add("springGreen");
        _colorObjects.add(IlvColor.springGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.springGreen));
        _colorNames.add("steelBlue");
        _colorObjects.add(IlvColor.steelBlue);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.steelBlue));
        _colorNames.add("thistle");
        _colorObjects.add(IlvColor.thistle);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.thistle));
        _colorNames.add("turquoise");
        _colorObjects.add(IlvColor.turquoise);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.turquoise));
        _colorNames.add("violet");
        _colorObjects.add(IlvColor.violet);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.violet));
        _colorNames.add("violetRed");
        _colorObjects.add(IlvColor.violetRed);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.violetRed));
        _colorNames.add("wheat");
        _colorObjects.add(IlvColor.wheat);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.wheat));

        _colorNames.add("yellow");
        _colorObjects.add(IlvColor.yellow);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.yellow));
        _colorNames.add("yellowGreen");
        _colorObjects.add(IlvColor.yellowGreen);
        _colorIds.add(IloViewsUtils.getColorString(IlvColor.yellowGreen));

        // java.awt.Color
        _colorNames.add("black");
        // Lookups by name or by id return the first matching index, so the order of entries
        // decides which one wins when a name or id occurs more than once.
        _colorObjects.add(Color.black);
        _colorIds.add(IloViewsUtils.getColorString(Color.black));
        _colorNames.add("blue");
        _colorObjects.add(Color.blue);
        _colorIds.add(IloViewsUtils.getColorString(Color.blue));
        _colorNames.add("cyan");
        _colorObjects.add(Color.cyan);
        _colorIds.add(IloViewsUtils.getColorString(Color.cyan));
        _colorNames.add("darkGray");
        _colorObjects.add(Color.darkGray);
        _colorIds.add(IloViewsUtils.getColorString(Color.darkGray));
        _colorNames.add("green");
        _colorObjects.add(Color.green);
        _colorIds.add(IloViewsUtils.getColorString(Color.green));

        _colorNames.add("red");
        _colorObjects.add(Color.red);
        _colorIds.add(IloViewsUtils.getColorString(Color.red));
        _colorNames.add("white");
        _colorObjects.add(Color.white);
        _colorIds.add(IloViewsUtils.getColorString(Color.white));

    }
}
