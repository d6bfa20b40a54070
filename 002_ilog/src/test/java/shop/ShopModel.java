package shop;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.impl.IloDomObjectImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The sample application's domain object model, as an application's generated model declares it:
 * the workshop's machines, its tasks (a name, a start and an end time) and the allocation of each
 * task to a machine, on the tables app.Machine, app.Task and app.Allocation of the relational
 * model. The package (its classes, their tables, columns and keys as extended metadata) is
 * registered under {@link #MODEL_ID} when this class, the collector of the objects, is loaded.
 */
public class ShopModel extends IloDomObjectImpl implements IloDomCollector {

	public static final String MODEL_ID = "http://shop/workshop";

	public static class Machine extends IloDomObjectImpl {
	}

	public static class Task extends IloDomObjectImpl {
	}

	public static class Allocation extends IloDomObjectImpl {
	}

	public static final EPackage PACKAGE = EcoreFactory.eINSTANCE.createEPackage();

	static {
		PACKAGE.setName("workshop");
		PACKAGE.setNsURI(MODEL_ID);
		annotate(PACKAGE, "odme.collector", "ShopModel");
		EClass machine = entity("Machine", Machine.class, "id,name", "FIELD_STRING,FIELD_STRING");
		attribute(machine, "id", "EString");
		attribute(machine, "name", "EString");
		EClass task = entity("Task", Task.class, "id,name,startTime,endTime",
				"FIELD_STRING,FIELD_STRING,FIELD_TIMESTAMP,FIELD_TIMESTAMP");
		attribute(task, "id", "EString");
		attribute(task, "name", "EString");
		attribute(task, "startTime", "EDate");
		attribute(task, "endTime", "EDate");
		EClass allocation = entity("Allocation", Allocation.class, "id,task,machine",
				"FIELD_STRING,FIELD_STRING,FIELD_STRING");
		attribute(allocation, "id", "EString");
		reference(allocation, "task", task);
		reference(allocation, "machine", machine);
		EClass collector = EcoreFactory.eINSTANCE.createEClass();
		collector.setName("ShopModel");
		collector.setInstanceClass(ShopModel.class);
		PACKAGE.getEClassifiers().add(collector);
		for (EClass entity : new EClass[] { machine, task, allocation }) {
			EReference all = EcoreFactory.eINSTANCE.createEReference();
			all.setName(entity.getName().toLowerCase() + "s");
			all.setEType(entity);
			all.setUpperBound(-1);
			all.setContainment(true);
			annotate(all, "odme.collector", entity.getName());
			collector.getEStructuralFeatures().add(all);
		}
		PACKAGE.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				IloDomObjectImpl o;
				try {
					o = (IloDomObjectImpl) eClass.getInstanceClass().getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException(eClass.getName(), e);
				}
				o.eSetClass(eClass);
				return o;
			}
		});
		EPackage.Registry.INSTANCE.put(MODEL_ID, PACKAGE);
	}

	private static EClass entity(String table, Class<?> type, String columns, String types) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(table);
		c.setInstanceClass(type);
		annotate(c, "odme.table", table);
		annotate(c, "odme.columns", columns);
		annotate(c, "odme.types", types);
		annotate(c, "odme.primarykey", "id");
		annotate(c, "odme.objectKey", "id");
		PACKAGE.getEClassifiers().add(c);
		return c;
	}

	private static void attribute(EClass c, String column, String type) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(column);
		a.setEType(org.eclipse.emf.ecore.EcorePackage.eINSTANCE.getEClassifier(type));
		annotate(a, "odme.column", column);
		c.getEStructuralFeatures().add(a);
	}

	/** A reference on a foreign key column, named as generated: "ref" and the column. */
	private static void reference(EClass c, String column, EClass target) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName("ref" + Character.toUpperCase(column.charAt(0)) + column.substring(1));
		r.setEType(target);
		annotate(r, "odme.columns", column);
		c.getEStructuralFeatures().add(r);
	}

	private static void annotate(EModelElement e, String key, String value) {
		EcoreUtil.setAnnotation(e, "ExtendedMetaData", key, value);
	}
}
