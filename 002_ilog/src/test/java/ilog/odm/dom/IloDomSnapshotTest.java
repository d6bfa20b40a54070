package ilog.odm.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import groovy.lang.Closure;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.dom.transaction.IloDomTransactionalModelManagerFactory;
import ilog.odm.dom.transaction.impl.IloDomTransactionalModelManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A domain model over two tables, Product(id key, name) and Order(id key, product → Product), as an
 * application's generated model declares it (extended metadata on the classes and features).
 */
class IloDomSnapshotTest {

	static final String MODEL = "http://test/shop";

	/** The collector, Products and Orders; their features live in EMF's dynamic storage. */
	static class Shop extends IloDomObjectImpl implements IloDomCollector {
	}

	static class Product extends IloDomObjectImpl {
	}

	static class Order extends IloDomObjectImpl {
	}

	static EClass product;
	static EClass order;

	@BeforeAll
	static void registerModel() {
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EPackage p = f.createEPackage();
		p.setName("shop");
		p.setNsURI(MODEL);
		annotate(p, "odme.collector", "Shop");
		product = entity(p, "Product", Product.class, "id,name", "FIELD_STRING,FIELD_STRING");
		attribute(product, "id");
		attribute(product, "name");
		order = entity(p, "Order", Order.class, "id,product", "FIELD_STRING,FIELD_STRING");
		attribute(order, "id");
		EReference ref = f.createEReference();
		ref.setName("product");
		ref.setEType(product);
		annotate(ref, "odme.columns", "product");
		order.getEStructuralFeatures().add(ref);
		EClass shop = f.createEClass();
		shop.setName("Shop");
		shop.setInstanceClass(Shop.class);
		p.getEClassifiers().add(shop);
		for (EClass entity : new EClass[] { product, order }) {
			EReference all = f.createEReference();
			all.setName(entity.getName().toLowerCase() + "s");
			all.setEType(entity);
			all.setUpperBound(-1);
			all.setContainment(true);
			annotate(all, "odme.collector", entity.getName());
			shop.getEStructuralFeatures().add(all);
		}
		p.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				IloDomObjectImpl o = eClass == product ? new Product() : eClass == order ? new Order() : new Shop();
				o.eSetClass(eClass);
				return o;
			}
		});
		EPackage.Registry.INSTANCE.put(MODEL, p);
	}

	static EClass entity(EPackage p, String table, Class<?> type, String columns, String types) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(table);
		c.setInstanceClass(type);
		annotate(c, "odme.table", table);
		annotate(c, "odme.columns", columns);
		annotate(c, "odme.types", types);
		annotate(c, "odme.primarykey", "id");
		annotate(c, "odme.objectKey", "id");
		p.getEClassifiers().add(c);
		return c;
	}

	static void attribute(EClass c, String column) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(column);
		a.setEType(EcorePackage.Literals.ESTRING);
		annotate(a, "odme.column", column);
		c.getEStructuralFeatures().add(a);
	}

	static void annotate(EModelElement e, String key, String value) {
		EcoreUtil.setAnnotation(e, "ExtendedMetaData", key, value);
	}

	static <E extends IloDomObject> E create(IloDomModelManager<?> mm, Class<E> type, Object... values) {
		E o = mm.createObject(type);
		EObject e = (EObject) o;
		for (int i = 0; i < values.length; i++)
			e.eSet(e.eClass().getEStructuralFeatures().get(i), values[i]);
		return o;
	}

	@Test
	void snapshotRoundTripResolvesTheForeignKey(@TempDir Path dir) throws IOException {
		IloDomModelManager<Shop> mm = IloDomModelManagerFactory.createModelManager(MODEL);
		Product apple = create(mm, Product.class, "p1", "apple");
		create(mm, Product.class, "p2", "pear");
		create(mm, Order.class, "o1", apple);
		File file = dir.resolve("shop.crz").toFile();
		mm.saveSnapshot(file);

		IloDomModelManager<Shop> loaded = IloDomModelManagerFactory.createModelManager(MODEL);
		loaded.loadSnapshot(file);
		assertEquals(2, loaded.getObjects(Product.class).size());
		assertEquals(1, loaded.getObjects(Order.class).size());
		Product p1 = loaded.getObjectByKey(Product.class, new Object[] { "p1" });
		assertEquals("apple", ((EObject) p1).eGet(product.getEStructuralFeature("name")));
		assertNotSame(apple, p1);
		Order o1 = loaded.getObjects(Order.class).get(0);
		assertSame(p1, ((EObject) o1).eGet(order.getEStructuralFeature("product")));
		assertNull(loaded.listUnresolvedReferences());
	}

	@Test
	void danglingForeignKeyAndDuplicatedKeyAreReported(@TempDir Path dir) throws IOException {
		File file = dir.resolve("bad.crf").toFile();
		Files.write(file.toPath(), ("#Product;id;name\nProduct;\"p1\";\"apple\"\nProduct;\"p1\";\"pear\"\n\n"
				+ "#Order;id;product\nOrder;\"o1\";\"p9\"\n").getBytes(StandardCharsets.UTF_8));
		IloDomModelManager<Shop> mm = IloDomModelManagerFactory.createModelManager(MODEL);
		mm.loadSnapshot(file);
		List<IloDomUnresolvedReference> unresolved = mm.listUnresolvedReferences();
		assertEquals(1, unresolved.size());
		assertEquals("product", unresolved.get(0).getReferenceName());
		assertEquals("o1", ((EObject) unresolved.get(0).getSourceObject()).eGet(order.getEStructuralFeature("id")));
		Map<IloDomObjectKey, List<IloDomObject>> duplicated = mm.getDuplicatedKeys();
		assertEquals(1, duplicated.size());
		assertEquals(2, duplicated.values().iterator().next().size());
	}

	@Test
	void failedCrzLoadLeavesLaterCrfSavesPlain(@TempDir Path dir) throws IOException {
		IloDomModelManager<Shop> mm = IloDomModelManagerFactory.createModelManager(MODEL);
		create(mm, Product.class, "p1", "apple");
		assertThrows(IOException.class, () -> mm.loadSnapshot(dir.resolve("missing.crz").toFile()));
		File file = dir.resolve("shop.crf").toFile();
		mm.saveSnapshot(file);
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Product;\"p1\";\"apple\""));
	}

	@Test
	void transactionRunsTriggersTellsListenersAndUndoes() {
		IloDomTransactionalModelManagerImpl<Shop> mm = (IloDomTransactionalModelManagerImpl<Shop>) IloDomTransactionalModelManagerFactory
				.<Shop>createModelManager(MODEL);
		EAttribute name = (EAttribute) product.getEStructuralFeature("name");
		mm.addTriggerListener((event, triggers) -> () -> {
			for (Product p : mm.getObjects(Product.class))
				if (p.eGet(name) == null)
					p.eSet(name, "unnamed");
		});
		List<String> committed = new ArrayList<String>();
		mm.addTransactionListener(event -> committed.add(event.getLabel()));
		mm.withTransaction("add", new Closure<Void>(null) {
			@Override
			public Void call() {
				create(mm, Product.class, "p1");
				return null;
			}
		});
		assertEquals(Arrays.asList("add"), committed);
		Product p1 = mm.getObjectByKey(Product.class, new Object[] { "p1" });
		assertEquals("unnamed", p1.eGet(name));
		mm.undo();
		assertTrue(mm.getObjects(Product.class).isEmpty());
		mm.redo();
		assertEquals("unnamed", mm.getObjects(Product.class).get(0).eGet(name));
	}

	@Test
	void interruptedStartOfATransactionReleasesTheModel() {
		IloDomTransactionalModelManagerImpl<Shop> mm = (IloDomTransactionalModelManagerImpl<Shop>) IloDomTransactionalModelManagerFactory
				.<Shop>createModelManager(MODEL);
		Thread.currentThread().interrupt();
		try {
			assertThrows(RuntimeException.class, () -> mm.startTransaction("add", () -> create(mm, Product.class, "p1")));
		} finally {
			Thread.interrupted();
		}
		assertFalse(mm.isTransactionStarted());
	}
}
