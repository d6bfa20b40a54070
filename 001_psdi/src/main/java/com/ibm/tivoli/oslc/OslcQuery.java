/*
 * Turns OSLC query request parameters into lists of where terms, selected properties, resource
 * properties, sort terms and search terms, plus a prefix map and paging settings, all held in
 * fields and read back through getters. Each constructor builds or takes a parameter map and
 * passes it to init, which sends each clause to its generated parser. The parser reports what it
 * finds through callbacks on the inner query manager, which appends to whereClause, orderBy or the
 * property list it was given, so each target list must exist before its parser runs.
 * applyQueryTemplate then fills gaps the request left from a cached template.
 */
package com.ibm.tivoli.oslc;

import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.orderBy.OslcOrderByParser;
import com.ibm.oslc.query.parser.searchTerms.OslcSearchTermsParser;
import com.ibm.oslc.query.parser.select.OslcSelectParser;
import com.ibm.oslc.query.parser.select.ParseException;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcProperty;
import com.ibm.oslc.query.parser.symbols.impl.OslcSortTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcTerm;
import com.ibm.oslc.query.parser.where.OslcWhereParser;
import com.ibm.tivoli.maximo.oslc.provider.OslcQueryTemplateCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcQueryTemplateInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcQuery {
	
	/**
	 * The request map exactly as given to init; kept so getQueryParam and applyQueryTemplate can
	 * read raw values later.
	 */
	private Map<String,String[]> queryParams = null; 
	private Map<String, String> prefixMap = null;
	/**
	 * Stays null when the request has no oslc.where; otherwise filled by the query manager's where
	 * callbacks.
	 */
	private List<IOslcTerm> whereClause = null;
	private List<String> searchTerm = null;
	private List<IOslcProperty> selectProperties = null;
	private List<IOslcProperty> resourceProperties = null;
	private List<IOslcSortTerm> orderBy = null;		
	private boolean paging = false;
	/**
	 * Zero means no size was given; after init it is either 0 or positive, and setTemplatePageSize
	 * relies on that.
	 */
	private int pageSize = 0;
	private int pageNum = 1;
	private String tSavedQuery = null;
	private String searchAttributes = null;
	private String timeLineAttribute = null;

	public OslcQuery(String queryClause) throws ParseException, com.ibm.oslc.query.parser.where.ParseException, 
	com.ibm.oslc.query.parser.searchTerms.ParseException, com.ibm.oslc.query.parser.orderBy.ParseException, 
	InvalidPageSizeException,InvalidPageReferenceException {
		Map<String, String[]> queryParams = new HashMap<String, String[]>();

		queryParams.put("oslc.where", new String[]{queryClause});
		
		init(queryParams);
	}
	
	/**
	 * Only non-null clauses go into the map, so init skips absent ones; with all three null the
	 * map is empty and every list stays null.
	 */
	public OslcQuery(String queryClause, String orderByClause, String searchTerms) throws ParseException, 
	com.ibm.oslc.query.parser.where.ParseException, com.ibm.oslc.query.parser.searchTerms.ParseException, 
	com.ibm.oslc.query.parser.orderBy.ParseException, InvalidPageSizeException, InvalidPageReferenceException {
		Map<String, String[]> queryParams = new HashMap<String, String[]>();

		if (queryClause != null) {
			queryParams.put("oslc.where", new String[]{queryClause});
		}
		
		if (orderByClause != null) {
			queryParams.put("oslc.orderBy", new String[]{orderByClause});
		}
		
		if (searchTerms != null) {
			queryParams.put("oslc.searchTerms", new String[]{searchTerms});
		}		
		
		init(queryParams);
	}	
	
	public OslcQuery(Map<String,String[]> queryParams) throws ParseException, com.ibm.oslc.query.parser.where.ParseException, 
	com.ibm.oslc.query.parser.searchTerms.ParseException, com.ibm.oslc.query.parser.orderBy.ParseException, 
	InvalidPageSizeException,InvalidPageReferenceException {	
		
		init(queryParams);
	}
	
	/**
	 * Every clause uses only the first value of its parameter array, and a null or empty map
	 * leaves all fields at their defaults.
	 */
	public void init(Map<String,String[]> queryParams) throws ParseException, com.ibm.oslc.query.parser.where.ParseException, 
	com.ibm.oslc.query.parser.searchTerms.ParseException, com.ibm.oslc.query.parser.orderBy.ParseException, 
	InvalidPageSizeException, InvalidPageReferenceException {	
		this.queryParams = queryParams;
		if (queryParams != null && queryParams.size() > 0) {				
			String[] prefixArray = queryParams.get("oslc.prefix");
			if (prefixArray != null){
				prefixMap = new HashMap<String, String>();
				parseOslcPrefix(prefixArray[0]);
			}				
			String[] selectArray = queryParams.get("oslc.select");
			// Select and properties share one grammar but land in separate lists because each
			// parse gets its own manager bound to its target list.
			if (selectArray != null && selectArray.length > 0) { 
				selectProperties = new ArrayList<IOslcProperty>();
				parseOslcSelect(selectArray[0], selectProperties);
			}
			String[] propertiesArray = queryParams.get("oslc.properties");
			if (propertiesArray != null && propertiesArray.length > 0) {
				resourceProperties = new ArrayList<IOslcProperty>();
				parseOslcSelect(propertiesArray[0], resourceProperties);				
			}
			String[] whereArray = queryParams.get("oslc.where");
			if (whereArray != null && whereArray.length > 0) {
				// The list is created before parsing because the manager's where callbacks add
				// straight to this field and would hit null otherwise.
				whereClause = new ArrayList<IOslcTerm> ();
				parseOslcWhere(whereArray[0]);				 
			}
			String[] orderByArray = queryParams.get("oslc.orderBy");
			if (orderByArray != null && orderByArray.length > 0) {
				orderBy = new ArrayList<IOslcSortTerm>();
				parseOslcOrderBy(orderByArray[0]);				
			}
			String[] searchTermsArray = queryParams.get("oslc.searchTerms");
			if (searchTermsArray != null && searchTermsArray.length > 0) {
				searchTerm = new ArrayList<String>();
				// Splits only on commas outside quotes, so a comma inside a quoted term stays in it.
				String[] terms = searchTermsArray[0].split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
				for (String term : terms) {                  
					term = term.trim();  
					// Drops the surrounding quotes: ` "pump" ` trims to `"pump"`, then becomes
					// `pump`. Empty pieces are skipped.
					if (term.length() >= 2 && term.startsWith("\"") && term.endsWith("\"")) {
						term = term.substring(1, term.length()-1);
					}
					if (term.length() > 0) {
						searchTerm.add(term);
					}
				}
			}			
			// Search terms above are split by regex rather than by the searchTerms grammar.
			String[] pagingArray = queryParams.get("oslc.paging");
			String[] pageSizeArray = queryParams.get("oslc.pageSize");
			String[] pagenoArray = queryParams.get("pageno");
			if (pagingArray != null){
				// Boolean.parseBoolean returns true only for "true" in any case; any other text
				// gives false.
				paging = Boolean.parseBoolean(pagingArray[0]); // make paging bool
			}
			if (pageSizeArray != null) {
				// A non-numeric value makes parseInt throw NumberFormatException, which is not
				// caught here.
				pageSize = Integer.parseInt(pageSizeArray[0]);
				if (pageSize <=0){
					throw new InvalidPageSizeException(pageSize);
				}
				// Example: oslc.pageSize=20 with no oslc.paging turns paging on, but
				// oslc.pageSize=20 with oslc.paging=false leaves it off.
				if (pagingArray == null || pagingArray.length == 0){
					paging = true; // automatically turn page feature on
				}
			}
			if (pagenoArray != null) {
				// pageno keeps its default of 1 when absent; 0 or a negative number throws
				// InvalidPageReferenceException.
				pageNum = Integer.parseInt(pagenoArray[0]);
				if (pageNum <=0){
					throw new InvalidPageReferenceException(pageNum);
				}
			}
			
		}

	}
	
	public String[] getQueryParam(String paramName) {
		
		// Returns null both when init got a null map and when the parameter is absent.
		return queryParams != null ? queryParams.get(paramName) : null;
		
	}
	
	/*
	 * Parse oslc.select parameters 
	 */
	private void parseOslcSelect(String oslcSelectStr, List<IOslcProperty> properties) throws ParseException{
		// The manager wraps the caller's list, so each selectProperty callback from the parser
		// appends to that list.
		OslcQueryManager queryManager = new OslcQueryManager(properties);
		OslcSelectParser selectParser = new OslcSelectParser(new StringReader(oslcSelectStr));
		selectParser.setQueryManager(queryManager);
		selectParser.select();		
	}
	
	/*
	 * Parse oslc.prefix parameters of the form prefix=<namespace>,...
	 */
	private void parseOslcPrefix(String oslcPrefixStr){

		// Each comma-separated pair is split on "=", and the value loses its first and last
		// character, so ex=<abc> maps "ex" to "abc". A pair without "=" makes the second nextToken
		// throw NoSuchElementException.
		StringTokenizer strtk2 = new StringTokenizer(oslcPrefixStr, ",");
		while(strtk2.hasMoreTokens()) {
			String npPrefixPair = strtk2.nextToken();
			StringTokenizer strtk3 = new StringTokenizer(npPrefixPair, "=");
			String prefix = strtk3.nextToken();
			String escNs = strtk3.nextToken();
			String ns = escNs.substring(1, escNs.length()-1);
			prefixMap.put(prefix, ns);
		}
	}
	
	/*
	 * Parse oslc.where parameters 
	 */
	private void parseOslcWhere(String oslcWhere) throws com.ibm.oslc.query.parser.where.ParseException {
		// This manager has no property list; its where callbacks write to the whereClause field,
		// which init creates first.
		OslcQueryManager queryManager = new OslcQueryManager();
		OslcWhereParser whereParser = new OslcWhereParser(new StringReader(oslcWhere));
		whereParser.setQueryManager(queryManager);
		whereParser.where();		
	}
	
	private void parseOslcSearchTerms(String oslcSearchTerms) throws com.ibm.oslc.query.parser.searchTerms.ParseException {
		OslcQueryManager queryManager = new OslcQueryManager();
		OslcSearchTermsParser searchTermsParser = new OslcSearchTermsParser(new StringReader(oslcSearchTerms));
		searchTermsParser.setQueryManager(queryManager);
		searchTermsParser.searchTerms();				
	}
	
	/**
	 * The orderBy field must already hold a list, since the sort-term callbacks add to it
	 * directly.
	 */
	private void parseOslcOrderBy(String oslcOrderBy) throws com.ibm.oslc.query.parser.orderBy.ParseException {
		OslcQueryManager queryManager = new OslcQueryManager();
		OslcOrderByParser orderByParser = new OslcOrderByParser(new StringReader(oslcOrderBy));
		orderByParser.setQueryManager(queryManager);
		orderByParser.orderBy();		
		
	}

	/**
	 * Applies only when the request gave no size: a request size of 50 beats a template size of
	 * 20, while no request size gives 20. Paging is not switched on here.
	 */
	public void setTemplatePageSize(int tPageSize) {
		if (pageSize <=0){
			pageSize = tPageSize;
		}		
	}

	/**
	 * Replaces any select list from the request; a parse failure is rethrown as an
	 * MXApplicationException with group "oslc" and key "queryselectparse".
	 */
	public void setTemplateSelect(String tSelect) throws MXException{
		try {
			selectProperties = new ArrayList<IOslcProperty>();
			parseOslcSelect(tSelect, selectProperties);
		} catch (ParseException pe){
			throw new MXApplicationException("oslc", "queryselectparse", pe);
		} 
	}
	
	public void setTemplateSavedQuery(String tSavedQuery) {
		this.tSavedQuery = tSavedQuery;	
	}
	
	/**
	 * The getters return the live lists, not copies, and each is null when its parameter was
	 * absent.
	 */
	public List<IOslcTerm> getOslcWhere() {
		return whereClause;
	}	
	
	public List<String> getOslcSearchTerm() {
		return searchTerm;
	}	

	public List<IOslcProperty> getOslcProperties() {	
		return resourceProperties;
	}
	
	public List<IOslcProperty> getOslcSelect() {
		return selectProperties;
	}
	
	public List<IOslcSortTerm> getOslcOrderBy() {
		return orderBy;
	}
	
	public Map<String, String> getOslcPrefixMap() {
		return prefixMap;
	}
	public boolean isPagingEnabled() {
		return paging;
	}
	
	public int getPageSize(){
		return pageSize;
	}
	
	public int getPageNumber(){
		return pageNum;
	}
	
	/**
	 * Looks up the template named by the first querytemplate value for the given owner and object
	 * structure name. Nothing happens if that parameter is missing or no template is found. Each
	 * template value is used only when the request lacks that parameter and the template value is
	 * non-empty, so request values always win.
	 */
	public void applyQueryTemplate(String owner, String osname) throws ParseException, 
	com.ibm.oslc.query.parser.orderBy.ParseException, InvalidPageSizeException, MXException {

		String[] templateArray = queryParams.get("querytemplate");
		if (templateArray != null && templateArray.length > 0) {
			OslcQueryTemplateInfo oqtInfo =null;
			oqtInfo = OslcQueryTemplateCache.getInstance().
					getTemplateByOsAndTemplateName(owner, osname,templateArray[0]);
			if (oqtInfo != null) {
				String[] selectArray = queryParams.get("oslc.select");
				if (selectArray == null || selectArray.length <= 0) {
					if (oqtInfo.getSelectClause() != null && !oqtInfo.getSelectClause().isEmpty() && !oqtInfo.getSelectClause().equals("")){
						selectProperties = new ArrayList<IOslcProperty>();
						parseOslcSelect(oqtInfo.getSelectClause(), selectProperties);
					}
				}
				
				String[] orderByArray = queryParams.get("oslc.orderBy");
				if (orderByArray == null || orderByArray.length <= 0) {
					if (oqtInfo.getOrderbyClause() != null && !oqtInfo.getOrderbyClause().isEmpty() && !oqtInfo.getOrderbyClause().equals("")){
						orderBy = new ArrayList<IOslcSortTerm>();
						parseOslcOrderBy(oqtInfo.getOrderbyClause());		
					}
				}
		
				// Unlike a request page size, a template page size here does not turn paging on.
				String[] pageSizeArray = queryParams.get("oslc.pageSize");
				if (pageSizeArray == null || pageSizeArray.length <= 0) {
					if (oqtInfo.getPagesize() != null && !oqtInfo.getPagesize().isEmpty() && !oqtInfo.getPagesize().equals("")){
						pageSize = Integer.parseInt(oqtInfo.getPagesize());
					}
				}
				
				// These two fields are set only from the template; when the request itself carries
				// searchAttributes or tlattribute, the field stays null and the request value is
				// reached through getQueryParam.
				String[] searchAttributesArray = queryParams.get("searchAttributes");
				if (searchAttributesArray == null || searchAttributesArray.length <= 0) {
					if (oqtInfo.getSearchAttributes() != null && !oqtInfo.getSearchAttributes().isEmpty() && !oqtInfo.getSearchAttributes().equals("")){
						searchAttributes = oqtInfo.getSearchAttributes();
					}				
				}
				
				String[] timeLineAttributeArray = queryParams.get("tlattribute");
				if (timeLineAttributeArray == null || timeLineAttributeArray.length <= 0) {
					if (oqtInfo.getTlattribute() != null && !oqtInfo.getTlattribute().isEmpty() && !oqtInfo.getTlattribute().equals("")){
						timeLineAttribute = oqtInfo.getTlattribute();
					}
				
				}				
			}
		}
	}

	/**
	 * A non-static inner class, so its callbacks can write to the outer whereClause and orderBy
	 * fields. Select callbacks write to propertyList instead, which is null when built with the
	 * no-argument constructor, so those callbacks need the list constructor.
	 */
	class OslcQueryManager implements IOslcQueryManager {
		List<IOslcProperty> propertyList = null;
		OslcQueryManager(){			
		}
		OslcQueryManager(List<IOslcProperty> propertyList) {
			this.propertyList = propertyList;
		}
		public void whereTerm(String identifier, String operator, String value)	throws OslcQueryException {
			IOslcTerm oslcTerm = new OslcTerm();
			oslcTerm.setIdentifierWildcard(identifier);
			oslcTerm.setComparisonOperator(operator);
			oslcTerm.setValue(value);
			whereClause.add(oslcTerm); 			
		}
		public void whereTerm(String identifier, String[] values) throws OslcQueryException {
			IOslcTerm oslcTerm = new OslcTerm();
			oslcTerm.setIdentifierWildcard(identifier);
			oslcTerm.setInValues(values);
			whereClause.add(oslcTerm);
		}
		/**
		 * The nested list becomes the compound terms of a single new term rather than being added
		 * flat to whereClause.
		 */
		public void whereScopedTerm(String identifier, List<IOslcTerm> terms) throws OslcQueryException {
			IOslcTerm oslcTerm = new OslcTerm();
			oslcTerm.setIdentifierWildcard(identifier);
			oslcTerm.setCompoundTerms(terms);
			whereClause.add(oslcTerm);					
		}
		public void selectProperty(String identifier) throws OslcQueryException {
			IOslcProperty oslcProperty = new OslcProperty();
			oslcProperty.setIdentifierWildcard(identifier);
			propertyList.add(oslcProperty);
		}
		/**
		 * Nested properties are stored under one parent property, so a select such as a{b,c} adds
		 * one entry to the list, not three.
		 */
		public void selectNestedProperty(String identifier, List<IOslcProperty> properties) throws OslcQueryException {
			IOslcProperty oslcProperty = new OslcProperty();
			oslcProperty.setIdentifierWildcard(identifier);
			oslcProperty.setNestedProperties(properties);
			propertyList.add(oslcProperty);
		}
		/*
		 * Search terms are ignored by this callback
		 */
		public void searchTerm(String term) throws OslcQueryException {}
		/**
		 * The sort order string is stored exactly as the parser passes it, without checking it.
		 */
		public void orderBySortTerm(String sortOrder, String identifier) throws OslcQueryException {
			IOslcSortTerm oslcSortTerm = new OslcSortTerm();
			oslcSortTerm.setSortOrder(sortOrder);
			oslcSortTerm.setIdentifier(identifier);
			orderBy.add(oslcSortTerm);
		}
		/**
		 * Scoped sort terms hang under one entry for the identifier, matching how whereScopedTerm
		 * nests where terms.
		 */
		public void orderByScopedSortTerm(String identifier, List<IOslcSortTerm> sortTerms) throws OslcQueryException {
			IOslcSortTerm oslcSortTerm = new OslcSortTerm();
			oslcSortTerm.setIdentifier(identifier);
			oslcSortTerm.setScopedSortTerms(sortTerms);
			orderBy.add(oslcSortTerm);		
		}		
	}

	/**
	 * Null unless applyQueryTemplate copied a value from the template.
	 */
	public String getSearchAttributes() {
		return searchAttributes;
	}

	/**
	 * Like getSearchAttributes, null unless applyQueryTemplate set it from the template.
	 */
	public String getTimeLineAttribute() {
		return timeLineAttribute;
	}
}
