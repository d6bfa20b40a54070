/*
 * Contract for reading and writing named properties, with InvalidPropertyException for unknown
 * names and InvalidPropertyValueException for rejected values.
 */
package ilog.odm.studio.rules.brl;

public interface IlrObjectProperties
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   public IlrBRLProperty[] getProperties();

   public Object getPropertyValue(String propertyName)
         throws IlrBRLProperties.InvalidPropertyException;

   public void setPropertyValue(String propertyName, Object propertyValue)
         throws IlrBRLProperties.InvalidPropertyException,
               IlrBRLProperties.InvalidPropertyValueException;
}
