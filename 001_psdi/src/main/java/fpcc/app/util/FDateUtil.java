/*
 * Date formatting, parsing and working-day helpers. formatDate maps a type constant to a fixed
 * layout, including forms that print the year less 1911, and the two ROC methods build similar
 * strings through formatDateToString. getWorkDays counts Monday-to-Friday days in an inclusive
 * range and then subtracts listed holidays that fall on weekdays.
 */
package fpcc.app.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class FDateUtil {
	
	/**
	 * formatDate compares these constants case-insensitively as selectors, and none of them is
	 * handed to a date formatter.
	 */
	public static final String YYYYMMDDWithSlash= "YYYY/MM/DD";
	public static final String YYYYMMDD= "yyyyMMdd";
	public static final String YYYMMDD= "yyyMMdd";
	public static final String YYYMMDD2= "yyyMMdd2";
	
	/**
	 * Format date to string.
	 * @param d Date
	 * @param type Date String Format.
	 * @return Formated Date String.
	 */
	public static String formatDate(Date d,String type){
		// An unknown type, or an exception such as a null date in the year-offset branches, leaves
		// the result as the empty string.
		String formatedDate = "";

		try{
			if(YYYYMMDDWithSlash.equalsIgnoreCase(type)){
				formatedDate = String.format("%1$tY/%1$tm/%1$td",d);
			}else if(YYYYMMDD.equalsIgnoreCase(type)){
				formatedDate = String.format("%1$tY%1$tm%1$td",d);
			}else if(YYYMMDD.equalsIgnoreCase(type)) {
				new GregorianCalendar();
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				// The year less 1911 is zero-padded to three digits and followed by MMdd, so a
				// year value of 99 prints as "099". The YYYMMDD2 branch pads with a space instead
				// and gives " 99".
				formatedDate = String.format("%1$03d%2$tm%2$td",c.get(Calendar.YEAR) - 1911,d);			
			} else if (YYYMMDD2.equalsIgnoreCase(type)) {
				new GregorianCalendar();
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				formatedDate = String.format("%1$3d%2$tm%2$td",c.get(Calendar.YEAR) - 1911,d);			
			}
		}catch(Exception e){
			formatedDate = "";
		}
		
		return formatedDate;
	}
	
	public static String formatDate(String sDate,String type){
		// Parses with the default locale's DEFAULT-style date format, so sDate must match that
		// locale's form. A parse failure or an unmatched type returns the empty string.
		DateFormat df = DateFormat.getDateInstance();

		String formatedDate;
		try{
			formatedDate = formatDate(df.parse(sDate),type);
		}catch(Exception e){
			formatedDate = "";
		}
		
		return formatedDate;
	}

	
	/**
	 * 字串 String to 日期Date
	 * @param dateString,format
	 * @return date
	 */
	public static Date formatStringToDate(String dateString,String format) throws Exception {
		 // SimpleDateFormat is lenient by default, and a ParseException reaches the caller.
		 SimpleDateFormat sdf = new SimpleDateFormat(format);
		 Calendar cal = Calendar.getInstance();
		 sdf.setCalendar (cal);
		 Date date=sdf.parse(dateString);
		
		 return date;
	 }
	
	/**
	 * 日期Date to 字串 String 
	 * @param date,format
	 * @return dt
	 */
	public static String formatDateToString(Date date,String format) throws Exception {
		 SimpleDateFormat sdf1 = new SimpleDateFormat(format);
		 GregorianCalendar inauguration = new GregorianCalendar(); 
		 sdf1.setCalendar (inauguration);
		 String dt = sdf1.format(date);
		 return dt;
	 }
	
	/**
	 * 日期Timestamp to 字串 String format
	 * @param timestamp
	 * @return formatted string (GMT+8)
	 */
	public static String timestampFormatString(Timestamp  timestamp,String format) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Formats in GMT+8 whatever the JVM's default zone is.
		TimeZone est = TimeZone.getTimeZone("GMT+8");
		GregorianCalendar inauguration = new GregorianCalendar(est);
		sdf.setCalendar (inauguration);
		return sdf.format(timestamp);

	}
	
    /**
     * Both ends count. A from later than to returns 0, and that test compares full timestamps
     * including time of day, while the counting itself works on midnights.
     */
    public static int getWorkDays(Date from, Date to, List<Date> holidayList){
	
		if (from.getTime() > to.getTime()) {
			return 0;
		}
	
		
		Calendar cFrom = Calendar.getInstance();
        cFrom.setTime(from);
        cFrom.set(cFrom.get(Calendar.YEAR), cFrom.get(Calendar.MONTH), cFrom.get(Calendar.DATE), 0, 0, 0);
        cFrom.set(Calendar.MILLISECOND, 0);
        Date orgFromDate = cFrom.getTime();
                
        Calendar cTo = Calendar.getInstance();
        cTo.setTime(to);
        cTo.set(cTo.get(Calendar.YEAR), cTo.get(Calendar.MONTH), cTo.get(Calendar.DATE), 0, 0, 0);
        cTo.set(Calendar.MILLISECOND, 0);
        
        //將起始日退回至週六，並扣除多算的工作日
        int sDayofWeek = cFrom.get(Calendar.DAY_OF_WEEK);
        int workdays = 0;
        cFrom.add(Calendar.DATE, -(sDayofWeek%7));
        // Example, Wednesday to the following Tuesday. DAY_OF_WEEK is 4, so cFrom moves back 4
        // days to Saturday and 4-2=2 days (Monday and Tuesday) are deducted in advance. totalDays
        // is then 11, Saturday through the next Tuesday. One full week adds 5, and the remainder
        // of 4 minus the leading Saturday and Sunday adds 2, so the result is -2+5+2=5.
        workdays = workdays - ((sDayofWeek%7-2)>0?sDayofWeek%7-2:0);
        
        int totalDays = (int) ((cTo.getTimeInMillis() - cFrom.getTimeInMillis()) / 86400000l) + 1;
        workdays = workdays + (totalDays / 7) * 5;
        // Each partial week starts on Saturday, so its first two days are never workdays.
        if((totalDays%7)-2>0){
        	workdays = workdays + (totalDays%7)-2;
        }
        
        if(holidayList!=null){
			for(Date holiday : holidayList){
				// Holidays from the start day's midnight to the end of the end day are subtracted.
				// Each list entry counts, so a duplicate date is subtracted twice.
				if(holiday.getTime()>=orgFromDate.getTime() && holiday.getTime()<cTo.getTimeInMillis()+86400000l){
				
					//只扣除落在週一至週五的假日
		            Calendar cHday=Calendar.getInstance();
		            cHday.setTime(holiday);
					if(cHday.get(Calendar.DAY_OF_WEEK)<7 && cHday.get(Calendar.DAY_OF_WEEK)>1){
						workdays--;
					}
				}
			}        
        }
        
		return workdays;
	}

	
	 public static int getWorkDays(Date from, Date to)   {  
		  return getWorkDays(from,to,null);		 
	 }
	 
	 /**
	  * Prints the year less 1911, with one leading space when that value is under 100, and then
	  * MMdd. A value under 10 is therefore only two characters wide.
	  */
	 public static String formatDateToROC(Date date) throws Exception {
		 String dateStr = formatDateToString(date,"yyyy");
		 int yearRoc = Integer.valueOf(dateStr).intValue() - 1911;
		 dateStr = "";
		 if(yearRoc<100){
			 dateStr = " ";
		 }
		 dateStr = dateStr + yearRoc + formatDateToString(date,"MMdd");
		 return dateStr;
	 }
	 
	 /**
	  * Same as formatDateToROC, with HHmmss appended after the day.
	  */
	 public static String formatDateTimeToROC(Date date) throws Exception {
		 String dateStr = formatDateToString(date,"yyyy");
		 int yearRoc = Integer.valueOf(dateStr).intValue() - 1911;
		 dateStr = "";
		 if(yearRoc<100){
			 dateStr = " ";
		 }
		 dateStr = dateStr + yearRoc + formatDateToString(date,"MMddHHmmss");
		 return dateStr;
	 }
	 
}
