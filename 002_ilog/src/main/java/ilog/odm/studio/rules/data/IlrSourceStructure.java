/*
 * Holds the elements of a rule source (imports, functions, property sets, setups and rules) in the
 * order they were added. Each element subclass fixes its type code through the package-private
 * Element constructor, so readers can branch on getType while enumerating. Properties creates its
 * table only on the first setProperty. Rule keeps its own Properties instance and delegates
 * property access to it.
 */
package ilog.odm.studio.rules.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IlrSourceStructure {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private Vector sourceElements = new Vector();

	public void addElement(Element el) {
		sourceElements.addElement(el);
	}

	public Enumeration elements() {
		return sourceElements.elements();
	}

	public static class Element {

		private int type;

		Element(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

	}

	public static class Import extends Element {
		public String value;

		public Import() {
			super(IMPORT);
		}

	}

	public static class Function extends Element {
		public String name;
		public String body;
		public String comments;

		public Function() {
			super(FUNCTION);
		}

	}

	public static class Properties extends Element {
		/**
		 * Created on first setProperty; until then getProperty and keys return null rather than
		 * empty results. Hashtable rejects null keys and values with NullPointerException.
		 */
		private Hashtable props;

		public Properties() {
			super(PROPERTIES);
		}

		public String getProperty(String key) {
			if (props == null)
				return null;
			return (String) props.get(key);
		}

		public void setProperty(String key, String value) {
			if (props == null)
				props = new Hashtable();
			props.put(key, value);
		}

		public Enumeration keys() {
			if (props == null)
				return null;
			return props.keys();
		}
	}

	public static class Setup extends Element {
		public String comments;
		public String body;

		public Setup() {
			super(SETUP);
		}

	}

	public static class Rule extends Element {
		private Properties props = new Properties();
		public String name;
		public String conditions;
		public String actions;
		public String comments;

		public Rule() {
			super(RULE);
		}

		public String getProperty(String key) {
			return props.getProperty(key);
		}

		public void setProperty(String key, String value) {
			props.setProperty(key, value);
		}

		public Properties getProperties() {
			return props;
		}

		/**
		 * Returns null until a property has been set on this rule, because the nested table is
		 * still absent.
		 */
		public Enumeration keys() {
			return props.keys();
		}
	}

	public final static int IMPORT = 1;
	public final static int FUNCTION = 2;
	public final static int PROPERTIES = 3;
	public final static int RULE = 4;
	public final static int SETUP = 5;
}
