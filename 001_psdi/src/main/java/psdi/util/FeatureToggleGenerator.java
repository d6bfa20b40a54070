/*
 * Reads feature definitions from a main JSON file and from every ".json" file in a product
 * features directory, then writes a Java source file with a constant and a test method for each
 * feature whose "implemented" value is below 1. generateCode drives the run: it resets the two
 * collections, calls readJSONFile once per source file, and finally calls writeFeatureManagerCode.
 * readJSONFile fills alFeatures and writeFeatureManagerCode only reads it, so the order of calls
 * matters. All paths are relative to the working directory.
 */
package psdi.util;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

public class FeatureToggleGenerator
{
	/**
	 * Only used to build the output file name; the generated class declaration is a fixed string,
	 * so both must change together.
	 */
	private static final String className = "FeatureManager";
	
	/**
	 * Resolved two levels above the working directory, so the tool must be started from the
	 * matching folder.
	 */
	private static final String javaFileName = ".." + File.separator + ".." + File.separator + "applications" + File.separator + "maximo" +
												 File.separator + "businessobjects" +
												 File.separator + "src" + File.separator +
												 "psdi" + File.separator +
												 "util" + File.separator +
												 className + ".java";
	
	private static final String mainJSONFileName = ".." + File.separator + ".." + File.separator + "applications" + File.separator + "maximo" +
							 						File.separator + "properties" +
							 						File.separator + "features.json";
	
	private static final String productJSONdirectory = ".." + File.separator + ".." + File.separator + "applications" + File.separator + "maximo" +
			 						File.separator + "properties" +
			 						File.separator + "product"  + File.separator + "features" + File.separator;

	/**
	 * Names of unimplemented features; HashSet iteration order is unspecified, so member order in
	 * the generated file can vary between runs.
	 */
	private HashSet<String> alFeatures;
	/**
	 * Every source path in the order it was read, listed in the generated header even when a file
	 * was missing or failed to parse.
	 */
	private ArrayList<String> alFileName;
	
	private static final String newLine = "\n";
	
	/**
	 * @param args unused
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException
	{
		FeatureToggleGenerator ftg = new FeatureToggleGenerator();
		ftg.generateCode();
	}

	/**
	 * generates the code
	 * 
	 * @throws IOException
	 */
	public void generateCode() throws IOException 
	{
		// Fresh collections per call, so calling generateCode again does not carry over features
		// from an earlier run.
		alFeatures = new HashSet<String>();
		
		alFileName = new ArrayList<String>();
		alFileName.add(mainJSONFileName);
		
		readJSONFile(mainJSONFileName);
		
		// check for other features defined in products
		File listDir = new File(productJSONdirectory);
		// With no product directory only the main file contributes features.
		if (listDir.isDirectory())
		{ 
			File[] listOfFiles = listDir.listFiles(); 
			
			for (File productJSONFile : listOfFiles) 
			{ 
				// The extension test ignores case, so "A.JSON" is read too; subdirectories are
				// skipped.
				if (productJSONFile.isFile() && productJSONFile.getName().toLowerCase().endsWith(".json")) 
				{
					alFileName.add(productJSONFile.getPath());
					readJSONFile(productJSONFile.getPath());
				}
			}
		}
		
		writeFeatureManagerCode(javaFileName);
	}
	
	/**
	 * Reads the JSON file and stores the features.
	 * 
	 * @param jsonFile Name of JSON file
	 */
	private void readJSONFile(String jsonFile)
	{
		System.out.println("Parsing " + jsonFile);
		
		File featureJSONFile = new File(jsonFile);
		
		// A missing file is only reported; its path still appears in the generated header.
		if ( !featureJSONFile.isFile() )
		{
			System.out.println("Could not find file " + jsonFile);
			return;
		}

		// initialize JSON array
		// so we can read the JSON input
		JSONArray jsonArray = new JSONArray();

		try
		{
			// read the file and parse it into the JSON array
			FileInputStream fis = new FileInputStream(jsonFile);
			try
			{
				jsonArray = JSONArray.parse(fis);
			}
			finally
			{
				fis.close();
			}
			
			int size = jsonArray.size();
			
			for ( int i = 0 ; i < size ; i++ )
			{
				// parse each JSON object
				JSONObject feature = (JSONObject) jsonArray.get(i);
				
				// get all the keys of this feature
				Iterator itr = feature.keySet().iterator();
				
				String featureName = null;
				// Defaults to implemented, so a feature without an "implemented" key is dropped:
				// {"name":"x","implemented":0} is kept, {"name":"x"} is not.
				long impl = 1;
				
				while (itr.hasNext())
				{
					String key = (String) itr.next();
					Object value = feature.get(key);

					if (key.equals("name"))
					{
						featureName = (String) value;
					}
					else if (key.equals("implemented"))
					{
						// The value must parse as a whole number (Long); any other type throws
						// ClassCastException, which the IOException handler does not catch, ending
						// the whole run.
						impl = (Long)value;
					}
				}
				
				// only keep feature if not implemented
				if (impl < 1) 
				{
					// The first file read wins; a later definition of the same name only prints a
					// warning.
					if (!this.alFeatures.contains(featureName))
					{
						this.alFeatures.add(featureName);
					}
					else
					{
						System.out.println("*******Warning, duplicate feature: " + featureName);
					}
				}
			}
		} 
		catch (IOException e)
		{
			// A parse failure drops every feature of that file but lets the other files still be
			// processed.
			e.printStackTrace();
		}
	}
	
	/**
	 * Generates the Java code for the FeatureManager class
	 * 
	 * @param javaFile name of file
	 * @throws IOException
	 */
	private void writeFeatureManagerCode(String javaFile) throws IOException
	{
		// FileWriter replaces any existing file and uses the platform default encoding.
		FileWriter fw = new FileWriter(javaFile);
		 
		fw.write("/*");
		fw.write(newLine);
		fw.write(" *");
		fw.write(newLine);
		fw.write(" * Example Vendor Confidential");
		fw.write(newLine);
		fw.write(" *");
		fw.write(newLine);
		fw.write(" * OCO Source Materials");
		fw.write(newLine);
		fw.write(" *");
		fw.write(newLine);
		fw.write(" * 5724-U18");
		fw.write(newLine);
		fw.write(" *");
		fw.write(newLine);
		fw.write(" * (C) COPYRIGHT EXAMPLE VENDOR 2015");
		fw.write(newLine);
		fw.write(" *");
		fw.write(newLine);
		fw.write(" * The source code for this program is not published or otherwise");
		fw.write(newLine);
		fw.write(" * divested of its trade secrets, irrespective of what has been");
		fw.write(newLine);
		fw.write(" * deposited with the U.S. Copyright Office.");
		fw.write(newLine);
		fw.write(" *");
		fw.write(newLine);
		fw.write(" */");
		fw.write(newLine);
		fw.write(newLine);
		fw.write("/*");
		fw.write(newLine);
		
		for (String fromFile : alFileName)
		{
			fw.write(" * Auto generated from " + fromFile);
			fw.write(newLine);
		}
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		
		// Timestamp in the local time zone of the machine running the generator.
		fw.write(" * Auto generated on " + df.format(cal.getTime()));
		fw.write(newLine);
		fw.write(" */");
		fw.write(newLine);
		fw.write(newLine);
		fw.write("package psdi.util;");
		fw.write(newLine);
		fw.write(newLine);
		fw.write("import psdi.common.features.FeaturesInfo;");
		fw.write(newLine);
		fw.write("import psdi.common.features.FeaturesManagerCache;");
		fw.write(newLine);
		fw.write(newLine);
		fw.write("public class FeatureManager {");
		fw.write(newLine);
		fw.write(newLine);
		fw.write("\t// Feature names,");
		fw.write(newLine);

		fw.flush();

		// The feature name becomes both identifier and value (feature "abc" gives abc = "abc"), so
		// each name must be a valid Java identifier.
		for (String feature : alFeatures)
		{
			fw.write("\tpublic static final String " + feature + " = \"" + feature +"\";" + newLine);
		}
		
		fw.write(newLine);
		
		fw.flush();

		// For feature "abc" this writes is_abc_enabled(), which returns isEnabled(abc) using the
		// constant above.
		for (String feature : alFeatures)
		{
			fw.write("\t// Test feature " + feature);
			fw.write(newLine);
			fw.write("\tpublic static boolean is_" + feature + "_enabled() throws MXException" + newLine);
			fw.write("\t{" + newLine);
			fw.write("\t\treturn isEnabled(" + feature + ");" + newLine);
			fw.write("\t}" + newLine);
			fw.write(newLine);
			fw.flush();
		}
		
		fw.write("\t// Generic test, auto generated.");
		fw.write(newLine);
		// The generated code uses MXException and MXApplicationException without imports; it
		// compiles because the output is in package psdi.util alongside them.
		fw.write("\tprivate static boolean isEnabled(String featureName) throws MXException");
		fw.write(newLine);
		fw.write("\t{");
		fw.write(newLine);
		fw.write("\t\tFeaturesInfo info = FeaturesManagerCache.getInstance().getFeaturesInfo(featureName);");
		fw.write(newLine);
		fw.write("\t\tif (info == null)");
		fw.write(newLine);
		fw.write("\t\t{");
		fw.write(newLine);
		fw.write("\t\t\tthrow new MXApplicationException(\"system\", \"nofeature\");");
		fw.write(newLine);
		fw.write("\t\t}");
		fw.write(newLine);
		fw.write("\t\treturn info.isEnabled();");
		fw.write(newLine);
		fw.write("\t}");
		fw.write(newLine);
		fw.write("}");
		fw.write(newLine);

		fw.close();
	}

}
