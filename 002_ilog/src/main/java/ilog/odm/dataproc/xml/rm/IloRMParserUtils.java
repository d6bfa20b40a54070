/*
 * Static helpers that translate between the relational model's XML type names and column objects.
 * They build columns from type attributes, parse default values for a type, map Java column
 * classes back to type names, and convert actionOnError between its text and the codes 0 fail, 1
 * warning, 2 ignore. Errors are raised as parsing exceptions tied to the handler or location the
 * caller passes in. All date and time defaults are parsed with one ISO 8601 format, created on
 * first use and then reused.
 */
package ilog.odm.dataproc.xml.rm;

import com.ibm.icu.util.Calendar;

import ilog.odm.dataproc.xml.IloRelationalModelParsingException;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloDate;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;

public class IloRMParserUtils {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation " //NLS-IGNORE
  + "2005,2012"; //NLS-IGNORE

  /**
   * Builds the column with the factory that matches type. display defaults to id, and nullable is
   * true only for "true". maxLength is accepted only for strings and becomes the column precision,
   * while precision is read only for timestamp and defaults to 0. A non-null default and the
   * concrete name are set last, and an unknown type throws. Non-numeric maxLength or precision
   * text escapes as NumberFormatException.
   */
  public static IloColumn makeColumnFromTypeInXML(String id,
                                           String type,
                                           String strNullable,
                                           String display,
                                           String concreteName,
                                           String maxStringLength,
                                           String precision,
                                           Serializable defaultValue,
                                           IloDefaultRecursiveHandler handler) throws IloXmlParsingException {
    IloColumn col = null;
    if (display == null) {
      display = id;
    }
    final boolean nullable = isColumnNullable(strNullable);
    if (type == null) {
      System.out.println("ALERT"); //NLS-IGNORE
    }
    // This runs before the type dispatch, so maxLength on an int column fails even though int is a
    // valid type.
    if (maxStringLength != null && ! type.equals("string")) { //NLS-IGNORE
      throw new IloXmlParsingException(handler, "Attribute maxLength is only valid for a string column", true); //NLS-IGNORE
    }
    if (type.equals("string")) { //NLS-IGNORE
      col = IloColumnImpl.makeStringColumn(id, nullable, display);
      // The precision of a string column holds its maximum length.
      if (maxStringLength != null) {
        ((IloColumnImpl) col).setColumnPrecision(Integer.parseInt(maxStringLength));
      }
    } else if (type.equals("int")) { //NLS-IGNORE
      col = IloColumnImpl.makeIntegerColumn(id, nullable, display);
    } else if (type.equals("double")) { //NLS-IGNORE
      col = IloColumnImpl.makeDoubleColumn(id, nullable, display);
    } else if (type.equals("long")) { //NLS-IGNORE
      col = IloColumnImpl.makeLongColumn(id, nullable, display);
    } else if (type.equals("boolean")) { //NLS-IGNORE
      col = IloColumnImpl.makeBooleanColumn(id, nullable, display);
    } else if (type.equals("id")) { //NLS-IGNORE
      col = IloColumnImpl.makeIdColumn(id, nullable, display);
    } else if (type.equals("date")) { //NLS-IGNORE
      col = IloColumnImpl.makeDateTimeColumn(id, nullable, display);
    } else if (type.equals("dbdate")) { //NLS-IGNORE
      col = IloColumnImpl.makeDateColumn(id, nullable, display);
    } else if (type.equals("dbtime")) { //NLS-IGNORE
      col = IloColumnImpl.makeTimeColumn(id, nullable, display);
    } else if (type.equals("timestamp")) { //NLS-IGNORE
      col = IloColumnImpl.makeTimestampColumn(id, nullable, display, precision == null ? 0 : Integer.parseInt(precision));
    } else {
      throw new IloXmlParsingException(handler, "Type " + type + " is not a valid type for a column)", true); //NLS-IGNORE
    }
    if (defaultValue != null) {
      ((IloColumnImpl) col).setDefaultValue(defaultValue);
    }
    ((IloColumnImpl) col).setConcreteName(concreteName);
    return col;
  }

  /**
   * Parses the default text for the given type, and null text gives null for every type. Numbers
   * use the wrapper valueOf methods. Boolean.valueOf never fails and gives true only for "true" in
   * any case. id and date reject any default with an IllegalArgumentException that is not caught
   * here. Number and ISO parse failures become a localized IloXmlParsingException. An unknown type
   * is only detected when the text is non-null.
   */
  public static Serializable getDefaultValue(String type, String defaultValue, IloDefaultRecursiveHandler handler) throws IloXmlParsingException {
    Serializable value;
    try {
      if (defaultValue == null) {
        value = null;
      } else if (type.equals("string")) { //NLS-IGNORE
        value = defaultValue;
      } else if (type.equals("int")) { //NLS-IGNORE
        value = Integer.valueOf(defaultValue);
      } else if (type.equals("double")) { //NLS-IGNORE
        value = Double.valueOf(defaultValue);
      } else if (type.equals("long")) { //NLS-IGNORE
        value = Long.valueOf(defaultValue);
      } else if (type.equals("boolean")) { //NLS-IGNORE
        value = Boolean.valueOf(defaultValue);
      } else if (type.equals("id")) { //NLS-IGNORE
        throw new IllegalArgumentException("Invalid default value for column of type id"); //NLS-IGNORE
      } else if (type.equals("date")) { //NLS-IGNORE
        throw new IllegalArgumentException("Invalid default value for column of type date"); //NLS-IGNORE
      } else if (type.equals("dbdate")) { //NLS-IGNORE
        if ("NULL".equals(defaultValue)) { //NLS-IGNORE
          value = null;
        } else if ("CURRENT_DATE".equals(defaultValue)) { //NLS-IGNORE
          // No need to support time zone for dbdate
          final Calendar calendar = Calendar.getInstance(IloIso8601DateFormat.getTimeZone("UTC")); //NLS-IGNORE
          // Keeps today's UTC year, month and day and zeroes the time, so 14:30:05 UTC becomes
          // 00:00:00 of the same day.
          calendar.set(calendar.get(Calendar.YEAR), 
                            calendar.get(Calendar.MONTH), 
                            calendar.get(Calendar.DAY_OF_MONTH),
                            0,0,0);
          // The six-field set leaves milliseconds as they were, so they are cleared separately.
          calendar.set(Calendar.MILLISECOND, 0);
          value = new java.sql.Date(calendar.getTimeInMillis());
        } else {
          value = getIso8601DateFormat().parseAsDate(defaultValue);
        }
      } else if (type.equals("dbtime")) { //NLS-IGNORE
        if ("NULL".equals(defaultValue)) { //NLS-IGNORE
          value = null;
        } else if ("CURRENT_TIME".equals(defaultValue)) { //NLS-IGNORE
          // No need to support time zone for dbtime
          final Calendar calendar = Calendar.getInstance(IloIso8601DateFormat.getTimeZone("UTC")); //NLS-IGNORE
          // Keeps the current UTC time of day on 1 January 1970, with the date part fixed so that
          // only the time varies.
          calendar.set(1970, Calendar.JANUARY, 1, 
                            calendar.get(Calendar.HOUR_OF_DAY), 
                            calendar.get(Calendar.MINUTE), 
                            calendar.get(Calendar.SECOND));
          calendar.set(Calendar.MILLISECOND, 0);
          value = new java.sql.Time(calendar.getTimeInMillis());
        } else {
          value = getIso8601DateFormat().parseAsTime(defaultValue);
        }
      } else if (type.equals("timestamp")) { //NLS-IGNORE
        if ("NULL".equals(defaultValue)) { //NLS-IGNORE
          value = null;
        } else if ("CURRENT_TIME_STAMP".equals(defaultValue)) { //NLS-IGNORE
          // Unlike the other two keywords this keeps milliseconds; only getTimeInMillis is read,
          // so the UTC zone does not change the instant.
          value = new java.sql.Timestamp(Calendar.getInstance(IloIso8601DateFormat.getTimeZone("UTC")).getTimeInMillis()); //NLS-IGNORE
        } else {
          value = getIso8601DateFormat().parseAsTimestamp(defaultValue);
        }
      } else {
        throw new IloXmlParsingException(handler, "Type " + type + " is not a valid type for a column)", true); //NLS-IGNORE
      }
    } catch (NumberFormatException e) {
      // resourcebundle_ignore
      String message = IloOdmResourceProvider.getResourceProvider().getFormattedString("ilog.odm.dataproc.xml.datasources.InvalidDefaultValue", new Object[]{defaultValue, type}); //NLS-IGNORE
      throw new IloXmlParsingException(handler, message, true);
    } catch (java.text.ParseException e) {
        // resourcebundle_ignore
        String message = IloOdmResourceProvider.getResourceProvider().getFormattedString("ilog.odm.dataproc.xml.datasources.InvalidDefaultValue", new Object[]{defaultValue, type}); //NLS-IGNORE
        throw new IloXmlParsingException(handler, message, true);
    }
    return value;
  }

  /**
   * Created on first use by getIso8601DateFormat and reused by every later call.
   */
  private static IloIso8601DateFormat _iso8601Format = null;

  private static IloIso8601DateFormat getIso8601DateFormat() {
    if (_iso8601Format == null) {
      _iso8601Format = new IloIso8601DateFormat(IloIso8601DateFormat.ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS);
    }
    return _iso8601Format;
  }

  /**
   * The reverse of the type names in makeColumnFromTypeInXML. Exact class matches are tried first.
   * The java.sql.Date and Time branches must come before the final isAssignableFrom test, because
   * both extend java.util.Date and would otherwise map to timestamp. That last test catches
   * Timestamp and any other Date subclass; any other class throws.
   */
  public static String convertTypeFromJavaToXML(final Class<?> columnClass) {
    String table;
    if (String.class.equals(columnClass)) {
      table = "string"; //NLS-IGNORE
    } else if (Integer.class.equals(columnClass)) {
      table = "int"; //NLS-IGNORE
    } else if (Double.class.equals(columnClass)) {
      table = "double"; //NLS-IGNORE
    } else if (Long.class.equals(columnClass)) {
      table = "long"; //NLS-IGNORE
    } else if (Boolean.class.equals(columnClass)) {
      table = "boolean"; //NLS-IGNORE
    } else if (IloCompositeId.class.equals(columnClass)) {
      table = "id"; //NLS-IGNORE
    } else if (IloDate.class.equals(columnClass)) {
      table = "date"; //NLS-IGNORE
    } else if (java.sql.Date.class.equals(columnClass)) {
      table = "dbdate"; //NLS-IGNORE
    } else if (java.sql.Time.class.equals(columnClass)) {
      table = "dbtime"; //NLS-IGNORE
    } else if (java.util.Date.class.isAssignableFrom(columnClass)) {
      table = "timestamp"; //NLS-IGNORE
    } else {
      throw new IllegalArgumentException("Unknown XML equivalent for " + columnClass.getName()); //NLS-IGNORE
    }
    return table;
  }

  /**
   * Case-sensitive: "True" or a missing attribute gives false.
   */
  public static boolean isColumnNullable(String isNullableArrtibute) {
    return isNullableArrtibute != null && isNullableArrtibute.equals("true"); //NLS-IGNORE
  }

  /**
   * The reverse of makeActionOnErrorFromAttribute; any code outside 0 to 2 throws.
   */
  public static String makeAttributeFromActionOnError(int value) {
    switch (value) {
      case 0:
        return "fail"; //NLS-IGNORE
      case 1:
        return "warning"; //NLS-IGNORE
      case 2:
        return "ignore"; //NLS-IGNORE
      default:
        throw new IllegalArgumentException("Unknown actionOnError value: " + value); //NLS-IGNORE
    }
  }

  /**
   * A missing attribute gives the default code 2. Other values must match exactly, case included,
   * and an unknown one is reported at loc.
   */
  public static int makeActionOnErrorFromAttribute(String attr, IloXMLLocation loc) 
                                    throws IloRelationalModelParsingException {
    if (attr == null) {
      return IloRMDefaults.FK_ACTION_ON_ERROR_DEFAULT;
    } else if ("fail".equals(attr)) { //NLS-IGNORE
      return 0;
    } else if ("ignore".equals(attr)) { //NLS-IGNORE
      return 2;
    } else if ("warning".equals(attr)) { //NLS-IGNORE
      return 1;
    } else {
      throw new IloRelationalModelParsingException(attr + " is not a valid value for attribute \"" + "actionOnError" + "\"", loc); //NLS-IGNORE
    }
  }

  /**
   * Every enum table has the same two non-nullable columns, an integer value at index 0 and a
   * string display at index 1. The array {0} passed to the schema refers to the value column by
   * its index.
   */
  public static IloSchema makeEnumSchema(String id) {
    int i = 0;
    ilog.odm.scenario.data.IloColumn cols[] = new ilog.odm.scenario.data.IloColumn[2];
    cols[i++] = IloColumnImpl.makeIntegerColumn("value", false); //NLS-IGNORE
    cols[i++] = IloColumnImpl.makeStringColumn("display", false); //NLS-IGNORE
    return new IloSchemaImpl(id, cols, new int[]{0});
  }
}
