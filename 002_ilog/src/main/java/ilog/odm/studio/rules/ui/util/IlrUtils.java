package ilog.odm.studio.rules.ui.util;

import ilog.odm.studio.rules.util.prefs.IlrMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The IlrUtils abstract class provides useful methods for Bres.
 * <p>
 * All methods are static so there's no need to instantiate it from subclasses
 * of this class.
 */
public abstract class IlrUtils {
    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";

    /**
     * The property is null where the toolkit does not define it, such as on non-Windows platforms,
     * and null counts as false.
     */
    public static boolean isXPLookAndFeel() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Boolean theme = (Boolean) toolkit
                .getDesktopProperty("win.xpstyle.themeActive");
        if (theme == null) theme = Boolean.FALSE;
        return theme.booleanValue();
    }

    /**
     * Returns a <code>boolean</code> indicating if the OS on which Bres runs is
     * windows.
     */
    public static boolean isWindows() {
        String os = System.getProperty("os.name");
        return (os.startsWith("Windows"));
    }

    /**
     * Returns the user home directory.
     * @return the <code>user.home</code> system property on Windows, otherwise
     *         the <code>user.home</code> system property followed by the
     *         <code>user.name</code> system property.
     */
    public static String getUserHome() {
        String userHome = null;
        if (isWindows()) {
            userHome = System.getProperty("user.home");
        } else {
            // On other systems the user name is appended as one more path level: home "/home/u"
            // and user "u" give "/home/u/u".
            userHome = System.getProperty("user.home") + File.separatorChar
                    + System.getProperty("user.name");
        }
        return userHome;
    }

    /**
     * Creates a new instance of the class from which the classname parameter
     * stands. The newly created instance is initialized by passing it the
     * <code>args</code> parameters.
     * @param classname The classname of which you want to create a new
     *        instance.
     * @param args the parameters of the constructor.
     * @return the newly created instance.
     * @exception RuntimeException if a mismatch occurs.
     */
    public static Object buildInstance(String classname, Object[] args)
            throws RuntimeException {
        Object object = null;

        try {
            Class clazz = Class.forName(classname);

            // Null or empty args select the public no-argument constructor.
            if (args != null && args.length > 0) {
                // Matching uses the runtime class of each argument, so every element of args must
                // be non-null. A null element throws inside the try and is reported as
                // CannotInstantiate.
                Constructor constructor = getConstructor(clazz, args);
                if (constructor == null) {
                    StringBuffer buf = new StringBuffer("(");
                    buf.append(args[0].getClass().getName());
                    for (int i = 1; i < args.length; i++)
                        buf.append(", ").append(args[i].getClass().getName());
                    buf.append(")");
                    String msg =
                            IlrMessages.getMessage("ui.error.NoConstructorWithArgs",
                                    new Object[] { classname, buf.toString() });
                    // This exception is caught by the general handler below and rethrown with the
                    // CannotInstantiate message, which carries this text as its detail.
                    throw new RuntimeException(msg);
                }
                object = constructor.newInstance(args);
            } else {
                object = clazz.newInstance();
            }
        } catch (InvocationTargetException e) {
            // The constructor's own failure is caught first, so the reported text is the cause's
            // message rather than the reflective wrapper's. This handler must stay before the
            // general one.
            String msg =
                    IlrMessages.getMessage("ui.error.CannotInstantiate",
                            new Object[] {
                                    classname,
                                    e.getTargetException().getMessage() });
            throw new RuntimeException(msg);
        } catch (Exception ex) {
            String msg =
                    IlrMessages.getMessage("ui.error.CannotInstantiate",
                            new Object[] { classname, ex.getMessage() });
            throw new RuntimeException(msg);
        }
        return object;
    }

    /**
     * Returns the first public constructor, in getConstructors order, whose parameter count equals
     * args.length and whose parameter types accept the runtime classes of args. Primitive
     * parameters never match, since int.class is not assignable from Integer.class. A null element
     * of args throws NullPointerException.
     */
    public static Constructor getConstructor(Class cl, Object[] args) {
        Constructor[] consts = cl.getConstructors();
        for (int i = 0; i < consts.length; i++) {
            Class[] types = consts[i].getParameterTypes();
            if (types.length == args.length) {
                boolean b = true;
                for (int j = 0; j < args.length; j++) {
                    if (!types[j].isAssignableFrom(args[j].getClass())) {
                        b = false;
                        break;
                    }
                }
                if (b) return consts[i];
            }
        }
        return null;
    }

    /**
     * Returns a package-less but clean name of the class of which the obj
     * parameter is an instance.
     * @param obj The object from which you want to retrieve the class name.
     * @return a package-less but clean name of the class of which the obj
     *         parameter is an instance.
     */
    public static String className(Object obj) {
        // Strips the package only: "java.util.ArrayList" gives "ArrayList", a nested class keeps
        // its outer name as in "IlrUtils$TranspFilter", and a class in the default package is
        // returned whole.
        if (obj == null) return "null";
        String name = obj.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Adds the <code>object</code> parameter to the <code>src</code> array and
     * places it at position <code>index</code>.
     * @param src The array you want to add the object to.
     * @param object The object you want to add to the array.
     * @param index The position at which you want to add the object.
     * @return the array of objects once the parameter <code>object</code> was
     *         added to it.
     */
    public static Object[] add(Object[] src, Object object, int index) {
        // index must lie in 0..src.length. A null or empty src ignores index and yields a
        // one-element array.
        if (src == null || src.length == 0) {
            return new Object[] { object };
        }
        // Always a new array, and src is not modified: src {a, b, c} with index 1 gives {a,
        // object, b, c}.
        Object[] new_ = new Object[src.length + 1];
        if (index > 0) {
            System.arraycopy(src, 0, new_, 0, index);
        }
        new_[index] = object;
        if (index < src.length) {
            System.arraycopy(src, index, new_, index + 1, src.length - index);
        }
        return new_;
    }

    /**
     * Adds the <code>object</code> parameter to the <code>src</code> array.
     * @param src The array you want to add the object to.
     * @param object The object you want to add to the array.
     * @return the array of objects once the parameter <code>object</code> was
     *         added to it.
     */
    public static Object[] add(Object[] src, Object object) {
        // Appends at the end; a null src counts as empty.
        return add(src, object, src == null ? 0 : src.length);
    }

    /**
     * Removes the object at position <code>index</code> from the
     * <code>src</code> array.
     * @param src The array you want to remove the object from.
     * @param index The position at which you want to remove the object.
     * @return the array of objects once the object that was at
     *         <code>index</code> position was removed to it.
     */
    public static Object[] remove(Object[] src, int index) {
        // An index of -1 returns src itself, so removing an absent object is a no-op that keeps
        // the same array reference.
        if (src == null || src.length == 0 || index == -1) return src;
        // Otherwise index must lie in 0..src.length-1: src {a, b, c} with index 1 gives {a, c}.
        Object[] new_ = new Object[src.length - 1];
        if (index > 0) {
            System.arraycopy(src, 0, new_, 0, index);
        }
        if (index < src.length - 1) {
            System.arraycopy(src, index + 1, new_, index, src.length - index - 1);
        }
        return new_;
    }

    /**
     * Removes the <code>object</code> from the <code>src</code> array.
     * @param src The array you want to remove the object from.
     * @param object The object you want to remove from the array.
     * @return the array of objects once the object <code>object</code> was
     *         removed to it.
     */
    public static Object[] remove(Object[] src, Object object) {
        return remove(src, indexOf(src, object));
    }

    /**
     * Removes the <code>array2</code> objects from the <code>array1</code>
     * array.
     * @param array1 An array.
     * @param array2 An array.
     * @return the array of objects once the object <code>array2</code> was
     *         removed from the <code>array1</code>.
     */
    public static Object[] remove(Object[] array1, Object[] array2) {
        // A null array1 yields a new empty array, and a null array2 yields array1 itself, not a
        // copy.
        if (array1 == null) {
            return new Object[] {};
        }

        if (array1 != null && array2 == null) {
            return array1;
        }

        // Works on a copy, so array1 is never modified. Each element of array2 removes at most one
        // match, the first found by equals: {a, a, b} minus {a} gives {a, b}.
        Object[] result = copy(array1);
        for (int i = 0; i < array2.length; i++) {
            int index = indexOf(result, array2[i]);
            if (index != -1) {
                result = remove(result, array2[i]);
            }
        }
        return result;
    }

    /**
     * Returns the index at which the <code>object</code> parameter is placed in
     * the <code>src</code> array.
     * @param src An array.
     * @param object An object contained in this array or not.
     * @return the index at which the <code>object</code> parameter is placed in
     *         the <code>src</code> array.
     */
    public static int indexOf(Object[] src, Object object) {
        // A null object yields -1 even if src holds null elements. Matching is by object.equals,
        // not identity.
        if (src == null || src.length == 0 || object == null) {
            return -1;
        }
        for (int i_object = 0; i_object < src.length; i_object++) {
            if (object.equals(src[i_object])) {
                return i_object;
            }
        }
        return -1;
    }

    /**
     * Sets the component at position <code>index</code> in the <code>src</code>
     * array to be the <code>object</code>.
     * @param src An array.
     * @param object The object to set.
     * @param index The position at which you want to add the object.
     * @return the array.
     */
    public static Object[] setElementAt(Object[] src, Object object, int index) {
        // A null src is replaced by an array just large enough for index.
        if (src == null) {
            src = new Object[index + 1];
        }
        // When index fits, src is modified in place and returned. Otherwise a new array of length
        // index + 1 is returned with the gap filled by null: length 2 and index 4 give length 5,
        // with slots 2 and 3 null.
        if (src.length > index) {
            src[index] = object;
            return src;
        }
        Object[] new_ = new Object[index + 1];
        if (src.length > 0) {
            System.arraycopy(src, 0, new_, 0, src.length);
        }
        new_[index] = object;
        return new_;
    }

    /**
     * Copies the <code>src</code> array and returns it.
     * @param src An array.
     * @return a copy of the <code>src</code> array.
     */
    public static Object[] copy(Object[] src) {
        // Null or empty input yields a new empty array. The copy is shallow, so elements are
        // shared.
        if (src == null || src.length == 0) {
            return new Object[] {};
        }

        Object[] result = new Object[src.length];
        System.arraycopy(src, 0, result, 0, src.length);
        return result;
    }

    /**
     * Merges the two arrays <code>array1</code> and <code>array2</code>. Makes
     * sure there are no doubles.
     * @param array1 An array.
     * @param array2 An array.
     * @return a merge of <code>array2</code> and <code>array1</code> with no
     *         doubles.
     */
    public static Object[] merge(Object[] array1, Object[] array2) {
        // If either array is null, the other is returned as is, not copied, so the caller may get
        // back one of its own inputs.
        if (array1 == null && array2 == null) {
            return new Object[] {};
        }

        if (array1 != null && array2 == null) {
            return array1;
        }
        if (array1 == null && array2 != null) {
            return array2;
        }

        // Duplicates already in array1 are kept. An element of array2 is appended only if no equal
        // element is in the result, which also drops duplicates within array2. Null elements of
        // array2 are always appended, since indexOf never matches null. {a, b} merged with {b, c,
        // c} gives {a, b, c}.
        Object[] result = copy(array1);
        for (int i = 0; i < array2.length; i++) {
            int index = indexOf(result, array2[i]);
            if (index == -1) {
                result = add(result, array2[i]);
            }
        }

        return result;
    }

    /**
     * Returns a <code>boolean</code> indicating whether the two arrays
     * <code>array1</code> and <code>array2</code> are equal.
     * @param array1 An array.
     * @param array2 An array.
     * @return a <code>boolean</code> indicating whether the two arrays
     *         <code>array1</code> and <code>array2</code> are equal.
     */
    public static boolean equals(Object[] array1, Object[] array2) {

        if (array1 == null && array2 == null) {
            return true;
        }

        if (array1 != null && array2 == null) {
            return false;
        }
        if (array1 == null && array2 != null) {
            return false;
        }

        if (array1.length != array2.length) {
            return false;
        }

        // Elements are compared position by position. Two nulls at the same index count as equal;
        // otherwise equals decides.
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != null && array2[i] == null) {
                return false;
            } else if (array1[i] == null && array2[i] != null) {
                return false;
            } else if (array1[i] != null || array2[i] != null) {
                if (!array1[i].equals(array2[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a <code>List</code> built from the array <code>objects</code>.
     * @param objects An array.
     * @return a <code>List</code> built from the array <code>objects</code>.
     */
    public static List list(Object[] objects) {
        // Empty input returns the shared immutable Collections.EMPTY_LIST, while other input gets
        // a new mutable ArrayList, so callers must not add to the result without checking.
        if (objects == null || objects.length == 0) {
            return Collections.EMPTY_LIST;
        }
        List result = new ArrayList(objects.length);
        for (int i = 0; i < objects.length; i++) {
            result.add(objects[i]);
        }
        return result;
    }

    /**
     * Returns an array of strings where each position is indexed with the
     * string representation of the element at the same position in the parameter
     * array.
     * @param objects An array.
     * @return an array of strings.
     */
    public static String[] patchString(Object[] objects) {
        if (objects == null) {
            return new String[] {};
        }

        String[] result = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Every element must be non-null; a null element throws NullPointerException.
            result[i] = objects[i].toString();
        }
        return result;
    }

    /**
     * Returns a String where the first letter is uppercase from the parameter
     * <code>str</code>.
     * @param str The String you want to make the first letter uppercase.
     * @return a String based on <code>str</code> where the first letter is
     *         uppercase.
     */
    public static String toUpperCaseFirstLetter(String str) {
        // An empty string yields null, not an empty string.
        if (str == null || str.length() == 0) {
            return null;
        }
        if (str.length() == 1) {
            return str.toUpperCase();
        }
        // Only the first character changes, and the rest keeps its case: "rule" gives "Rule".
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public static String replaceAll(String ina_Src, String fsr_Find,
            String fsr_Replacement) {
        String lsv_NewString = new String(ina_Src);
        StringBuffer lsv_Buffer = new StringBuffer(lsv_NewString);
        // The search resumes after each inserted replacement, so a replacement containing the
        // search text is not expanded again: "aXa" with "a" replaced by "aa" gives "aaXaa".
        int lnv_FirstIndex = lsv_NewString.indexOf(fsr_Find);
        int lnv_LengthOldString = fsr_Find.length();
        while (lnv_FirstIndex != -1) {
            lsv_Buffer.delete(lnv_FirstIndex, lnv_FirstIndex
                    + lnv_LengthOldString);
            lsv_Buffer.insert(lnv_FirstIndex, fsr_Replacement);
            lsv_NewString = lsv_Buffer.toString();
            // continue the search after the inserted replacement
            lnv_FirstIndex = lsv_NewString.indexOf(fsr_Find, lnv_FirstIndex
                    + fsr_Replacement.length());
        }
        return lsv_NewString;
    }

    /**
     * Image filter that keeps each pixel's color and scales its alpha to 35 percent.
     */
    public static class TranspFilter extends RGBImageFilter {
        public TranspFilter() {}

        public int filterRGB(int x, int y, int rgb) {
            // The mask undoes sign extension from the arithmetic shift, so an opaque pixel reads
            // 255, not -1.
            int a = (rgb >> 24) & 0xff;
            // The result truncates toward zero: 255 becomes 89 and 128 becomes 44.
            a = (int) (a * 0.35f);
            int red = (rgb >> 16) & 0xff;
            int grn = (rgb >> 8) & 0xff;
            int blu = (rgb >> 0) & 0xff;

            return (a & 0xFF) << 24 | (red & 0xFF) << 16 | (grn & 0xFF) << 8
                    | (blu & 0xFF) << 0;
        }
    }

    public static ImageIcon combineIcon(ImageIcon op_BaseIcon,
            ImageIcon op_LateralIcon) {
        // The canvas is a fixed 16 by 16 pixels whatever the icon sizes, and anything beyond it is
        // cropped. The lateral icon is drawn second, so it covers the base wherever both are
        // opaque.
        BufferedImage v_Image = new BufferedImage(16, 16,
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics v_Draw = v_Image.createGraphics();
        // A null observer is passed because ImageIcon has already loaded its image.
        v_Draw.drawImage(op_BaseIcon.getImage(), 0, 0, null);
        v_Draw.drawImage(op_LateralIcon.getImage(), 0, 0, null);
        return new ImageIcon(v_Image);
    }

    public static ImageIcon addStringIcon(ImageIcon op_BaseIcon, String fsr_Text,
            int fn_X, int fn_Y, Font fin_Font, Color fin_Color) {

        // The new image takes the base icon's size, so text drawn past its edges is clipped.
        int ln_Width = op_BaseIcon.getIconWidth();
        int ln_Height = op_BaseIcon.getIconHeight();

        BufferedImage v_Image = new BufferedImage(ln_Width, ln_Height,
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics v_Draw = v_Image.createGraphics();
        v_Draw.drawImage(op_BaseIcon.getImage(), 0, 0, null);
        v_Draw.setFont(fin_Font);
        v_Draw.setColor(fin_Color);
        // fn_Y is the baseline of the text, not its top edge.
        v_Draw.drawString(fsr_Text, fn_X, fn_Y);
        return new ImageIcon(v_Image);
    }

    /**
     * Displays a frame with some rule package icons and a combined icon.
     */
    public static void main(String[] args) {
        // Demonstration entry point. The icon keys must resolve, since combineIcon needs both
        // images non-null, and the two casts assume getIcon returns ImageIcon instances.
        javax.swing.JFrame f = new javax.swing.JFrame();

        ImageIcon ref = (ImageIcon) IlrUIPreferences.getIcon("ui.Rule.RulePackage.icon");
        Icon open = IlrUIPreferences.getIcon("ui.Rule.RulePackage.busy.icon");
        Icon transp = IlrUIPreferences.getIcon("ui.Rule.RulePackage.writeLock.icon");
        ImageIcon circle = (ImageIcon) IlrUIPreferences.getIcon("ui.busy.icon");

        ImageIcon c = combineIcon(ref, circle);

        java.awt.Image i = Toolkit.getDefaultToolkit().createImage(
                c.getImage().getSource());
        ImageIcon ic = new ImageIcon(i);

        javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.add(new javax.swing.JButton(ref));
        panel.add(new javax.swing.JButton(open));
        panel.add(new javax.swing.JButton(transp));
        panel.add(new javax.swing.JButton(c));

        f.getContentPane().add(panel);
        f.pack();
        f.setVisible(true);
    }

    /**
     * Icon that paints an overlay image on top of its base image at the same origin.
     */
    public static class MyImageIcon extends ImageIcon {
        private Image image;

        MyImageIcon(Image img, Image overlay) {
            super(img);
            this.image = overlay;
        }

        public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
            super.paintIcon(c, g, x, y);
            java.awt.image.ImageObserver imageObserver = this
                    .getImageObserver();
            // Uses the icon's own observer when one is set, otherwise the target component, so
            // later loading of the overlay still triggers a repaint.
            if (imageObserver == null) {
                g.drawImage(image, x, y, c);
            } else {
                g.drawImage(image, x, y, imageObserver);
            }
        }
    }
}
