package ilog.oplodm.service;

import java.net.URL;

/**
 * An OPL model file packaged for an application whose models are used compiled. No model compiler
 * is here: the model is packaged as it is written.
 */
public class IloJarableModelFile extends IloJarableFile
{
   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   public IloJarableModelFile(URL modelURL, String pathInJar)
   {
      super(modelURL, pathInJar);
   }
}
