/*
 * Turns record identities into URI fragment strings and parses them back. Each encodeFragment
 * overload clears one shared buffer, joins the parts with '+', writes '*' for a null part and
 * escapes each value through encode. decodeFragment(String) splits on '+', maps a lone '*' to null
 * and undoes the escapes through decode. The resource-aware decodeFragment then turns the text
 * parts into typed key values, using the table's primary key fields. Most public methods are
 * synchronized, because the buffer and the date formats are shared instance state.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloLogger;

import java.sql.Time;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Utilities to convert keys to be used in URIs
 */
public class IloDomURIUtils {

	/**
	 * Copyright Statement
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	protected static final Logger LOG = IloLogger.getDomLogger();
	public static final IloDomURIUtils INSTANCE = new IloDomURIUtils();
	public static final char			ID_SEPARATOR = '+';
	public static final String		ID_SEPARATOR_STR = "\\+";
	public static final char			NULL = '*';
	public static final String		NULL_STR = "*";
	/**
	 * Scratch buffer reused by every encode and decode. Each public entry point resets it with
	 * setLength(0) before use.
	 */
	private StringBuilder _buffer = new StringBuilder(100);
	
	public IloDomURIUtils(){
	}

	
	/**
	 * Appends to _buffer without clearing it, so callers reset it first. After the EMF fragment
	 * encoding, any remaining '+', '*' or '%' is escaped so that a value can never look like a
	 * separator or a null marker. An escape such as %20 from the EMF step is written out as %2520.
	 */
	private void encode(String v){
		String encoded = URI.encodeFragment(v,false);
		int len = encoded.length();
		char c;
		for (int i=0;i<len;i++) {
			c = encoded.charAt(i);
			switch(c) {
				case ID_SEPARATOR :
					_buffer.append("%3B");
				break;
				case NULL :
					_buffer.append("%2A");
				break;
				case '%' :
					_buffer.append("%25");
				break;
				default :
					_buffer.append(c);
			}
		}
	}

	
	
	/**
	 * Reverses encode in two stages: first the three custom escapes, then URI.decode for the EMF
	 * ones. For example, "x%2520" becomes "x%20" and then "x ". Because it clears the shared
	 * buffer, it must not run while an encode is filling it.
	 */
	private String decode(String v){
		if (v.indexOf('%')==-1) return v;
		_buffer.setLength(0);
		int len = v.length();
		int max = len - 2;
		char c,c1,c2;
		for (int i=0;i<len;i++) {
			c = v.charAt(i);
			// max is len - 2, so i < max keeps i+1 and i+2 in range. A '%' in the last two
			// positions is copied as is.
			if (c=='%' && i<max) {
				c1 = v.charAt(i+1);
				c2 = v.charAt(i+2);
				if (c1=='3' && c2=='B') {
					_buffer.append(ID_SEPARATOR);
					i+=2;
				} else if (c1=='2' && c2=='A') {
					_buffer.append(NULL);
					i+=2;
				} else if (c1=='2' && c2=='5') {
					_buffer.append('%');
					i+=2;
				} else {
					_buffer.append(c);
				}					
			} else _buffer.append(c);
		}
		return URI.decode(_buffer.toString());
	}

	
	
	/**
	 * Builds a string representation of a record as a toplevel resource in an URI context
	 * <p>
	 * This is the name of the record type followed by its primary key values,
	 * each one preceded by <i>ID_SEPARATOR</i>. When the type has no primary key,
	 * the rowid (or a generated UUID) is used instead.
	 * <p>
	 * The string pattern representation is : <p>
	 * <center><i>[TableName]+RecordField1+RecordField2+...+RecordFieldN</i></center><p>
	 * @param record
	 * @return a string representation for the given record.
	 */
	 public synchronized String encodeFragment(IloDomRecord record){
		_buffer.setLength(0);
		encode(record.getType().getName());
		// With no primary key, the part is the rowid. When the rowid is -1, a fresh UUID is used,
		// so each call then yields a different fragment.
		if (record.getType().getPrimaryKey().isEmpty()) {
			// no primary key : use the rowid or a random key
			_buffer.append(ID_SEPARATOR);
			if (record.getRowid()!=-1){
				_buffer.append(record.getRowid());
			} else {
				_buffer.append(EcoreUtil.generateUUID());
			}
		} else { 
			final List<IloDomRecordField> pk = record.getType().getPrimaryKey();
			final int nbFields = pk.size();
			for (int i = 0; i < nbFields; i++) {
				IloDomRecordField field = pk.get(i);
				_buffer.append(ID_SEPARATOR);
				// Key values are looked up by the field's own index in the record's value list,
				// not by its position in the primary key.
				Object keypart = record.getValues().get(field.getIndex());
				if (keypart!=null){
					encode(valueToString(keypart));
				} else {
					_buffer.append(NULL);
				}
			}
		}
		return _buffer.toString();
	}

	 
	 /**
	  * java.sql.Date and Time are tested before the generic case because both extend
	  * java.util.Date. Every other Date, Timestamp included, uses the timestamp format.
	  */
	 private String valueToString(Object v){
		 if (v instanceof Date) {
			 if (v instanceof java.sql.Date)
				 return _iso8601DateFormat.format(v);
			 if (v instanceof Time) 
				 return _iso8601TimeFormat.format(v);
			 return _iso8601TimestampFormat.format(v);
		 } else {
			 return v.toString();
		 }
	 }
	 
	 /**
	  * There is no table-name prefix, and separators go only between parts. So a key of size n
	  * gives n parts, and an empty key gives "".
	  */
	 public synchronized String encodeFragment(IloDomAbstractObjectKey key){
		_buffer.setLength(0);
		final int nbValues = key.size();
		for (int i = 0; i < nbValues; i++) {
			if (i>0) _buffer.append(ID_SEPARATOR);
			Object keypart = key.get(i);
			if (keypart!=null){
				encode(valueToString(keypart));
			} else {
				_buffer.append(NULL);
			}
		}
		return _buffer.toString();
	 }

	public synchronized String encodeFragment(Object[] idParts){
		_buffer.setLength(0);
		for (int i = 0; i < idParts.length; i++) {
			if (i>0) _buffer.append(ID_SEPARATOR);
			Object keypart = idParts[i];
			if (keypart!=null){
				encode(valueToString(keypart));
			} else {
				_buffer.append(NULL);
			}
		}
		return _buffer.toString();
	 }

	
	
	
	 public synchronized String encodeFragment(String tableName, Object[] keyParts){
		_buffer.setLength(0);
		encode(tableName);
		for (int i = 0; i < keyParts.length; i++) {
			_buffer.append(ID_SEPARATOR);
			Object keypart = keyParts[i];
			if (keypart!=null){
				encode(valueToString(keypart));
			} else {
				_buffer.append(NULL);
			}
		}
		return _buffer.toString();
	 }


	 /**
	  * For each foreign key position i, this scans all role entries for the ones that map to i.
	  * Parts therefore come out in foreign-key order whatever the order of the entry list. An
	  * entry whose index is outside 0..size-1 adds nothing.
	  */
	 public synchronized String encodeFragment(IloDomRoleMapper role, IloDomRecord record){
		_buffer.setLength(0);
		encode(role.getTargetTable());
		final int nbEntries = role.getRoleEntries().size();
		for (int i = 0; i < nbEntries; i++) {
			for (int j = 0; j < nbEntries; j++) {
				IloDomRoleEntryMapper entry = role.getRoleEntries().get(j);
				if (entry.getForeignKeyFieldIndex()==i) {
					_buffer.append(ID_SEPARATOR);
					Object keypart = record.getValues().get(entry.getRecordFieldIndex());
					if (keypart!=null){
						encode(valueToString(keypart));
					} else {
						_buffer.append(NULL);
					}
				}
			}
		}
		return _buffer.toString();
	 }


	 
	public synchronized String[] decodeFragment(String fragment){
		if (fragment==null) return null;
		// The separator is a regex metacharacter, hence the escaped pattern. The negative limit
		// keeps trailing empty parts. A lone "*" is a null part, and a literal '*' arrives as "%2A", so
		// the two cannot be confused.
		String[] res = fragment.split(ID_SEPARATOR_STR, -1);
		for (int i=0;i<res.length;i++){
			if (res[i].equals(NULL_STR)) {
				res[i] = null;
			} else {
				res[i] = decode(res[i]);
			}
		}
		return res;
	}
	 
	 /**
	  * Part 0 must be a table name known to the resource; otherwise the result is null. The
	  * fragment needs at least one part per primary key field after the name, or the array access
	  * fails. Example: "Order+42+*" with a (long, string) key gives ["Order", 42L, unset].
	  */
	 public IloDomAbstractObjectKey decodeFragment(IloDomResourceImpl resource, String fragment){
		 String[] keys = decodeFragment(fragment);
		 if (keys==null || keys.length==0) return null;
		 IloDomClassMapper mapper = resource.getMappersByTable().get(keys[0]);
		 if (mapper==null) return null;
		 IloDomRecordType type = mapper.getType();
		 int nb = type.getPrimaryKey().size();
		 IloDomAbstractObjectKey key = IloDomAbstractObjectKey.NewObjectKey(nb+1);
		 key.set(0, keys[0]);
		 for (int i=1;i<=nb;i++){
			 // Null parts and unhandled field types leave the slot unset. Number parse errors are
			 // not caught here.
			 if (keys[i]!=null){
				 IloDomRecordField field = type.getPrimaryKey().get(i-1);
				 try {
					switch(field.getType()){
					 case FIELD_STRING :
						 key.set(i, keys[i]);
						 break;
					 case FIELD_LONG :
						 key.set(i,Long.parseLong(keys[i]));
						 break;
					 case FIELD_INT :
						 key.set(i,Integer.parseInt(keys[i]));
						 break;
					 case FIELD_DOUBLE :
						 key.set(i,Double.parseDouble(keys[i]));
						 break;
					 case FIELD_BOOL :
						 key.set(i,Boolean.parseBoolean(keys[i]));
						 break;
					 case FIELD_DATE :
						 key.set(i,_iso8601DateFormat.parseAsDate(keys[i]));
						 break;
					 case FIELD_TIME :
						 key.set(i,_iso8601TimeFormat.parseAsTime(keys[i]));
						 break;
					 case FIELD_TIMESTAMP :
						 key.set(i,_iso8601TimestampFormat.parseAsTimestamp(keys[i]));
						 break;
					 default :
						 break;
					}
				} catch (ParseException e) {
					LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
				}
			 }
		 }
		 return key;
	}


	 
	/**
	 * These formats are declared last, but as instance initializers they are set during
	 * construction, before any method can use them.
	 */
	private IloIso8601DateFormat _iso8601DateFormat = IloIso8601DateFormat.createDateFormat();
	private IloIso8601DateFormat _iso8601TimeFormat = IloIso8601DateFormat.createTimeFormat();
	private IloIso8601DateFormat _iso8601TimestampFormat = IloIso8601DateFormat.createTimestampFormat();

}
