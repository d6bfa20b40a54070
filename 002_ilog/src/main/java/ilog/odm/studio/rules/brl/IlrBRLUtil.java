/*
 * Static helpers for BRL code: a quicksort for string arrays that can mirror every swap into a
 * parallel IlrList or Object array, null-tolerant string and array comparisons, small string
 * builders, conversion of names into Java identifiers that avoid a reserved-word list, and
 * reflective class loading and instantiation. All public string sort methods delegate to one
 * shared Sorter whose compare is overridden with String.compareTo. buildInstance by name resolves
 * the class through findClass, which retries with '$' for nested classes, then uses
 * findConstructor when arguments are given or the public no-arg constructor otherwise.
 */
package ilog.odm.studio.rules.brl;

import com.ibm.icu.lang.UCharacter;

import ilog.odm.studio.rules.bom.IlrList;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Vector;

public class IlrBRLUtil implements IlrTokenConstants {
   public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";

   /**
    * Quicksort whose ordering comes entirely from compare; the base compare calls every pair
    * equal, so subclasses must override it. The class has no fields, so one instance can serve all
    * calls.
    */
   private static class Sorter implements Serializable {

      /**
       * Partitions a[lo0..hi0] (inclusive) around the value of the middle element, captured before
       * any swap so moving it does not change the pivot; ranges with hi0 <= lo0 return at once.
       * Example {"c","a","b"}: mid "a", lo stops at 0, hi stops at 1, swap gives {"a","c","b"},
       * then only [1,2] is recursed and becomes {"b","c"}.
       */
      private void quickSort(Object[] a, int lo0, int hi0, int delta, IlrList list, Object[] objects) {
         int lo = lo0;
         int hi = hi0;
         if (hi0 > lo0) {
            Object mid = a[(lo0 + hi0) / 2];
            while (lo <= hi) {
               // The lo < hi0 and hi > lo0 bounds keep both scans inside the range being sorted.
               while ((lo < hi0) && (compare(a[lo], mid) < 0)) {
                  ++lo;
               }
               while ((hi > lo0) && (compare(mid, a[hi]) < 0)) {
                  --hi;
               }
               if (lo <= hi) {
                  swap(a, lo, hi, delta, list, objects);
                  ++lo;
                  --hi;
               }
            }
            if (lo0 < hi) {
               quickSort(a, lo0, hi, delta, list, objects);
            }
            if (lo < hi0) {
               quickSort(a, lo, hi0, delta, list, objects);
            }
         }
      }

      /**
       * Each swap in a is repeated in list and objects at positions shifted down by delta, so
       * storage index k tracks a[delta + k]; the list == null test ensures delta is subtracted
       * only once.
       */
      private void swap(Object[] a, int i, int j, int delta, IlrList list, Object[] objects) {
         Object ai = a[i];
         a[i] = a[j];
         a[j] = ai;
         if (list != null) {
            i -= delta;
            j -= delta;
            Object li = list.get(i);
            list.set(i, list.get(j));
            list.set(j, li);
         }
         if (objects != null) {
            if (list == null) {
               i -= delta;
               j -= delta;
            }
            Object li = objects[i];
            objects[i] = objects[j];
            objects[j] = li;
         }
      }

      public void sort(Object[] a) {
         quickSort(a, 0, a.length - 1, 0, null, null);
      }

      public void sort(Object[] a, IlrList list) {
         quickSort(a, 0, a.length - 1, 0, list, null);
      }

      /**
       * start and end are inclusive; with delta 0 the list indices equal the array indices.
       */
      public void sort(Object[] a, int start, int end, IlrList list) {
         quickSort(a, start, end, 0, list, null);
      }

      /**
       * Sorts a[delta..length-1] and keeps list aligned, e.g. with delta 2 swapping a[3] and a[5]
       * swaps list entries 1 and 3.
       */
      public void sort(Object[] a, int delta, IlrList list) {
         quickSort(a, delta, a.length - 1, delta, list, null);
      }

      public void sort(Object[] a, int start, int end, Object[] objects) {
         quickSort(a, start, end, 0, null, objects);
      }

      /**
       * Objects are indexed as array index minus delta, so objects may be shorter than a by delta.
       */
      public void sort(Object[] a, int start, int end, int delta, Object[] objects) {
         quickSort(a, start, end, delta, null, objects);
      }

      protected int compare(Object a, Object b) {
         return 0;
      }
   }

   /**
    * Casts each element to String, so the array must hold non-null Strings; compareTo orders by
    * UTF-16 code units, not by locale.
    */
   private static Sorter stringSorter = new Sorter() {

      @Override
      protected int compare(Object a, Object b) {
         String ss1 = (String) a;
         String ss2 = (String) b;
         return ss1.compareTo(ss2);
      }
   };

   /**
    * An empty array calls quickSort with hi0 = -1, which does nothing.
    */
   public static void sort(String[] strings) {
      stringSorter.sort(strings);
   }

   public static void sort(String[] strings, IlrList list) {
      stringSorter.sort(strings, list);
   }

   public static void sort(String[] strings, int start, int end, IlrList list) {
      stringSorter.sort(strings, start, end, list);
   }

   public static void sort(String[] strings, int delta, IlrList list) {
      stringSorter.sort(strings, delta, list);
   }

   public static void sort(String[] strings, int start, int end, int delta, Object[] objects) {
      stringSorter.sort(strings, start, end, delta, objects);
   }

   public static final boolean stringEquals(String s1, String s2) {
      return (s1 == null) ? (s2 == null) : s1.equals(s2);
   }

   /**
    * Treats every char up to and including ' ' (space and control characters) as blank, so null,
    * "" and "\t \n" all give true.
    */
   public static final boolean isEmptyString(String s) {
      if (s == null)
         return true;
      int len = s.length();
      int i;
      for (i = 0; i < len && s.charAt(i) <= ' '; i++)
         ;
      return i == len;
   }

   /**
    * Returns the index of the first equal entry, or -1; null entries in ss are skipped because
    * equals is called on s.
    */
   public static final int stringIndex(String s, String[] ss) {
      if (s == null || ss == null)
         return -1;
      else {
         for (int i = 0; i < ss.length; i++)
            if (s.equals(ss[i]))
               return i;
         return -1;
      }
   }

   /**
    * Calls equals on each element, so v and its elements must be non-null.
    */
   public static final int stringIndex(String s, Vector v) {
      for (int i = 0; i < v.size(); i++)
         if (v.elementAt(i).equals(s))
            return i;
      return -1;
   }

   /**
    * Check if a string is present in string array.
    */
   public static final boolean findString(String s, String[] ss) {
      return stringIndex(s, ss) >= 0;
   }

   /**
    * Check if a string is present in a vector of strings.
    */
   public static final boolean findString(String s, Vector v) {
      return stringIndex(s, v) >= 0;
   }

   /**
    * Build a string of given length with given character.
    */
   public static final String makeString(int len, char ch) {
      // A negative len makes the StringBuffer constructor throw NegativeArraySizeException.
      StringBuffer sb = new StringBuffer(len);
      for (int i = 0; i < len; i++)
         sb.append(ch);
      return sb.toString();
   }

   /**
    * Build a String with given number of blanks
    */
   public static final String makeBlankString(int len) {
      return makeString(len, ' ');
   }

   /**
    * Remove a single leading and a single trailing space around text.
    */
   public static final String removeSpaceAtEnds(String text) {
      if (text == null)
         return null;
      int len = text.length();
      int start = 0;
      int end = len;
      // At most one space is removed from each end, e.g. "  a " becomes " a".
      if ((len > 0) && text.charAt(0) == ' ') {
         start++;
      }
      // The len > 1 guard keeps start <= end: for " " start becomes 1 and end stays 1, giving ""
      // instead of a substring exception.
      if ((len > 1) && text.charAt(end - 1) == ' ') {
         end--;
      }
      return text.substring(start, end);
   }

   /**
    * Remove leading spaces of text.
    */
   public static final String removeSpacesBefore(String text) {
      if (text == null)
         return null;
      int len = text.length();
      int index;
      // Only ' ' is skipped, not tabs or other whitespace.
      for (index = 0; index < len && text.charAt(index) == ' '; index++)
         ;
      return text.substring(index, len);
   }

   /**
    * Concatenate two arrays in a new one.
    */
   public static final String[] concatArrays(String[] s1, String[] s2) {

      // When one argument is null the other array itself is returned, not a copy; two nulls give
      // null.
      if (s1 == null) {
         return s2;
      }
      if (s2 == null) {
         return s1;
      }
      int l1 = s1.length;
      int l2 = s2.length;
      String[] result = new String[l1 + l2];
      for (int i = 0; i < l1; i++) {
         result[i] = s1[i];
      }
      for (int i = 0; i < l2; i++) {
         result[l1 + i] = s2[i];
      }
      return result;
   }

   /**
    * Returns a copy of an array.
    */
   final static Object[] cloneArray(Object[] array) {
      // Shallow copy: elements are shared, and the result is always an Object[] whatever the
      // runtime type of array.
      if (array == null) {
         return null;
      }
      int len = array.length;
      Object[] newArray = new Object[len];
      for (int i = 0; i < len; i++) {
         newArray[i] = array[i];
      }
      return newArray;
   }

   /**
    * Returns a copy of an array.
    */
   final static String[] cloneStringArray(String[] array) {
      if (array == null) {
         return null;
      }
      int len = array.length;
      String[] newArray = new String[len];
      for (int i = 0; i < len; i++) {
         newArray[i] = array[i];
      }
      return newArray;
   }

   /**
    * Compare two arrays for equality
    */
   final static boolean compareArrays(Object[] a1, Object[] a2) {
      // The same reference, including two nulls, gives true; equals is called on elements of a1,
      // which must be non-null.
      if (a1 == a2) {
         return true;
      }
      if (a1 == null) {
         return a2 == null;
      }
      if (a2 == null) {
         return a1 == null;
      }
      int l1 = a1.length;
      int l2 = a2.length;
      if (l1 != l2) {
         return false;
      }
      for (int i = 0; i < l1; i++) {
         if (!a1[i].equals(a2[i])) {
            return false;
         }
      }
      return true;
   }

   /**
    * Compare two array lists for equality
    */
   final static boolean compareArrayLists(ArrayList a1, ArrayList a2) {
      // Same rules as compareArrays: elements of a1 must be non-null and order matters.
      if (a1 == a2) {
         return true;
      }
      if (a1 == null) {
         return a2 == null;
      }
      if (a2 == null) {
         return a1 == null;
      }
      int l1 = a1.size();
      int l2 = a2.size();
      if (l1 != l2) {
         return false;
      }
      for (int i = 0; i < l1; i++) {
         if (!a1.get(i).equals(a2.get(i))) {
            return false;
         }
      }
      return true;
   }

   /**
    * Maps first char of string to lower case.
    */
   public static String lowerFirstChar(String s) {
      // Looks only at the first UTF-16 unit, e.g. "Car" gives "car"; a string already starting
      // with a lowercase letter is returned unchanged.
      if (s == null || s.length() == 0)
         return s;
      char c = s.charAt(0);
      return UCharacter.isLowerCase(c) ? s : UCharacter.toString(UCharacter
            .toLowerCase(c))
            + s.substring(1);
   }

   /**
    * Build error message.
    */
   public static RuntimeException runtimeException(String message, Object[] args) {
      // The message is used both as the suffix of the lookup key under the package prefix and as
      // the following argument; the exception is returned, so the caller must throw it.
      String msg = IlrMessages.getMessage(null,
            "ilog.odm.studio.rules.brl." + message, message, args);
      return new RuntimeException(msg);
   }

   /**
    * Make a java identifier from a BRL identifier.
    */
   public static String makeJavaIdentifier(String name) {
      // name must be non-empty because charAt(0) is read. If the lowercased first character cannot
      // start an identifier, an underscore is emitted and index stays 0, so the loop processes
      // that character again; otherwise its lowercase form is kept and the loop starts at 1.
      StringBuffer sb = new StringBuffer(name.length() + 1);

      int index = 0;
      // Process first char
      int c = UCharacter.toLowerCase(name.charAt(0));
      if (!UCharacter.isJavaIdentifierStart(c)) {
         sb.append("_");
      } else {
         sb.append(UCharacter.toString(c));
         index = 1;
      }

      // Process rest of the string
      int length = name.length();
      for (; index < length; index++) {
         c = name.charAt(index);
         if (UCharacter.isJavaIdentifierPart(c)) {
            sb.append(c);
         } else {
            sb.append("_");
         }
      }

      // Make sure that the identifier can be used
      String ident = sb.toString();
      // An exact, case-sensitive match with a reserved word gets an underscore prefix, e.g. "bind"
      // becomes "_bind".
      if (!isLegalIdentifier(ident))
         ident = "_" + ident;

      return ident;
   }

   /**
    * Check that the java identifier is legal, i.e. it is not in the list of
    * key words.
    */
   public static boolean isLegalIdentifier(String ident) {
      // Linear, case-sensitive scan of RESERVED_IDENTIFIERS.
      for (int i = 0; i < RESERVED_IDENTIFIERS.length; i++) {
         if (RESERVED_IDENTIFIERS[i].equals(ident))
            return false;
      }
      return true;
   }

   private final static String[] RESERVED_IDENTIFIERS = new String[] { "return",
         "break", "continue", "if", "else", "new", "instanceof", "not",
         "exists", "collect", "logical", "bind", "var", "wait", "until",
         "timeout", "evaluate", "execute", "refresh", "event", "timeof",
         "isunknown", "isknown", "body", "modify", "update", "function", };

   //
   // Generic utilities for methods
   //

   /**
    * Generate an instance of a class using reflection.
    * 
    * @param className
    *           class name
    * @param args
    *           constructor arguments
    * @param loader
    *           the classloader to use to resolve the class
    */
   public static Object buildInstance(String className, Object[] args,
         ClassLoader loader) {
      try {
         // A ClassNotFoundException from findClass is rewrapped as a RuntimeException naming the
         // class.
         Class clazz = findClass(className, loader);
         return buildInstance(clazz, args);
      } catch (ClassNotFoundException ex) {
         throw new RuntimeException("Error creating new instance of: "
               + className + ".\n" + ex.toString());
      }
   }

   /**
    * Generate an instance of a class using reflection.
    * 
    * @param clazz
    *           the class
    * @param args
    *           constructor arguments
    * @return the generated instance
    */
   public static Object buildInstance(Class clazz, Object[] args) {
      // Failures are collected in errorMsg and turned into a RuntimeException in the finally
      // block, which also throws if no object was built. A null or empty args array selects the
      // public no-arg constructor.
      Object object = null;
      String errorMsg = null;
      try {
         if ((args != null) && (args.length > 0)) {
            Constructor constructor = findConstructor(clazz, args);
            if (constructor == null) {
               errorMsg = "No constructor found with arguments:" + args + '.';
            } else {
               object = constructor.newInstance(args);
            }
         } else {
            if (!hasDefaultConstructor(clazz))
               errorMsg = "No default constructor.";
            else
               object = clazz.newInstance(); // Default constructor
         }
      } catch (InvocationTargetException ex) {
         // The constructor throw an exception = use this message
         errorMsg = String.valueOf(ex.getCause());
      } catch (IllegalAccessException ex) {
         errorMsg = ex.getMessage();
      } catch (InstantiationException ex) {
         errorMsg = ex.getMessage();
      } finally {
         if (errorMsg != null)
            throw new RuntimeException("Error creating new instance of: "
                  + clazz.getName() + ": " + errorMsg);
         if (object == null)
            throw new RuntimeException(
                  "Cannot create instance of: " + clazz.getName());
      }
      return object;
   }

   /**
    * Find class by name. On failure, repeatedly convert the last remaining
    * '.' of the class name to '$' to look for a nested class.
    * 
    * @param className
    *           class name
    * @param loader
    *           class loader if any
    */
   public static Class findClass(String className, ClassLoader loader)
         throws ClassNotFoundException {
      // On each failure the last remaining '.' becomes '$', e.g. "p.Outer.Inner" is tried as
      // "p.Outer$Inner", then "p$Outer$Inner", until no '.' remains. The exception for the first
      // name is the one thrown. A non-null loader is used with initialization enabled.
      boolean done = false;
      StringBuffer sb = new StringBuffer(className);
      Class cls = null;
      ClassNotFoundException firstEx = null;
      while (!done) {
         try {
            className = sb.toString();
            if (loader == null) {
               cls = Class.forName(className);
            } else {
               cls = Class.forName(className, true, loader);
            }
            done = true;
         } catch (ClassNotFoundException ex) {
            if (firstEx == null)
               firstEx = ex;
            int index = className.lastIndexOf('.');
            if (index == -1)
               throw firstEx;
            sb.setCharAt(index, '$');
         }
      }
      return cls;
   }

   /**
    * Check if the class has a default constructor.
    */
   public static boolean hasDefaultConstructor(Class clazz) {
      try {
         // getConstructor() finds only a public no-arg constructor and never returns null; its
         // absence shows up as NoSuchMethodException.
         return (clazz.getConstructor() != null);
      } catch (NoSuchMethodException ex) {
         return false;
      }
   }

   /**
    * Find constructor matching the argument expressions in the array.
    */
   public static Constructor findConstructor(Class clazz, Object[] args) {
      // Returns the first public constructor whose parameter count matches and whose parameter
      // types accept each argument's runtime class. Primitive parameters never match boxed
      // arguments, since int.class is not assignable from Integer.class. Arguments must be
      // non-null because getClass is called on them. getConstructors has no defined order, so when
      // several constructors match, the one picked is not fixed.
      Constructor[] consts = clazz.getConstructors();
      for (int i = 0; i < consts.length; i++) {
         Class[] types = consts[i].getParameterTypes();
         if (types.length == args.length) {
            boolean correct = true;
            for (int j = 0; j < args.length; j++) {
               if (!types[j].isAssignableFrom(args[j].getClass())) {
                  correct = false;
                  break;
               }
            }
            if (correct)
               return consts[i];
         }
      }
      return null;
   }

   /**
    * Find a Java class. Return null if not found.
    */
   public static Class findJavaClass(String className) {
      // Unlike findClass, there is no nested-class retry and no explicit loader.
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         return null;
      }
   }

}
