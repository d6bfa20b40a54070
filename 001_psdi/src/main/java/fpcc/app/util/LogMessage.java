/*
 * Writes timestamped lines to a file and rolls the file over once it passes a size limit. A
 * constructor resolves the directory and file name and opens the writer through
 * initiatePrintWriter. Before each write, writeLog renames an oversized file to name.N and reopens
 * a fresh one, and closeLog releases the writer.
 */
package fpcc.app.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import psdi.server.MXServer;

public class LogMessage {

	private PrintWriter out = null;
	/**
	 * Rollover threshold in bytes. It is checked before each write, so a file can end one line
	 * past it.
	 */
	private long maxFileSize = 5000000l;
	private String path = "";
	private String fileName = "";
	private boolean isAppend = true;
	private File f1 = null;
	/**
	 * Suffix for the next rolled file. It only grows, and it skips numbers whose files already
	 * exist on disk.
	 */
	private int extCount = 0;

	public void writeLog(String detail){

		if (detail == null || detail.equals("")) { return; }
		if(f1.length() > maxFileSize){
			out.close();
			extCount++;
			initiatePrintWriter();
		}
		Date dd = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS");
		String sDate = sf.format(dd);

		out.println(sDate + " ==> " + detail);
	}

	public void closeLog(){
		this.out.close();
	}

	public LogMessage(String path,String fileName,boolean isAppend){
		this.path = path;
		this.fileName = fileName;
		this.isAppend = isAppend;
		initiatePrintWriter();
	}
	/**
	 * A function of "log" or "export" selects the directory property (falling back to its default)
	 * and creates that directory if needed. Any other value leaves path empty, so the file name is
	 * joined to a bare separator. Appending is always on here.
	 */
	public LogMessage( String function, String fileName){
		String path = "";
		try{
			Properties prop = MXServer.getMXServer().getConfig();
			if(function.equalsIgnoreCase("log")) {
				path = prop.getProperty("fpcc.log.path","servers/AdminServer/logs123");
			} else if(function.equalsIgnoreCase("export")) {
				path = prop.getProperty("fpcc.export.path","servers/AdminServer/export123");
			}
			
			if (!path.equals("")) {
				File folder = new File(path);
				//如果資料夾不存在則建立新目錄
				if(!folder.exists() || !folder.isDirectory()){
					folder.mkdirs();
				}
			}
			
		}catch(Exception e){
			System.out.println("LogMessage error ==> " + e.getLocalizedMessage() );
		}
		this.path = path;
		this.fileName = fileName;
		this.isAppend = true;
		initiatePrintWriter();
	}

	private void initiatePrintWriter(){
		try{
			//處理檔名：將 $DATE(格式) 替換為目前日期
			String s0 = "",s1 = "",s2 = "",s3 = "",s4 = "";
			String s5 = "";
			// Each $NAME(arg) is replaced: DATE becomes the current date in format arg, and any
			// other name becomes nothing. fileName is overwritten, so later rollovers reuse the
			// name resolved here and its date does not advance.
			while(fileName.indexOf("$")>-1) {
				s0 = fileName.substring(0,fileName.indexOf("$"));
				s1 = fileName.substring(fileName.indexOf("$") + 1);
				s2 = s1.substring(0,s1.indexOf("("));
				s3 = s1.substring(s1.indexOf("(") + 1,s1.indexOf(")"));
				s4 = s1.substring(s1.indexOf(")") + 1);
				s5 = "";
				if(s2.equalsIgnoreCase("DATE")) {
					s5 = FDateUtil.formatDateToString(new Date(),s3);
				}
				fileName = s0 + s5 + s4;
			}

			String logFileName =  path + File.separator + fileName;
			if(extCount > 0 && f1!= null){
				while(new File(logFileName + "." + String.valueOf(extCount)).exists()){
					extCount++;
				}
				f1.renameTo( new File(logFileName + "." + String.valueOf(extCount)));
			}

			f1 = new File(logFileName);

			if(!f1.exists()){
				f1.createNewFile();
			}

			// The second argument turns on auto-flush, so each println is flushed to the file at
			// once.
			out = new PrintWriter(new FileWriter(logFileName,this.isAppend),true);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
