/*
 * Reads and writes one configuration root of type T through resources made by a factory chosen
 * once, when the manager is constructed.
 */
package ilog.odm.config.resources;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public abstract class  IloConfigurationResourceManager<T extends EObject>{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final Resource.Factory _factory;
	
	public IloConfigurationResourceManager(){
		// createFactory runs inside the constructor, so a subclass override runs before that
		// subclass's own fields are initialized.
		_factory = createFactory();
	}
	
	protected Resource.Factory createFactory(){
		return new IloConfigurationResourceFactory();
	}
	
	@SuppressWarnings("unchecked")
	public T read(URI file) throws IOException{
		T config = null;
		final Resource resource = _factory.createResource(file);		
		resource.load(null);
		// The result is null unless the loaded resource holds exactly one root object; an empty
		// resource or several roots both give null.
		if (resource.getContents().size()==1) {
			config = (T) resource.getContents().get(0);
		}
		return config;		
	}
	
	public void write(URI file, T configuration) throws IOException{
		final Resource resource = _factory.createResource(file);
		resource.getContents().add(configuration);
		resource.save(null);
	}
}
