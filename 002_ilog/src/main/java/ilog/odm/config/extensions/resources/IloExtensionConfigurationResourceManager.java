package ilog.odm.config.extensions.resources;

import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.resources.IloConfigurationResourceManager;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;

/**
*
* This class manages the mechanism for reading/writing the extension configuration file 
* 
*/
public class IloExtensionConfigurationResourceManager extends IloConfigurationResourceManager<IloExtensionConfiguration>
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
   /**
    * Reading eINSTANCE initializes and registers the extension package, so loading a file can
    * resolve the model's classes; removing this field may leave the package unregistered when
    * reading.
    */
   IloExtensionPackage extensionPackage = IloExtensionPackage.eINSTANCE;


    /**
	 * Opens and reads the extension configuration file 
	 */
	@Override
	public IloExtensionConfiguration read(URI file) throws IOException
	{
		return super.read(file); 
	}



	/**
	 * Writes the extension configuration to the given file
	 */
	@Override
	public void write(URI file, IloExtensionConfiguration config)
		throws IOException 
	{
		super.write(file, config);
	}
}
