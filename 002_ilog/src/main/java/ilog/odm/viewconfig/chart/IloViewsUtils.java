package ilog.odm.viewconfig.chart;

import com.ibm.icu.util.Calendar;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.data.IloRowKeyImpl;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for reading DOM nodes, handling table row keys, and converting strings, hex text
 * and colors.
 */
public class IloViewsUtils {

	/** Extract a string array from a set of sub nodes
	 *  Ex: 
	 *  e :<E>
	 *         <subnode att="toto" />
	 *         <subnode att="tata" />
	 *     </E>
	 *  calling extractStringArray(e,"subnode","att") returns 
	 *  the string array ["toto","tata"]
	 * 
	 * @param e_editor the node to extract from
	 * @param subElementsTag the sub node name to filter on
	 * @param elementKeyAttribute the subnode attribute to read from
	 * @return the extracted string array
	 */
	public static String[] extractStringArray(Node e_editor,String subElementsTag, String elementKeyAttribute) {
		// A null node gives null. Every matching subnode must carry the attribute, or a
		// NullPointerException is thrown.
		if( e_editor == null ) return null ;
		NodeList l = e_editor.getChildNodes() ; 
		Vector<String> v = new Vector<String>() ;
		for( int j = 0 ; j < l.getLength() ; j ++ ) {
			Node subNode = l.item(j) ;
	     	if( subNode.getNodeName().equals(subElementsTag)) {
			 v.add(subNode.getAttributes().getNamedItem(elementKeyAttribute).getNodeValue()) ;
			}
		}
		return v.toArray(new String[0]) ;
	}
	
	/**
	 * Returns child node names in document order. Only nodes named #text are skipped, so comment
	 * nodes appear as "#comment".
	 */
	public static String[] extractStringArray(Node e_editor) {
		if( e_editor == null ) return null ;
		NodeList l = e_editor.getChildNodes() ; 
		Vector<String> v = new Vector<String>() ;
		for( int j = 0 ; j < l.getLength() ; j ++ ) {
			Node subNode = l.item(j) ;
			// note: text nodes name are #text
		    if (!subNode.getNodeName().equals("#text")) {
		    	v.add(subNode.getNodeName()) ;
		    }
		}
		return v.toArray(new String[0]) ;
	}

	public static String extractValue(Node node) {
		if( node == null ) return null ;
		NodeList l = node.getChildNodes() ;
		// Only a node whose single child is text gives a value, trimmed. Several children or an
		// empty element give null.
		if (l.getLength()==1 && l.item(0).getNodeName().equals("#text")) {
			return l.item(0).getNodeValue().trim();
		}
		else return null;
	}

	
	public static String extractStringAttribute(Node node, String attributeStringName) {
        if( node == null ) return null ;
        // Any failure gives null instead of an exception, including a missing attribute or a node
        // without attributes.
        try {
			return node.getAttributes().getNamedItem(attributeStringName).getNodeValue() ;
		} catch (Exception e) {
			return null ;
		}
    }

	public static Integer extractIntegerAttribute(Node node, String attributeStringName) {
        if( node == null ) return null ;
        try {
			// Text that is not a number also gives null.
			return Integer.valueOf(node.getAttributes().getNamedItem(attributeStringName).getNodeValue()) ;
		} catch (Exception e) {
			return null ;
		}
    }

	public static Double extractDoubleAttribute(Node node, String attributeStringName) {
        if( node == null ) return null ;
        try {
			return Double.valueOf(node.getAttributes().getNamedItem(attributeStringName).getNodeValue()) ;
		} catch (Exception e) {
			return null ;
		}
    }

	public static Boolean extractBooleanAttribute(Node node, String attributeStringName) {
        if( node == null ) return null ;
        try {
			// The value is true only for "true" in any letter case and false for anything else.
			// Only a missing attribute gives null.
			return new Boolean(node.getAttributes().getNamedItem(attributeStringName).getNodeValue()) ;
		} catch (Exception e) {
			return null ;
		}
    }
	
	
	/** Extract Properties from a set of subnodes
	 * 
	 * @param e_editor root node containing the subnodes
	 * @param subElementsTag subnode type
	 * @param keyAttributeKey subnode attribute to use as 'key' argument 
	 * @param valueAttributeKey subnode attribute to use as 'value' argument
	 * @return filled properties
	 */
	public static Properties extractProperties(Node e_editor,String subElementsTag, String keyAttributeKey, String valueAttributeKey){
		// A later subnode with the same key overwrites an earlier one. A missing key or value
		// attribute throws.
		if( e_editor == null ) return null ;
        NodeList l = e_editor.getChildNodes() ; 
        Properties props = new Properties() ;
        for( int j = 0 ; j < l.getLength() ; j ++ ) {
           	Node subNode = l.item(j) ;
           	if( subNode.getNodeName().equals(subElementsTag)) {
           		props.put(subNode.getAttributes().getNamedItem(keyAttributeKey).getNodeValue(), 
           				subNode.getAttributes().getNamedItem(valueAttributeKey).getNodeValue()) ;
           	}
       	}
        return props ;
	}
	
	
	/** Finds the first subnode with the given name, or null if there is none
	 */
	public static Node catchSubNode(Node rootNode, String subNodeName) {
		// rootNode must not be null, unlike in the extract helpers.
		NodeList l = rootNode.getChildNodes() ;
		for(int j=0 ; j<l.getLength() ; j++) {
			Node subNode = l.item(j) ;
			if (subNode.getNodeName().equals(subNodeName)) {return subNode ;}
		}
		return null ;
	}

	
    //////  key handling  /////
	
	/** extract the primary key values of an IloRow
     * 
     *  @param row the row to read the key from
     *  @param schema the schema giving the primary key columns
     *  @return the key as a map, empty if one of the key values is null
     */
    public static HashMap<String, Serializable> extractKeyFromRow (IloRow row, IloSchema schema) {
       // Holds one entry per primary key column. If any key value is null, the map is cleared, and
       // getRowByKey treats that empty map as no key.
       HashMap<String, Serializable> result = new HashMap<String, Serializable> ();
       IloColumn[] keycols = schema.getPrimaryKeyColumns().toArray(new IloColumn[0]) ;   
       Object value=null ;
       String keyColName = null ;
       for (int k=0; k<keycols.length; k++) {
          keyColName = keycols[k].getId() ;
          value = row.getValue(schema.getColumnIndex(keyColName)); 
          if (value==null) {result.clear(); return result;}
          result.put(keyColName,(Serializable)value);
       }
       return result;
    }

    public static HashMap<String, Serializable> getRowAsHashMap(IloRow row, IloSchema schema) {
        HashMap<String, Serializable> result = new HashMap<String, Serializable> ();
        IloColumn[] cols = schema.getColumnsList().toArray(new IloColumn[0]) ;   
        Object value=null ;
        String colName = null ;
        for (int k=0; k<cols.length; k++) {
           colName = cols[k].getId() ;
           value = row.getValue(schema.getColumnIndex(colName)); 
           result.put(colName,(Serializable)value);
        }
        return result;
     }
    
   
    public static IloRow getRowByKey(IloTable table, HashMap<String, Serializable> key) {
        // An empty key, such as one taken from a row with a null key value, finds no row.
        if (key.isEmpty()) {return null ;}
        IloColumn[] keycols = table.getTableSchema().getPrimaryKeyColumns().toArray(new IloColumn[0]) ;
        String keyColName = null ;
        Vector<Serializable> v = new Vector<Serializable>() ;
        // Key values are collected in the schema's primary key column order. A column missing from
        // the map contributes null.
        for (int k=0; k<keycols.length; k++) {
           keyColName = keycols[k].getId() ;
           v.add(key.get(keyColName));
        }
        IloRow result = table.getRowAtKey(new IloRowKeyImpl(v.toArray(new Serializable[0])));
        return result ;    
}
    
    /**
     * Unlike getRowByKey, this does not return early on an empty key.
     */
    public static HashMap<String, Serializable> getRowAsHashMapByKey (IloTable table, HashMap<String, Serializable> key) {
       IloColumn[] keycols = table.getTableSchema().getPrimaryKeyColumns().toArray(new IloColumn[0]) ;
       String keyColName = null ;
       Vector<Serializable> v = new Vector<Serializable>() ;
       for (int k=0; k<keycols.length; k++) {
          keyColName = keycols[k].getId() ;
          v.add(key.get(keyColName));
       }
       IloRow row = table.getRowAtKey(new IloRowKeyImpl(v.toArray(new Serializable[0])));
       if (row==null) return null ;
       return getRowAsHashMap(row,table.getTableSchema());    
    }
   
    public static IloRow getRowFromMap(HashMap<String, Serializable> map, IloTable table) {
       IloRow row = table.makeNewRow();
       IloColumn[] cols = table.getTableSchema().getColumnsList().toArray(new IloColumn[0]);
       // Values are set by column position, in schema order. Columns absent from the map get null.
       for (int i=0 ; i<cols.length ; i++) {
           final String colName = cols[i].getId();
           row.setValue(i, map.get(colName));
       }
       return row;
    }
   
    
    public static HashMap<String, Serializable> combineKeys (HashMap<String, Serializable> key1,HashMap<String, Serializable> key2,IloSchema targetSchema, Properties projector1 , Properties projector2) {
       // the combination of key1 and key2 MUST be the primary key of target schema  
       HashMap<String, Serializable> result = new HashMap<String, Serializable> ();
       IloColumn[] keycols = targetSchema.getPrimaryKeyColumns().toArray(new IloColumn[0]) ;   
       Object value=null ;
       String keyColName = null ;
       // Each target key column comes from key1 when projector1 maps it, else from key2 through
       // projector2. Example: target key (a,b), projector1 {a=x}, projector2 {b=y}, key1 {x=1},
       // key2 {y=2} gives {a=1,b=2}. Any missing value empties the result.
       for (int k=0; k<keycols.length; k++) {
          keyColName = keycols[k].getId() ;
          if (projector1.getProperty(keyColName)!=null) {
        	  value = key1.get(projector1.getProperty(keyColName));
          } else {
        	  value = key2.get(projector2.getProperty(keyColName));  
          }
          if (value==null) {result.clear(); return result;}
          result.put(keyColName,(Serializable)value);
       }
       return result;
    }
    
	// same as combineKeys but key columns without a value are left out instead of emptying the result
	public static HashMap<String, Serializable> combineKeysSoft (HashMap<String, Serializable> key1,HashMap<String, Serializable> key2,IloSchema targetSchema, Properties projector1 , Properties projector2) {
	  // the combination of key1 and key2 MUST be the primary key of target schema  
	  HashMap<String, Serializable> result = new HashMap<String, Serializable> ();
	  IloColumn[] keycols = targetSchema.getPrimaryKeyColumns().toArray(new IloColumn[0]) ;   
	  Object value=null ;
	  String keyColName = null ;
	  for (int k=0; k<keycols.length; k++) {
	     keyColName = keycols[k].getId() ;
	     if (projector1.getProperty(keyColName)!=null) {
	       value = key1.get(projector1.getProperty(keyColName)) ;
	     } else {
	       value = key2.get(projector2.getProperty(keyColName)) ;  
	     }
	     // Unlike combineKeys, columns without a value are skipped, leaving a partial key.
	     if (value!=null) {
	    	 result.put(keyColName,(Serializable)value);
	     }
	  }
	  return result;
	}
    
    public static int getRowIndexByKey(IloOrderedTable table, HashMap<String, Serializable> key){
        List<IloRow> rows = table.getOrderedRows();
        for (int i=0 ; i<rows.size() ; i++ ) {
            // Returns the first match in ordered-row order, or -1. An empty key matches the first
            // row with a null key value, since extractKeyFromRow returns an empty map for it.
            if (extractKeyFromRow(rows.get(i) ,table.getTableSchema()).equals(key)) return i ;    			
        }
        return -1 ;
    }
    
    
    public static boolean isRowMatchSoftKey(IloRow row, HashMap<String, Serializable> softKey, IloSchema schema) {
    	Serializable value ;
    	// An empty soft key matches every row. Values are compared with equals, so types must
    	// agree: Integer 1 does not equal Long 1. A null cell throws.
    	for (String colName : softKey.keySet()) {
			value = softKey.get(colName);
			if (!row.getValue(schema.getColumnIndex(colName)).equals(value))
	           return false ;
	    }
	 return true ;
    }
    
    public static int[] getRowIndexesBySoftKey(IloTable table, HashMap<String, Serializable> softKey) {
       Vector<Serializable> v = new Vector<Serializable>() ;
       int i=0 ;
       // The indexes follow the iteration order of getRows().
       for(IloRow row: table.getRows()) {
         if (isRowMatchSoftKey(row,softKey,table.getTableSchema())) {
		   v.add(Integer.valueOf(i));
         }			
    	 i++ ;
       }
       int[] result = new int[v.size()];
       for (i=0 ; i<v.size() ; i++) {
         result[i] = ((Integer)v.elementAt(i)).intValue() ;     
       }
       return result ;
    }
    
    public static HashMap<String, Serializable>[] getRowsBySoftKey(IloOrderedTable table, HashMap<String, Serializable> softKey) {
       Vector<HashMap<String, Serializable>> v = new Vector<HashMap<String, Serializable>>() ;
       List<IloRow> rows = table.getOrderedRows();
       IloRow row ;
       for (int i=0 ; i<rows.size() ; i++ )  {
         row = rows.get(i);
	     if (isRowMatchSoftKey(row,softKey,table.getTableSchema())) {
                 v.add(getRowAsHashMap(row,table.getTableSchema()));			
         }
       }
       return v.toArray(new HashMap[0]);
    }

    
    //////  object representation /////

    
	/**
	 * representation of a tab (table) as a String using toString method of its items
	 * @param tab object to represent
	 * @return  the String representation of the tab
	 */
	public static String tabAsString(Object [] tab) {
		if( tab ==null ) return "(null)" ;
		if( tab.length == 0 ) return "()" ;
		String result = "(" ;
		for( int i = 0 ; i < tab.length ; i ++) {
		  result = result + tab[i].toString()+ (i == tab.length-1 ? ")" : ",") ;
		}
		return result ;
	}

	/**
	 * string representation of a tab (table) using the specified method on objects for string data
	 * @param tab object to represent
	 * @param m_name the method name of the items to be used to get the String to represent the object
	 */
	public static String tabAsString(Object [] tab, String m_name){
		if( tab ==null ) return "(null)" ;
		if( tab.length == 0 ) return "()" ;
		String result = "(" ;
		for( int i = 0 ; i < tab.length ; i ++ ) {
		  try {
				// Calls a no-argument method that must return a String. An item whose call fails
				// is printed and left out.
				String str = (String)tab[i].getClass().getMethod(m_name, null).invoke(tab[i], null) ;  
		        result =  result+str + (i == tab.length-1 ? ")" : ",") ;
		   } catch (Exception e) {e.printStackTrace();} ;
		}
		return result ;
	}
	
	public static String[] objectTabAsStringTab(Object [] tab, String m_name) {
		if( tab ==null ) return null ;
		String [] result = new String[tab.length] ;
		for( int i = 0 ; i < tab.length ; i ++ ) {
		   try {
			// If the call fails for an item, its slot stays null.
			String str = (String)tab[i].getClass().getMethod(m_name, null).invoke(tab[i], null) ;  
		    result[i] = str ;
		   } catch (Exception e) {e.printStackTrace();} ;
		}
		return result ;
	}
	
	
	//////  string handling /////

	public static String padString(String s, int l, char c) throws RuntimeException {
		// Pads on the right: padString("ab",4,'0') gives "ab00". A string already of length l is
		// returned as is, and a longer one throws.
		if (s.length()>l)
		   throw new RuntimeException("can't pad") ;
		else {
		  if (s.length()==l) return s;   
		  StringBuffer b = new StringBuffer(s) ;
		  for (int i=s.length() ; i<l ; i++) { b.append(c); }
		  return b.toString() ;
		}
	}

	public static String getDate(){
		 Calendar cal = Calendar.getInstance();
		 // Hour is on the 12-hour clock (0 to 11) and minutes are not zero-padded, so 3:05 pm
		 // gives "3:5".
		 return cal.get(Calendar.HOUR)+":"+cal.get(Calendar.MINUTE) ;
	}
	
	//////  byte handling /////
 
	//Translates a hex String to an Byte Array
	public static byte[] fromHexString(String s) {
		int stringLength = s.length();
		// Each pair of characters makes one byte, high nibble first, so the length must be even.
		if ((stringLength & 0x1) != 0) 
		{
			throw new IllegalArgumentException(
				"fromHexString requires an even number of hex characters");
		}
		byte[] b = new byte[stringLength / 2];

		for (int i=0, j=0; i < stringLength; i+=2, j++) 
		{
			int high = charToNibble(s.charAt(i));
			int low = charToNibble(s.charAt(i+1));
			// For example, "a3" gives 10*16+3 = 163, which is stored as the byte -93.
			b[j] = (byte) ((high << 4) | low);
		}
		return b;
	}


	private static int charToNibble(char c) {
		if ('0' <= c && c <= '9') {
			return c - '0';
		} else if ('a' <= c && c <= 'f') {
			// Both letter cases are accepted.
			return c - 'a' + 0xa;
		} else if ('A' <= c && c <= 'F') {
			return c - 'A' + 0xa;
		} else {
			throw new IllegalArgumentException("Invalid hex character: " + c);
		}
	}


	// Translates an Byte Array to an hex String 
	public static String toHexString(byte[] b) 
	{
		// Output is lowercase, two characters per byte. The mask and unsigned shift drop the sign
		// of negative bytes, so -93 gives "a3".
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i=0; i<b.length; i++)
		{
		// look up high nibble char
		sb.append(hexChar [(b[i] & 0xf0) >>> 4]);
      
		// look up low nibble char
		sb.append(hexChar [b[i] & 0x0f]);
		}
		return sb.toString();
	}

	
	public static byte[][] splitByteArray(byte[] b, int l) {
	   // The last chunk holds the remainder: 10 bytes with l=4 give chunks of 4, 4 and 2. An l of
	   // zero throws ArithmeticException.
	   int d = b.length / l ;
	   int m = b.length % l ;
	   byte[][] result = new byte[(m==0 ? d : d+1)][] ;
	   for (int i=0;i<d;i++) {
		   result[i] = new byte[l] ;  
           System.arraycopy(b, (i*l), result[i], 0, l) ;
	   }
	   if (m>0) {
		   result[d] = new byte[m] ;  
           System.arraycopy(b, (d*l), result[d], 0, m) ;
	   } 
	   return result ;
	}
	
	/**
	 * Lowercase hex digits indexed by nibble value, 0 to 15.
	 */
	static char[] hexChar = { 
		'0', '1', '2', '3',
		'4', '5', '6', '7',
		'8', '9', 'a', 'b',
		'c', 'd', 'e', 'f'
	};


	public static Color getColor(String colorString) {
		try {
		  // The first character, such as '#', is skipped whatever it is. At least six hex digits
		  // must follow, and any extra bytes are ignored. Any failure gives null.
		  byte[] rgb = fromHexString(colorString.substring(1,colorString.length())) ;
		  // Adding 256 and taking the remainder maps a signed byte back to 0 to 255, so -93
		  // becomes 163.
		  return new Color((rgb[0]+256)%256,(rgb[1]+256)%256,(rgb[2]+256)%256) ;
		} catch (Exception e) {return null ;}
	}

	public static String getColorString(Color c) {
	   // The byte cast keeps the low 8 bits, so getColor reads back the same RGB values. Alpha is
	   // not kept.
	   return "#"+toHexString(new byte[]{(byte)c.getRed(),(byte)c.getGreen(),(byte)c.getBlue()});		
	}
	
	
	// compute the min and max integer values of a column of a table
	public static void getMinMax(IloTable table, String columnId, int[] min_max) {
		int max = 0;
		int min = 0;
		// A null table or a table without rows gives {0,0}. min_max needs at least two slots.
		final Collection<IloRow> rows = table==null ? Collections.<IloRow>emptyList() : table.getRows();
		if (!rows.isEmpty()) {
		  int columnIndex = table.getTableSchema().getColumnIndex(columnId);
		  // A column id the schema does not know gives a negative index and the result {0,0}.
		  if (columnIndex<0) {
			  min_max[0] = 0 ;
			  min_max[1] = 0 ;
			  return ;
		  } 
		  Iterator<IloRow> rowIterator = rows.iterator();
		  IloRow row = rowIterator.next(); 
		  // Every value in the column must be a non-null Integer, otherwise a cast or null error
		  // is thrown.
		  min = max = ((Integer) row.getValue(columnIndex)).intValue();
	      int v;
		  while(rowIterator.hasNext()){
		    row = rowIterator.next();
		    v = ((Integer)row.getValue(columnIndex)).intValue();
		    if( v > max) max = v;
		    if( v < min) min = v;
		  }
		}
		min_max[0] = min ;
		min_max[1] = max ; 
	}

	public static final String COPYRIGHT_NOTICE = 
			  "Copyright Example Vendor 2005,2012";
	
}
