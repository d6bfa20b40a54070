/*
 * Makes standard MBeans report descriptions taken from @IloDescription annotations on the MBean
 * interface. Each getDescription override maps the JMX info back to the interface, a getter or an
 * operation method and returns the annotation value. When there is no annotation, or the lookup
 * throws, it returns the superclass description.
 */
package ilog.odm.datasvc.persist.util.jmx;

import java.lang.reflect.Method;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

/**
 * Introspects through the annotations {@link IloDescription}
 * to set the user-declared description.
 */
public class IloStandardMBean extends StandardMBean {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Co. 2005,2012";

	public <T> IloStandardMBean( T implementation, Class< T > mbeanInterface) throws NotCompliantMBeanException {
		super( implementation, mbeanInterface);
	}

	/**
	 * Class.forName cannot resolve primitive or void type names, so these are mapped here. Any
	 * other name yields null: "int" gives int.class, but "java.lang.String" gives null.
	 */
	private Class getPrimitiveClass(String name){
		if (name.equals("byte")){
			return byte.class;
		}else if (name.equals("short")){
			return short.class;
		}else if (name.equals("int")){
			return int.class;
		}else if (name.equals("long")){
			return long.class;
		}else if (name.equals("char")){
			return char.class;
		}else if (name.equals("float")){
			return float.class;
		}else if (name.equals("double")){
			return double.class;
		}else if (name.equals("boolean")){
			return boolean.class;
		}else if (name.equals("void")){
			return void.class;
		}
		return null;
	}
	
	@Override
	protected String getDescription( MBeanOperationInfo info) {
		try {
			MBeanParameterInfo[] infos = info.getSignature();
			Class[] classes = new Class[infos.length];
			for (int i=0; i < infos.length; i++){
				// Rebuilds the exact signature from the type names. A name that cannot be loaded
				// throws, and the method falls back to the default description.
				Class clazz = getPrimitiveClass(infos[i].getType());
				if (clazz == null){
					clazz = Class.forName(infos[i].getType());
				}
				classes[i] = clazz;
			}	
			// Looking up by name and parameter classes selects the right overload, and only the
			// MBean interface's methods are searched.
			Method method = getMBeanInterface().getMethod( info.getName(), classes);
			IloDescription description = method.getAnnotation( IloDescription.class);
			return description == null ? super.getDescription( info) : description.value();
		} catch ( Exception e) {
			return super.getDescription( info);
		}
	}

	@Override
	protected String getDescription( MBeanAttributeInfo info) {
		try {
			// Only a no-argument method named "get" plus the attribute name is checked, so
			// attribute Size looks up getSize. If that method is absent, the default description
			// is used.
			Method method = getMBeanInterface().getMethod( "get" + info.getName());
			IloDescription description = method.getAnnotation( IloDescription.class);
			return description == null ? super.getDescription( info) : description.value();
		} catch ( Exception e) {
			return super.getDescription( info);
		}
	}

	@Override
	protected String getDescription( MBeanInfo info) {
		// The type-level annotation describes the MBean as a whole.
		IloDescription description = getMBeanInterface().getAnnotation( IloDescription.class);
		return description == null ? super.getDescription( info) : description.value();
	}
}
