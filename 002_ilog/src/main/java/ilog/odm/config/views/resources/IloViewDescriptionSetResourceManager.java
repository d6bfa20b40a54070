/*
 * Typed resource manager for view description sets. read and write hand the URI and object
 * straight to the generic configuration manager. Each instance also reads the view package
 * singleton at construction, so that package class is loaded before any read or write on it.
 */
package ilog.odm.config.views.resources;

import ilog.odm.config.resources.IloConfigurationResourceManager;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.IloViewPackage;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;

public class IloViewDescriptionSetResourceManager extends
		IloConfigurationResourceManager<IloViewDescriptionSet> {

	IloViewPackage viewPackage = IloViewPackage.eINSTANCE;

	@Override
	public IloViewDescriptionSet read(URI file) throws IOException {
		return super.read(file);
	}

	@Override
	public void write(URI file, IloViewDescriptionSet object)
			throws IOException {
		super.write(file, object);
	}

	public static final String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";
}
