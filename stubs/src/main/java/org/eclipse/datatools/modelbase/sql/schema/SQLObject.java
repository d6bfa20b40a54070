// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.schema;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;

/** A named element of the SQL model; its properties are annotation details. */
public interface SQLObject extends EModelElement {
	String getName();
	void setName(String value);
	String getLabel();
	void setLabel(String value);
	/** Adds an annotation with the given source and returns it. */
	EAnnotation addEAnnotation(String source);
	void addEAnnotationDetail(EAnnotation annotation, String key, String value);
	void removeEAnnotationDetail(EAnnotation annotation, String key);
	void setAnnotationDetail(EAnnotation annotation, String key, String value);
}
