// Stand-in for the SQL model of the data tools platform (not on Maven Central): the model built in code as one
// EMF package, its factory and its objects. The objects are EMF model elements whose features
// beyond the annotations live in EMF's dynamic storage, so containment, opposite ends, proxies and
// XMI loading and saving are EMF's own.
package org.eclipse.datatools.modelbase.sql.schema.impl;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.ApproximateNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BooleanDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DateDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EModelElementImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public final class SQLModel extends EPackageImpl implements SQLSchemaPackage {

	private static SQLModel instance;

	private SQLModel() {
		super(eNS_URI, new Factory());
	}

	/** The package, built and registered on the first call. */
	public static synchronized SQLSchemaPackage init() {
		if (instance == null) {
			instance = new SQLModel();
			instance.build();
			Registry.INSTANCE.put(eNS_URI, instance);
		}
		return instance;
	}

	public static Factory factory() {
		return (Factory) init().getEFactoryInstance();
	}

	private EClass sqlObject;

	private void build() {
		setName("sql");
		setNsPrefix("sql");
		setNsURI(eNS_URI);
		EcorePackage ecore = EcorePackage.eINSTANCE;
		sqlObject = eClass("SQLObject", true, ecore.getEModelElement());
		attribute(sqlObject, "name", ecore.getEString());
		attribute(sqlObject, "label", ecore.getEString());
		EClass database = eClass("Database", false, sqlObject);
		attribute(database, "vendor", ecore.getEString());
		attribute(database, "version", ecore.getEString());
		EClass schema = eClass("Schema", false, sqlObject);
		EClass table = eClass("Table", true, sqlObject);
		EClass baseTable = eClass("BaseTable", true, table);
		eClass("PersistentTable", false, baseTable);
		EClass column = eClass("Column", false, sqlObject);
		EClass constraint = eClass("TableConstraint", true, sqlObject);
		EClass referenceConstraint = eClass("ReferenceConstraint", true, constraint);
		EClass unique = eClass("UniqueConstraint", false, referenceConstraint);
		eClass("PrimaryKey", false, unique);
		EClass foreignKey = eClass("ForeignKey", false, referenceConstraint);
		EClass dataType = eClass("DataType", true, sqlObject);
		EClass predefined = eClass("PredefinedDataType", true, dataType);
		EDataType primitive = EcoreFactory.eINSTANCE.createEDataType();
		primitive.setName("PrimitiveType");
		primitive.setInstanceClass(PrimitiveType.class);
		getEClassifiers().add(primitive);
		attribute(predefined, "primitiveType", primitive);
		EClass string = eClass("CharacterStringDataType", false, predefined);
		attribute(string, "length", ecore.getEInt());
		eClass("BooleanDataType", false, predefined);
		EClass numerical = eClass("NumericalDataType", true, predefined);
		eClass("IntegerDataType", false, numerical);
		eClass("ApproximateNumericDataType", false, numerical);
		eClass("DateDataType", false, predefined);
		eClass("TimeDataType", false, predefined);

		opposites(reference(database, "schemas", schema, true, false), reference(schema, "database", database, false, false));
		opposites(reference(schema, "tables", table, true, false), reference(table, "schema", schema, false, false));
		opposites(reference(table, "columns", column, true, true), reference(column, "table", table, false, false));
		reference(column, "dataType", dataType, false, true);
		opposites(reference(baseTable, "constraints", constraint, true, true),
				reference(constraint, "baseTable", baseTable, false, false));
		reference(referenceConstraint, "members", column, true, false);
		reference(foreignKey, "referencedTable", baseTable, false, false);
		reference(foreignKey, "uniqueConstraint", unique, false, false);
		freeze();
	}

	private EClass eClass(String name, boolean isAbstract, EClass superType) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(name);
		c.setAbstract(isAbstract);
		c.getESuperTypes().add(superType);
		getEClassifiers().add(c);
		return c;
	}

	private static void attribute(EClass owner, String name, EClassifier type) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		owner.getEStructuralFeatures().add(a);
	}

	private static EReference reference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setUpperBound(many ? -1 : 1);
		r.setContainment(containment);
		owner.getEStructuralFeatures().add(r);
		return r;
	}

	private static void opposites(EReference one, EReference other) {
		one.setEOpposite(other);
		other.setEOpposite(one);
	}

	/** Creates the model's objects, by class or by name. */
	public static final class Factory extends EFactoryImpl implements SQLSchemaFactory, SQLTablesFactory,
			SQLConstraintsFactory, SQLDataTypesFactory {

		@Override
		public EObject create(EClass eClass) {
			switch (eClass.getName()) {
			case "Database": return createDatabase();
			case "Schema": return createSchema();
			case "PersistentTable": return createPersistentTable();
			case "Column": return createColumn();
			case "UniqueConstraint": return new UniqueImpl(eClass);
			case "PrimaryKey": return createPrimaryKey();
			case "ForeignKey": return createForeignKey();
			case "CharacterStringDataType": return createCharacterStringDataType();
			case "BooleanDataType": return createBooleanDataType();
			case "IntegerDataType": return createIntegerDataType();
			case "ApproximateNumericDataType": return createApproximateNumericDataType();
			case "DateDataType": return createDateDataType();
			case "TimeDataType": return createTimeDataType();
			default: throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
			}
		}

		private static EClass type(String name) {
			return (EClass) init().getEClassifier(name);
		}

		public Database createDatabase() { return new DatabaseImpl(); }
		public Schema createSchema() { return new SchemaImpl(); }
		public PersistentTable createPersistentTable() { return new PersistentTableImpl(); }
		public Column createColumn() { return new ColumnImpl(); }
		public PrimaryKey createPrimaryKey() { return new PrimaryKeyImpl(); }
		public ForeignKey createForeignKey() { return new ForeignKeyImpl(); }
		public CharacterStringDataType createCharacterStringDataType() { return new StringTypeImpl(); }
		public BooleanDataType createBooleanDataType() { return new BooleanTypeImpl(); }
		public IntegerDataType createIntegerDataType() { return new IntegerTypeImpl(); }
		public ApproximateNumericDataType createApproximateNumericDataType() { return new ApproximateTypeImpl(); }
		public DateDataType createDateDataType() { return new DateTypeImpl(); }
		public TimeDataType createTimeDataType() { return new TimeTypeImpl(); }
	}

	/** An element of the model: annotations as generated, every other feature by name. */
	static class SQLObjectImpl extends EModelElementImpl implements SQLObject {
		SQLObjectImpl(String className) {
			this(Factory.type(className));
		}

		SQLObjectImpl(EClass eClass) {
			eSetClass(eClass);
		}

		Object get(String feature) {
			return eGet(eClass().getEStructuralFeature(feature));
		}

		void set(String feature, Object value) {
			eSet(eClass().getEStructuralFeature(feature), value);
		}

		@SuppressWarnings("unchecked")
		<T> EList<T> list(String feature) {
			return (EList<T>) get(feature);
		}

		public String getName() { return (String) get("name"); }
		public void setName(String value) { set("name", value); }
		public String getLabel() { return (String) get("label"); }
		public void setLabel(String value) { set("label", value); }

		public EAnnotation addEAnnotation(String source) {
			EAnnotation annotation = EcoreFactory.eINSTANCE.createEAnnotation();
			annotation.setSource(source);
			getEAnnotations().add(annotation);
			return annotation;
		}

		public void addEAnnotationDetail(EAnnotation annotation, String key, String value) {
			annotation.getDetails().put(key, value);
		}

		public void removeEAnnotationDetail(EAnnotation annotation, String key) {
			annotation.getDetails().removeKey(key);
		}

		public void setAnnotationDetail(EAnnotation annotation, String key, String value) {
			annotation.getDetails().put(key, value);
		}

		@Override
		public String toString() {
			return eClass().getName() + " " + getName();
		}
	}

	static final class DatabaseImpl extends SQLObjectImpl implements Database {
		DatabaseImpl() { super("Database"); }
		public String getVendor() { return (String) get("vendor"); }
		public void setVendor(String value) { set("vendor", value); }
		public String getVersion() { return (String) get("version"); }
		public void setVersion(String value) { set("version", value); }
		public EList<Schema> getSchemas() { return list("schemas"); }
	}

	static final class SchemaImpl extends SQLObjectImpl implements Schema {
		SchemaImpl() { super("Schema"); }
		public Database getDatabase() { return (Database) get("database"); }
		public void setDatabase(Database value) { set("database", value); }
		public EList<Table> getTables() { return list("tables"); }
	}

	static final class PersistentTableImpl extends SQLObjectImpl implements PersistentTable {
		PersistentTableImpl() { super("PersistentTable"); }
		public Schema getSchema() { return (Schema) get("schema"); }
		public void setSchema(Schema value) { set("schema", value); }
		public EList<Column> getColumns() { return list("columns"); }
		public EList<TableConstraint> getConstraints() { return list("constraints"); }

		public EList<ForeignKey> getForeignKeys() {
			EList<ForeignKey> keys = new org.eclipse.emf.common.util.BasicEList<ForeignKey>();
			for (TableConstraint c : getConstraints())
				if (c instanceof ForeignKey) keys.add((ForeignKey) c);
			return ECollections.unmodifiableEList(keys);
		}

		public PrimaryKey getPrimaryKey() {
			for (TableConstraint c : getConstraints())
				if (c instanceof PrimaryKey) return (PrimaryKey) c;
			return null;
		}
	}

	static final class ColumnImpl extends SQLObjectImpl implements Column {
		ColumnImpl() { super("Column"); }
		public Table getTable() { return (Table) get("table"); }
		public DataType getDataType() { return (DataType) get("dataType"); }
		public void setDataType(DataType value) { set("dataType", value); }

		public boolean isPartOfForeignKey() {
			if (getTable() instanceof BaseTable)
				for (ForeignKey key : ((BaseTable) getTable()).getForeignKeys())
					if (key.getMembers().contains(this)) return true;
			return false;
		}
	}

	static class UniqueImpl extends SQLObjectImpl implements UniqueConstraint {
		UniqueImpl(EClass eClass) { super(eClass); }
		public BaseTable getBaseTable() { return (BaseTable) get("baseTable"); }
		public void setBaseTable(BaseTable value) { set("baseTable", value); }
		public EList<Column> getMembers() { return list("members"); }
	}

	static final class PrimaryKeyImpl extends UniqueImpl implements PrimaryKey {
		PrimaryKeyImpl() { super(Factory.type("PrimaryKey")); }
	}

	static final class ForeignKeyImpl extends SQLObjectImpl implements ForeignKey {
		ForeignKeyImpl() { super("ForeignKey"); }
		public BaseTable getBaseTable() { return (BaseTable) get("baseTable"); }
		public void setBaseTable(BaseTable value) { set("baseTable", value); }
		public EList<Column> getMembers() { return list("members"); }
		public BaseTable getReferencedTable() { return (BaseTable) get("referencedTable"); }
		public void setReferencedTable(BaseTable value) { set("referencedTable", value); }
		public UniqueConstraint getUniqueConstraint() { return (UniqueConstraint) get("uniqueConstraint"); }
		public void setUniqueConstraint(UniqueConstraint value) { set("uniqueConstraint", value); }
	}

	static class PredefinedImpl extends SQLObjectImpl {
		PredefinedImpl(String className) { super(className); }
		public PrimitiveType getPrimitiveType() { return (PrimitiveType) get("primitiveType"); }
		public void setPrimitiveType(PrimitiveType value) { set("primitiveType", value); }
	}

	static final class StringTypeImpl extends PredefinedImpl implements CharacterStringDataType {
		StringTypeImpl() { super("CharacterStringDataType"); }
		public int getLength() { return (Integer) get("length"); }
		public void setLength(int value) { set("length", value); }
	}

	static final class BooleanTypeImpl extends PredefinedImpl implements BooleanDataType {
		BooleanTypeImpl() { super("BooleanDataType"); }
	}

	static final class IntegerTypeImpl extends PredefinedImpl implements IntegerDataType {
		IntegerTypeImpl() { super("IntegerDataType"); }
	}

	static final class ApproximateTypeImpl extends PredefinedImpl implements ApproximateNumericDataType {
		ApproximateTypeImpl() { super("ApproximateNumericDataType"); }
	}

	static final class DateTypeImpl extends PredefinedImpl implements DateDataType {
		DateTypeImpl() { super("DateDataType"); }
	}

	static final class TimeTypeImpl extends PredefinedImpl implements TimeDataType {
		TimeTypeImpl() { super("TimeDataType"); }
	}
}
