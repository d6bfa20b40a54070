package ilog.odm.config.extensions;

import org.eclipse.emf.ecore.EObject;

/**
 * Layout state held as three free-form strings: Active View, Static View Layout and Layout. The
 * model places no format on them. This type is not a dashboard item, so it has no Uuid or
 * timestamps.
 */
public interface IloDashboardLayout extends EObject {
	/**
	 * Returns the value of the '<em><b>Active View</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Active View</em>' attribute.
	 */
	String getActiveView();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardLayout#getActiveView <em>Active View</em>}' attribute. 
	 */
	void setActiveView(String value);

	/**
	 * Returns the value of the '<em><b>Static View Layout</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Static View Layout</em>' attribute.
	 */
	String getStaticViewLayout();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardLayout#getStaticViewLayout <em>Static View Layout</em>}' attribute. 
	 */
	void setStaticViewLayout(String value);

	/**
	 * Returns the value of the '<em><b>Layout</b></em>' attribute.
	 * 
	 * @return the value of the '<em>Layout</em>' attribute.
	 */
	String getLayout();

	/**
	 * Sets the value of the '{@link ilog.odm.config.extensions.IloDashboardLayout#getLayout <em>Layout</em>}' attribute. 
	 */
	void setLayout(String value);

}
