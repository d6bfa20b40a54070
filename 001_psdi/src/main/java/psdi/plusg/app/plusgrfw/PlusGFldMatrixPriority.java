/*
 * Field class for a matrix priority, backed by a lookup on the NUMRANGEDOMAIN table. The
 * constructor binds the value to domain PLUSGMATRIXPRIOR, restricted to the record's organization
 * or to no organization, and maps this attribute to the rangesegment column. smartFind turns typed
 * text into a query-by-example on that column. smartFill fills the field only when exactly one row
 * matches. setValueFromLookup copies the chosen rangesegment into the field without running
 * validation. Key maps are cached by upper-cased object name and read back through
 * getCachedKeyMapFromHash.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.DomainInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldMatrixPriority extends MboValueAdapter
{
	/**
	 * Domain id checked by chooseActualDomainValues; set only through setDomainId.
	 */
	String domainId;
    String objectName;
    /**
     * Optional extra criteria, ANDed after relationWhere by combineWheres.
     */
    String listWhere;
    String relationWhere;
    MboValue mboValue;
    /**
     * Key maps stored by upper-cased object name, or under "" when the object name was null; each
     * entry pairs this record's attribute with the lookup table's column.
     */
    HashMap<String, String[][]> cachedKeyMapHash;
    /**
     * Filled by getMatchingAttrs with the lookup attributes whose Boolean flag is false, leaving
     * out this field's own attribute.
     */
    String notAllowNullAttrs[];
    
	public int rangeValue;
    
	public PlusGFldMatrixPriority(MboValue mbo) throws MXException {
		super(mbo);
		this.domainId = null;
	    this.objectName = null;
	    this.listWhere = null;
	    this.relationWhere = null;
	    this.mboValue = null;
	    // Fields are reset to defaults first, and then the calls below set the real values.
	    this.cachedKeyMapHash = new HashMap(2);
	    this.notAllowNullAttrs = null;
	    
	    mboValue = mbo;
	    objectName = "NUMRANGEDOMAIN";
	    // A missing domain makes chooseActualDomainValues throw, but setDomainId catches that and
	    // only prints the trace, so construction still succeeds.
	    setDomainId("PLUSGMATRIXPRIOR");
	    setRelationship("NUMRANGEDOMAIN", "domainid = 'PLUSGMATRIXPRIOR' and (orgid = :orgid or orgid is null)");
	    // Must follow setRelationship, because the key map is stored under objectName as it stands
	    // at call time, here NUMRANGEDOMAIN.
	    setLookupKeyMapInOrder(new String[]{getMboValue().getAttributeName()}, new String[]{ "rangesegment"});
	}
    
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		// Uses the same domain and organization filter as the constructor's relationship;
		// smartFind copies this set's complete where clause into its own query.
		return getMboValue().getMbo().getMboSet("$NUMRANGEDOMAIN", "NUMRANGEDOMAIN", "domainid = 'PLUSGMATRIXPRIOR' and (orgid = :orgid or orgid is null)");
	}

	public void setRangeValue(int rangeValue) {
		this.rangeValue = rangeValue;
	}
	
	@Override
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
	{
	    Mbo theMbo = getMboValue().getMbo();
	    // A read-only field rejects a lookup selection with an access error naming the column.
	    if (getMboValue().isReadOnly()){
	    	
	      Object parm[] = { getMboValue().getColumnTitle() };
	      if (psdi.util.BidiUtils.isBidiEnabled() == true){
	    	parm[0] = psdi.util.BidiUtils.buildAndPush("","",(String) parm[0],
	                theMbo.getUserInfo().getLangCode());
	      }

	      throw new MXAccessException("access", "field", parm);
	    }
	    
	    // Writes the selected row's rangesegment as an integer with no validation and no access
	    // check, so this field's own checks are skipped on that path.
	    theMbo.setValue(getMboValue().getAttributeName(), mbo.getInt("rangesegment"), NOVALIDATION_AND_NOACCESSCHECK);
	}
    
	public final void setDomainId(String s)
    {
        domainId = s;
        
        
        try
        {
            chooseActualDomainValues();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

	/**
	 * Does nothing when no domain id is set. Otherwise it prefers the domain of the attribute's
	 * own metadata and falls back to the data dictionary entry for domainId. It fails only if
	 * neither exists.
	 */
	public final void chooseActualDomainValues() throws MXException, RemoteException {
		if(domainId == null)
            return;
        DomainInfo domaininfo = getMboValue().getMboValueInfo().getDomainInfo();
        if(domaininfo == null)
            domaininfo = getMboValue().getMbo().getMboServer().getMaximoDD().getDomainInfo(domainId);
        if(domaininfo == null)
        {
        	throw new MXApplicationException("system", "domainnotexist", new String[] {
            domainId
        	});
        }
	}

	public String[] getSiteOrg() throws MXException, RemoteException
	{
		return mboValue.getMbo().getSiteOrg();
	}
	
	public final void setRelationship(String s, String s1)
    {
        objectName = s;
        relationWhere = s1;
    }
	
	public void setListCriteria(String s)
    {
        listWhere = s;
    }

	public MboSetRemote getMboSet(String s) throws MXException, RemoteException
    {
        return getMboSet(s, "");
    }

	/**
	 * The relationship name is "__" plus objectName plus this value's name plus the suffix, so
	 * different suffixes give separate sets; a null suffix counts as empty.
	 */
	public MboSetRemote getMboSet(String s, String s1) throws MXException, RemoteException
    {
        if(s1 == null)
            s1 = "";
        // For a zombie record the where clause is first formatted against the record through
        // SqlFormat; otherwise the raw clause is passed on.
        if(getMboValue().getMbo().isZombie())
            return mboValue.getMbo().getMboSet("__" + objectName + mboValue.getName() + s1, objectName, (new SqlFormat(getMboValue().getMbo(), s)).format());
        else
            return mboValue.getMbo().getMboSet("__" + objectName + mboValue.getName() + s1, objectName, s);
    }
	
	public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        return getMboSet(combineWheres());
    }
	
	public boolean hasList()
    {
        return true;
    }

	/**
	 * Each clause is wrapped in parentheses and joined by AND: relation "a = 1" with list "b = 2"
	 * gives "(a = 1 ) AND (b = 2 )". Only a list clause gives "(b = 2 )", and neither gives "".
	 */
	String combineWheres()
    {
        StringBuffer stringbuffer = new StringBuffer("");
        if(relationWhere != null && relationWhere.length() > 0)
            stringbuffer.append("(" + relationWhere + " ) ");
        if(listWhere != null && listWhere.length() > 0)
        {
            if(stringbuffer.length() > 0)
                stringbuffer.append("AND ");
            stringbuffer.append("(" + listWhere + " )");
        }
        return stringbuffer.toString();
    }
    
    public String getListCriteria()
    {
        return listWhere;
    }
    
    /**
     * Pairs keymap1[i] with keymap2[i]; keymap2 needs at least as many entries as keymap1, and an
     * existing map under the same object name is replaced.
     */
    public final void setLookupKeyMapInOrder(String keymap1[], String keymap2[])
    {
        String[][] keymap3 = new String[keymap1.length][2];
        for(int i = 0; i < keymap1.length; i++)
        {
            keymap3[i][0] = keymap1[i];
            keymap3[i][1] = keymap2[i];
        }

        cachedKeyMapHash.put(objectName == null ? "" : objectName.toUpperCase(), keymap3);
    }

	/**
	 * Like setLookupKeyMapInOrder, but keyed by the given object name, which must not be null.
	 */
	public void setKeyMap(String objectName, String keymap1[], String keymap2[])
    {
        String[][] keymap3 = new String[keymap1.length][2];
        for(int i = 0; i < keymap1.length; i++)
        {
            keymap3[i][0] = keymap1[i];
            keymap3[i][1] = keymap2[i];
        }

        cachedKeyMapHash.put(objectName.toUpperCase(), keymap3);
    }
	
    public void setLookupKeyMapInOrder(String keymap[][])
    {
        cachedKeyMapHash.put(objectName == null ? "" : objectName.toUpperCase(), keymap);
    }
    
    /**
     * Looks up the map case-insensitively. If nothing matches and the cache holds exactly one
     * entry, it falls back to the entry stored under "".
     */
    private String[][] getCachedKeyMapFromHash(String obj){
    	String keyMap[][] = cachedKeyMapHash.get(obj == null ? "" : obj.toUpperCase());
        if(keyMap == null && cachedKeyMapHash.size() == 1)
            keyMap = cachedKeyMapHash.get("");
        return keyMap;
    }
    
    @Override
	public MboSetRemote smartFill(String s, boolean flag)
	  throws MXException, RemoteException
	{
	    MboSetRemote mboset = smartFind(s, flag);
	    if(mboset == null)
	        return mboset;
	    // Fills the field only when row 0 exists and row 1 does not, meaning exactly one match;
	    // with zero or several matches the set is returned and the field is left unchanged.
	    if(mboset.getMbo(0) != null && mboset.getMbo(1) == null)
	        setValueFromLookup(mboset.getMbo(0));
	    return mboset;
	}
    
    @Override
	public MboSetRemote smartFind(String s, boolean flag)
	  throws MXException, RemoteException
	{
	    // The cached map is tried first; getMatchingAttrs is asked only on a miss.
	    String keyMap[][] = getCachedKeyMapFromHash(objectName);
	    if(keyMap == null && objectName != null)
	        keyMap = getMatchingAttrs(objectName);        
	    MboSetRemote _list = getList();
	    String whereClause = _list.getCompleteWhere();
	    // A new set is built for objectName. It carries over the owner, app and complete where
	    // clause of getList's set, so the QBE below narrows the same domain rows.
	    MboSetRemote mboset = getMboValue().getMbo().getMboServer().getMboSet(objectName, getMboValue().getMbo().getUserInfo());
	    mboset.setTableDomainLookup(true);
	    mboset.setOwner(_list.getOwner());
	    mboset.setApp(_list.getApp());
	    mboset.setWhere(whereClause);
	    mboset.setFlag(8L, true);
	    // A non-persistent table gives null, which smartFill then passes straight back.
	    if(!mboset.getMboSetInfo().isPersistent())
	        return null;
	    int i;
	    // Walks the key map from the last entry to the first until it finds the entry whose source
	    // attribute equals this value's name; the QBE goes on that entry's target column.
	    for(i = keyMap.length - 1; i >= 0 && !keyMap[i][0].equalsIgnoreCase(getMboValue().getName()); i--);
	    if(flag)
	    {
	        // Exact mode matches the typed text as given, for example "3" matches only 3.
	        mboset.setQbeExactMatch(true);
	        mboset.setQbe(keyMap[i][1], s);
	    } else
	    {
	        mboset.setQbeExactMatch(false);
	        mboset.setQbeCaseSensitive(false);
	        // Fuzzy mode is case-insensitive. For a value type outside the listed set, typing "3"
	        // queries "3%".
	        int j = getMboValue().getType();
	        // only types outside this set get a trailing wildcard
	        if(j != 8 && j != 9 && j != 6 && j != 7 && j != 11)
	            mboset.setQbe(keyMap[i][1], s + "%");
	        else
	            mboset.setQbe(keyMap[i][1], s);
	    }
	    return mboset;
	}
    
    /**
     * Returns the cached map when one exists. Otherwise it asks the parent record for matching
     * attributes and raises LookupNeedRegister when none are registered. The result built here is
     * not put into the cache.
     */
    protected String[][] getMatchingAttrs(String obj)
	  throws MXException, RemoteException
	{
	    Mbo _parent = getMboValue().getMbo();
	    String currentObjectName = getMboValue().getName();
	    String keymap[][] = getCachedKeyMapFromHash(obj.toUpperCase());
	    if(keymap != null)
	        return keymap;
	    Object result[] = _parent.getMatchingAttrs(obj.toUpperCase(), getMboValue().getName());
	    if(result == null)
	    {
	    	String objectNames[] = { obj, currentObjectName };
	    	
	        if(psdi.util.BidiUtils.isBidiEnabled() == true)
	        {
	        	objectNames[0] = psdi.util.BidiUtils.buildAndPush("","",objectNames[0],_parent.getUserInfo().getLangCode());
	        	objectNames[1] = psdi.util.BidiUtils.buildAndPush("","",objectNames[1],_parent.getUserInfo().getLangCode());
	            
	        }
	        throw new MXApplicationException("system", "LookupNeedRegister", objectNames);
	    }
	    String keymap1[][] = new String[result.length][2];
	    int count = 0;
	    String tmp_notallowNullAttrs[] = new String[result.length];
	    for(int i = 0; i < result.length; i++)
	    {
	        keymap1[i][0] = (String)((Object[])result[i])[0];
	        keymap1[i][1] = (String)((Object[])result[i])[1];
	        
	        // Each result entry holds the source attribute, the target attribute and a Boolean;
	        // entries whose Boolean is false are collected, apart from this field's own attribute.
	        if(!((Boolean)((Object[])result[i])[2]).booleanValue() && !keymap1[i][0].equalsIgnoreCase(currentObjectName))
	        {
	            tmp_notallowNullAttrs[count] = keymap1[i][0];
	            count++;
	        }
	    }
	
	    // The temporary array is sized to every entry, so only the first count slots are copied
	    // into the final array.
	    notAllowNullAttrs = new String[count];
	    for(int i = 0; i < count; i++)
	        notAllowNullAttrs[i] = tmp_notallowNullAttrs[i];
	
	    return keymap1;
	}
}
