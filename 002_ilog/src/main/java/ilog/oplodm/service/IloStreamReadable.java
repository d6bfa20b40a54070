/*
 * Something that opens its content as a stream and lists the IloJarableFile entries to package.
 */
package ilog.oplodm.service;

import java.io.InputStream;
import java.util.Iterator;

interface IloStreamReadable
{
   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   InputStream openStream() throws Exception;
   Iterator<IloJarableFile> filesToPackage() throws Exception;
}
