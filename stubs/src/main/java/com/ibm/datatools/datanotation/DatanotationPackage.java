// Stand-in for the physical data model notation package of the data tools (the maker's own library):
// an empty EMF package, registered when first read, as the code only asks for it to be registered.
package com.ibm.datatools.datanotation;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public interface DatanotationPackage extends EPackage {
	String eNS_URI = "http:///com/ibm/datatools/dataNotation.ecore";

	DatanotationPackage eINSTANCE = new Impl();

	/** The package, registered under its namespace. */
	final class Impl extends EPackageImpl implements DatanotationPackage {
		Impl() {
			super(eNS_URI, new EFactoryImpl() {
			});
			setName("datanotation");
			setNsPrefix("datanotation");
			Registry.INSTANCE.put(eNS_URI, this);
		}
	}
}
