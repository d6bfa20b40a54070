package ilog.odm.datasvc.impl.spi.local;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloExistingSessionException;
import ilog.odm.datasvc.IloInvalidSessionException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloUserAlreadyExistsException;
import ilog.odm.datasvc.impl.IloNoSuchUserException;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.IloUserImpl;
import ilog.odm.datasvc.impl.persist.IloDeleteDataTableTxnQuery;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloSchemaRowMap;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckSession;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckSessionRight;
import ilog.odm.datasvc.impl.spi.util.IloSchemaRowMapImpl;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.datasvc.security.IloApplicationPermission;
import ilog.odm.datasvc.security.impl.IloApplicationPermissionImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.security.IloAuthorizationException;
import ilog.odm.security.IloUserConnectionManager;
import ilog.odm.security.impl.IloAclContextSecurityManager;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.utils.IloOdmProduct;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This class allows to manage sessions and user data and contribute to manage users and right
 * <p>
 * This class takes the application context and the data manager as arguments of constructor.
 */
public class IloUserManagerImpl
    extends IloServiceImpl
    implements IloLocalUserManager
{
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Datamanager implementation
     */
    private final IloDataManagerImpl dataManager;

    /**
     * Session timeout property
     */
    public final static String SESSION_TIMEOUT_PROPERTY = "session_timeout";

    /**
     * Default session timeout: one day in milliseconds
     */
    private static final long DEFAULT_SESSION_TIMEOUT = 86400000L;

    /**
     * Disabled session timeout
     */
    private static final long DISABLED_SESSION_TIMEOUT = -1L;

    /**
     * Session timeout value
     */
    private long sessionTimeout = DEFAULT_SESSION_TIMEOUT;

    /**
     * Property if clean data is enabled
     */
    public final static String CLEAN_DATA_ENABLED_PROPERTY = "CLEAN_DATA_ENABLED";

    /**
     * Default application settings
     */
    public final static boolean DEFAULT_CLEAN_DATA_ENABLED = true;

    /**
     * Property for host name
     */
    public final static String HOSTNAME_PROPERTY = "HOST";

    /**
     * Property for ODM version
     */
    public final static String ODM_VERSION = "ODMVER";

    /**
     * Property for server context detection
     */
    public final static String ODM_SERVER_CONTEXT = "ODMCTX";

    /**
     * Property for application version
     */
    public final static String APPLICATION_VERSION = "APPVER";

    /**
     * Property for role check
     */
    public final static String ODME_ADMIN_ROLE = "HAS_ADMIN_ROLE";

    /**
     * Property for host IP
     */
    public final static String HOSTIP_PROPERTY = "IP";
    /**
     * Property name for application checksum
     */
    public final static String APPCHKSUM_PROPERTY = "CHECKSUM";

    /**
     * Clean data enabled value
     */
    private boolean cleanDataEnabled = DEFAULT_CLEAN_DATA_ENABLED;

    /**
     * Predefined name looged against the repository when the application is not secured
     */
    private static final String ANONYMOUS_USER_NAME = "__anonymous";

    /**
     * Service user used for optimization service
     */
    public static final String OPTIMIZATION_SERVICE_USER = "__optimservice";

    /** The password encrypted status right. */
    private static String PASSWORD_ENCRYPTED_STATUS = "PASSWORD_ENCRYPTED";

    /** Password encrypted property. */
    public static final String PASSWORD_ENCRYPTED_PROPERTY =
        "ilog.edi.password_encrypted";

    /** Automatic user mapping property. */
    public final static String AUTOMATIC_USER_MAPPING = "AUTOMATIC_USER_MAPPING";

    /** Available property values. */
    public enum AUTOMATIC_USER_MAPPINGS { False, None, True, Identity, Uppercase, lowercase, Capitalize };

    /** Default user mapping behavior. */
    public final static IloUserManagerImpl.AUTOMATIC_USER_MAPPINGS DEFAULT_AUTOMATIC_USER_MAPPING =
        AUTOMATIC_USER_MAPPINGS.Identity;

    /** Automatic user mapping value. */
    private AUTOMATIC_USER_MAPPINGS automaticUserMapping = DEFAULT_AUTOMATIC_USER_MAPPING;

    /**
     * Verify checksum property
     */
    public final static String VERIFY_CHECKSUM = "VERIFY_CHECKSUM";

    /**
     * Default value
     */
    public final static Boolean DEFAULT_VERIFY_CHECKSUM = false;

    /**
     * System rights that are only managed internally and that can't be added for access.
     */
    private static String[] INTERNAL_SYSTEM_RIGHTS = {PASSWORD_ENCRYPTED_STATUS};

    /**
     * Map to map the right code with the right constant
     */
    private final Map<String, Integer> _userRightCodes = new HashMap<String, Integer>();

    /**
     * Last user right code
     */
    private int _lastUserRightCode = 0;

    /**
     * Roles cache
     */
    private final ConcurrentMap<String, Long> roleToId = new ConcurrentHashMap<String, Long>();
    private final ConcurrentMap<Long, String> idToRole = new ConcurrentHashMap<Long, String>();

    /**
     * Constructor
     * 
     * @param context The context to attach to the service
     */
    public IloUserManagerImpl(IloApplicationContext context, IloDataManagerImpl data_manager,
        IloRepositoryAccessProfile repository_profile)
    {
        super(context);

        this.dataManager = data_manager;
        initDefaultProperties(data_manager);

        addPossibleUserRight(IloUser.RIGHT_UNLOCK_OTHERS);
        addPossibleUserRight(IloUser.RIGHT_ADMIN);
        addPossibleUserRight("MULTI_SESSION");
        addPossibleUserRight(IloUser.RIGHT_CANCEL_SOLVE_OTHERS);
        addPossibleUserRight(PASSWORD_ENCRYPTED_STATUS);
    }

    /**
     * Creates the anonymous and optimization service users if they do not exist yet.
     */
    @Override
    public void initialize() throws IloDataException
    {
        // Write anonymous user if not yet existing. It will be the user to
        // create a session in a not secured context
        try
        {
            getUserByName(ANONYMOUS_USER_NAME);
        }
        catch (IloNoSuchUserException nsu_ex)
        {
            try
            {
                createUser(ANONYMOUS_USER_NAME);
            }
            catch (IloUserAlreadyExistsException uae_ex)
            {
                // Next line will anyway not throw an exception
            }
        }

        IloRow server = null;
        // Write optimization service user if not yet existing
        try
        {
            server = getUserByName(OPTIMIZATION_SERVICE_USER);
        }
        catch (IloNoSuchUserException nsu_ex)
        {
            try
            {
                server = createUser(OPTIMIZATION_SERVICE_USER);
            }
            catch (IloUserAlreadyExistsException uae_ex)
            {
                // Next lines will anyway not throw an exception
                server = getUserByName(OPTIMIZATION_SERVICE_USER);
            }
        }
        if (!hasRight(server.getRowId(), "MULTI_SESSION"))
        {
            addRight(server.getRowId(), "MULTI_SESSION");
        }
        if (!hasRight(server.getRowId(), ilog.odm.datasvc.internal.IloUser.RIGHT_UNLOCK_OTHERS))
        {
            addRight(server.getRowId(), ilog.odm.datasvc.internal.IloUser.RIGHT_UNLOCK_OTHERS);
        }
    }

    @Override
    public void dispose()
    {
        // Nothing is done
    }

    /**
     * Initialize the application profile
     */
    private void initDefaultProperties(IloDataManagerImpl data_manager)
    {
        Properties props = data_manager.getRepositoryManager().getRepositoryManagerProperties();

        String session_timeout = props.getProperty("ilog.edi.datasvc." + SESSION_TIMEOUT_PROPERTY);
        if (session_timeout != null)
        {
            this.sessionTimeout = Long.parseLong(session_timeout);
        }

        String clean_data_enabled = props.getProperty("ilog.edi.datasvc." + CLEAN_DATA_ENABLED_PROPERTY);
        if (clean_data_enabled != null)
        {
            this.cleanDataEnabled = Boolean.parseBoolean(clean_data_enabled);
        }
        
        automaticUserMapping = initUserMapping(props);
    }

    /** Returns the user mapping, or the default if not yet set. */
    public static AUTOMATIC_USER_MAPPINGS initUserMapping(Properties props) {
        AUTOMATIC_USER_MAPPINGS automaticUserMapping = DEFAULT_AUTOMATIC_USER_MAPPING;
        String automaticUserMappingProperty = props.getProperty(AUTOMATIC_USER_MAPPING);
        if (automaticUserMappingProperty != null) {
            for (AUTOMATIC_USER_MAPPINGS val : AUTOMATIC_USER_MAPPINGS.values()) {
                if (val.name().equalsIgnoreCase(automaticUserMappingProperty)) {
                    return val;                    
                }
            }
        }
        return automaticUserMapping;
    }

    /**
     * @return the repositoryManager
     */
    public IloRepositoryManager getRepositoryManager()
    {
        return this.dataManager.getRepositoryManager();
    }

    /**
     * @return the systemschemadatacatalog
     */
    public IloSchemaCatalog getSystemSchemaCatalog()
    {
        return this.dataManager.getSystemSchemaCatalog();
    }

    /**
     * @return The application data schema catalog
     */
    public IloSchemaCatalog getApplicationSchemaCatalog()
    {
        return this.dataManager.getApplicationSchemaCatalog();
    }

    /**
     * Add a right to a user
     * 
     * @param user_id The id of the user to add rights to
     * @param right The right to add
     * @return The new value of the rights
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @IloCheckSession(right = IloCheckSessionRight.ADMIN)
    public int addRight(Long user_id, String right) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                int result = addRight(session, user_id, right);
                session.commit();
                session = null;
                return result;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        return addRight(session, user_id, right);
    }

    /**
     * Add a right to a user
     * 
     * @param session The transaction session to use to do the work
     * @param user_id The id of the user to add rights to
     * @param right The right to add
     * @return The new value of the rights
     * @throws IloDataException Unable to process the command on the database
     */
    private int addRight(IloTransactionalSession session, Long user_id, String right)
        throws IloDataException
    {
        for (String internal_right: INTERNAL_SYSTEM_RIGHTS)
        {
            if (internal_right.equals(right))
            {
                throw new IllegalArgumentException("This system right cannot be added");
            }
        }
        int code = getUserRightCode(right);
        IloRow user_row = getUserById(session, user_id, true);
        int rights = user_row.getIntValue("rights");
        user_row.setIntValue("rights", rights | code);

        return user_row.getIntValue("rights");
    }

    /**
     * Get the list of a user roles
     * 
     * @param user_id The id of the user
     * @return The list of the user roles
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getRoles(Long user_id) throws IloDataException
    {
        IloTransactionalSession session =
            getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                Set<String> result = getRoles(session, user_id);
                session.commit();
                session = null;
                return result;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        return getRoles(session, user_id);
    }

    /**
     * Get the list of roles from a list of role ids. This method will use the roles cache to avoid
     * database round trips.
     * 
     * @param session The session
     * @param ids The list of rolw ids
     * @return The list or roles
     * @throws IloDataException Unable to process the command on the database
     */
    private Set<String> getUserRoles(IloTransactionalSession session, Collection<Long> ids)
        throws IloDataException
    {
        Set<String> result = new HashSet<String>();
        for (Iterator<Long> i = ids.iterator(); i.hasNext();)
        {
            Long id = i.next();
            String role = idToRole.get(id);
            if (role != null)
            {
                result.add(role);
                i.remove();
            }
        }
        if (!ids.isEmpty())
        {
            IloSchemaImpl role_schema =
                (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("Role");
            IloSessionQueryFilter filter = new IloSessionQueryFilter();
            filter.equals("OBJECT_ID", ids);
            for (IloPersistentRow role_row : session.selectObjects(role_schema, filter, false))
            {
                String role = role_row.getStringValue("Name");
                result.add(role);
                roleToId.put(role, role_row.getRowId());
                idToRole.put(role_row.getRowId(), role);
            }
        }
        return result;
    }

    /**
     * Get the list of a user roles
     * 
     * @param session
     * @param user_id The id of the user
     * @return The list of the user roles
     * @throws IloDataException Unable to process the command on the database
     */
    @SuppressWarnings("unchecked")
    private Set<String> getRoles(IloTransactionalSession session, Long user_id)
        throws IloDataException
    {
        IloSchemaImpl user_role_schema =
            (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema(
                "UserRole");

        // Fails if the user does not exist
        getUserById(session, user_id, false);
        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        filter.equals("USER_ID", user_id);
        Collection<Long> ids = new ArrayList<Long>();
        for (IloPersistentRow user_role_row : session.selectObjects(user_role_schema, filter, false))
        {
            ids.add((Long) user_role_row.getValue("ROLE_ID"));
        }
        return getUserRoles(session, ids);
    }

    /**
     * Add a role to a user
     * 
     * @param user_id The id of the user to add role to
     * @param role The role to add to the user
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    @IloCheckSession(right = IloCheckSessionRight.ADMIN)
    public void addRole(Long user_id, String role) throws IloDataException
    {
        IloTransactionalSession session =
            getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                addRole(session, user_id, role);
                session.commit();
                session = null;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        else
        {
            addRole(session, user_id, role);
        }
    }

    /**
     * Get the identifier of a role, creating the role row if it does not exist yet.
     */
    private Long getUserRoleId(IloTransactionalSession session, String role)
        throws IloDataException
    {
        Long id = roleToId.get(role);
        if (id == null)
        {
            IloSchemaImpl role_schema =
                (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema(
                    "Role");
            IloSessionQueryFilter filter = new IloSessionQueryFilter();
            filter.equals("Name", role);
            Collection<IloPersistentRow> role_rows = session.selectObjects(role_schema, filter, false);
            if (role_rows.isEmpty())
            {
                IloPersistentRow role_row = session.createPersistentRow(role_schema);
                role_row.setStringValue("Name", role);
                session.insert(role_row);
                roleToId.put(role, id = role_row.getRowId());
                idToRole.put(role_row.getRowId(), role);
            }
            else
            {
                IloPersistentRow role_row = role_rows.iterator().next();
                roleToId.put(role, id = role_row.getRowId());
                idToRole.put(role_row.getRowId(), role);
            }
        }
        return id;
    }

    /**
     * Add a role to a user
     * 
     * @param session The transaction session to use to do the work
     * @param user_id The id of the user to add role to
     * @param role The role to add to the user
     * @throws IloDataException Unable to process the command on the database
     */
    private void addRole(
        IloTransactionalSession session, Long user_id, String role)
        throws IloDataException
    {
        IloSchemaImpl user_role_schema =
            (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("UserRole");

        // Fails if the user does not exist
        getUserById(session, user_id, true);

        Long role_id = getUserRoleId(session, role);

        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        filter.equals("USER_ID", user_id);
        filter.equals("ROLE_ID", role_id);
        Collection<IloPersistentRow> user_roles =
            session.selectObjects(user_role_schema, filter, false);
        if (user_roles.isEmpty())
        {
            IloPersistentRow user_role_row = session.createPersistentRow(user_role_schema);
            user_role_row.setLongValue("USER_ID", user_id.longValue());
            user_role_row.setLongValue("ROLE_ID", role_id.longValue());
            session.insert(user_role_row);
        }
    }

    /**
     * Remove a role from a user
     * 
     * @param user_id The id of the user to remove role from
     * @param role The role to remove from the user
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    @IloCheckSession(right = IloCheckSessionRight.ADMIN)
    public void removeRole(Long user_id, String role) throws IloDataException
    {
        IloTransactionalSession session =
            getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                removeRole(session, user_id, role);
                session.commit();
                session = null;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        else
        {
            removeRole(session, user_id, role);
        }
    }

    /**
     * Remove a role from a user
     * 
     * @param session The transaction session to use to do the work
     * @param user_id The id of the user to remove role from
     * @param role The role to remove from the user
     * @throws IloDataException Unable to process the command on the database
     */
    private void removeRole(IloTransactionalSession session, Long user_id, String role)
        throws IloDataException
    {
        IloSchemaImpl user_role_schema =
            (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema(
                "UserRole");

        // Fails if the user does not exist
        getUserById(session, user_id, true);

        Long role_id = getUserRoleId(session, role);

        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        filter.equals("USER_ID", user_id);
        filter.equals("ROLE_ID", role_id);
        Collection<IloPersistentRow> user_roles =
            session.selectObjects(user_role_schema, filter, false);
        for (IloPersistentRow user_role_row: user_roles)
        {
            session.delete(user_role_row);
        }
    }

    /**
     * Get internal code for right from its identifier
     * 
     * @param rightId The id of the right
     * @return The code associated with the right
     * @throws IloRuntimeDataException If the right id does not exists
     */
    private int getUserRightCode(String rightId)
    {
        Integer code = _userRightCodes.get(rightId);
        if (code == null)
        {
            throw new IloRuntimeDataException("The right "
                + rightId + " does not exists");
        }
        return code;
    }

    /**
     * Add a new possible user right identifier
     * 
     * @param rightId The new user right identifier
     */
    public void addPossibleUserRight(String rightId)
    {
        int rightCode = (int) Math.pow(2, _lastUserRightCode++);
        _userRightCodes.put(rightId, rightCode);
    }

    /**
     * Checks that the current session is still valid
     * 
     * @param session_id The session identifier
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    public void checkSession(Long session_id) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                checkSession(session, session_id);
                session.commit();
                session = null;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        else
        {
            checkSession(session, session_id);
        }
    }

    /**
     * Checks that the current session is still valid
     * 
     * @param session The transactional session to use to do the work
     * @param session_id The session identifier
     * @throws IloDataException Unable to process the command on the database
     */
    private void checkSession(IloTransactionalSession session, Long session_id)
        throws IloDataException
    {
        IloRow session_row = getSession(session, session_id);

        session_row.setDateTimeValue("check_date", IloPersistentRow.RDBMS_TIMESTAMP);
    }

    /**
     * @param session_id The session identifier
     * @return Row
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    public IloRow getSession(Long session_id) throws IloDataException
    {
        IloTransactionalSession session =
            getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                IloRow result = getSession(session, session_id);
                session.commit();
                session = null;
                return result;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        return getSession(session, session_id);
    }

    /**
     * @param session The transactional session to use to do the work
     * @param session_id The session identifier
     * @return Row
     * @throws IloDataException Unable to process the command on the database
     */
    @SuppressWarnings("unchecked")
    private IloPersistentRow getSession(IloTransactionalSession session, Long session_id)
        throws IloDataException
    {
        IloSchemaImpl sessionSchema =
            (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("Session");

        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        filter.equals("OBJECT_ID", session_id);
        List<IloPersistentRow> session_rows = session.selectObjects(sessionSchema, filter, false);
        if (session_rows.size() == 0)
        {
            throw new IloInvalidSessionException(IloInvalidSessionException.MessageKey.InvalidSession, String.valueOf(session_id));
        }

        return session_rows.iterator().next();
    }

    /**
     * Close a session
     * 
     * @param session_id The identifier of the session to close
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    @IloCheckSession
    public void closeSession(Long session_id) throws IloDataException
    {
        IloPersistentRow session_row = null;

        IloTransactionalSession session = getRepositoryManager().begin(1);
        try
        {
            session_row = getSession(session, session_id);
            session.commit();
            session = null;
        }
        finally
        {
            if (session != null)
            {
                session.rollback();
            }
        }

        if (session_row != null)
        {
            ilog.odm.datasvc.internal.IloUser user = new IloUserImpl(this, getUserById(session_row.getLongValue("user_id")));
            String userName = user.getName();
            IloDataServiceMessageCodes.CIVOD0000F.fine(
                "Cleaning session id={0} for user {1}",
                session_id,
                userName);

            // First, clean locks for this session
            cleanSessionLocks(session_row.getRowId());
            if (cleanDataEnabled)
            {
                // Clean transaction data
                cleanSessionsData();
            }
            else
            {
                IloDataServiceMessageCodes.CIVOD0000F.fine(
                    "Cleaning data disabled for session id={0} for user {1}",
                    session_id,
                    userName);
            }
            cleanTemporaryScenarios(session_row.getRowId());

            IloDataServiceMessageCodes.CIVOD0000F.fine(
                "Closing session id={0} for user {1}",
                session_id,
                userName);
            session = getRepositoryManager().begin(1);
            try
            {
                session.delete(session_row);
                session.commit();
                session = null;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
    }

    /**
     * Delete the locks owned by the given session
     * 
     * @param session_id The session identifier
     * @throws IloDataException Unbable to perform operation
     */
    @SuppressWarnings("unchecked")
    private void cleanSessionLocks(Long session_id) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().begin(1);
        try
        {
            // First get valid locks for the given session_id
            IloSessionQueryFilter filter = new IloSessionQueryFilter();
            filter.equals(
                "SESSION_ID",
                Arrays.asList(new Long[] {session_id, IloSystemModel.SESSION_ID_INVALID}));
            Collection<IloPersistentRow> sharable_locks =
                session.selectObjects(
                    getSystemSchemaCatalog().getTableSchema("Lock"),
                    filter,
                    false);
            Map<Long, Collection<IloPersistentRow>> workspace_locks_map =
                new HashMap<Long, Collection<IloPersistentRow>>();
            Map<Long, Collection<IloPersistentRow>> scenario_locks_map =
                new HashMap<Long, Collection<IloPersistentRow>>();
            for (IloPersistentRow row: sharable_locks)
            {
                int reference_type = row.getIntValue("REFERENCE_TYPE");
                Long reference_id = (Long) row.getValue("REFERENCE_ID");
                // Reference type 0 denotes a workspace lock
                Map<Long, Collection<IloPersistentRow>> reference_locks_map =
                    reference_type == 0
                        ? workspace_locks_map
                        : scenario_locks_map;
                Collection<IloPersistentRow> locks = reference_locks_map.get(reference_id);
                if (locks == null)
                {
                    reference_locks_map.put(reference_id, locks = new HashSet<IloPersistentRow>());
                }
                locks.add(row);
            }
            session.commit();
            session = null;

            for (Map.Entry<Long, Collection<IloPersistentRow>> entry: workspace_locks_map.entrySet())
            {
                // For each workspace
                session = getRepositoryManager().begin(1);

                // Clear all locks for the to be closed session
                IloSessionQueryFilter filter2 = new IloSessionQueryFilter();
                filter2.equals("REFERENCE_ID", entry.getKey());
                Collection<IloPersistentRow> lockables =
                    session.selectObjects(
                        getSystemSchemaCatalog().getTableSchema("WorkspaceLockable"),
                        filter2,
                        true /* lock rows */);

                // Safe delete
                session.bulkDelete(entry.getValue());

                for (IloPersistentRow lockable: lockables)
                {
                    IloPersistentRow txn_row = session.createPersistentRow(getSystemSchemaCatalog().getTableSchema("TransactionDesc"));
                    lockable.setLongValue("LOCK_TCN", txn_row.getRowId().longValue());
                }
                // Bulk update the locks
                session.bulkUpdate(lockables);
                session.commit();
                session = null;
            }
            for (Map.Entry<Long, Collection<IloPersistentRow>> entry: scenario_locks_map.entrySet())
            {
                // For each scenario
                session = getRepositoryManager().begin(1);

                // Clear all locks for the to be closed session
                IloSessionQueryFilter filter2 = new IloSessionQueryFilter();
                filter2.equals("REFERENCE_ID", entry.getKey());
                Collection<IloPersistentRow> lockables =
                    session.selectObjects(
                        getSystemSchemaCatalog().getTableSchema("ScenarioLockable"),
                        filter2,
                        true /* lock rows */);

                // Safe delete
                session.bulkDelete(entry.getValue());

                for (IloPersistentRow lockable: lockables)
                {
                    IloPersistentRow txn_row = session.createPersistentRow(getSystemSchemaCatalog().getTableSchema("TransactionDesc"));
                    lockable.setLongValue("LOCK_TCN", txn_row.getRowId().longValue());
                }
                // Bulk update the locks
                session.bulkUpdate(lockables);
                session.commit();
                session = null;
            }
        }
        finally
        {
            if (session != null)
            {
                session.rollback();
            }
        }
    }

    /**
     * Check that the given user owns no persistent lock
     * 
     * @param user_id The user identifier
     * @throws IloDataException If the user still owns persistent locks, or unable to perform operation
     */
    @SuppressWarnings("unchecked")
    private void cleanPersistentLocks(Long user_id) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().begin(1);
        try
        {
            IloSessionQueryFilter filter = new IloSessionQueryFilter();
            filter.equals("INITIAL_USER_ID", user_id);
            boolean have_persistent_lock =
                session.countObjects(getSystemSchemaCatalog().getTableSchema(
                    "Lock"), filter) != 0;
            session.commit();
            session = null;

            if (have_persistent_lock)
            {
                throw new IloDataException("ilog.odm.datasvc.CannotDeleteUserWithPersistentLock");
            }
        }
        finally
        {
            if (session != null)
            {
                session.rollback();
            }
        }
    }

    /**
     * Clean session stored on server
     * 
     * @throws IloDataException Unbale to perform operation
     */
    @Override
    public void cleanSessions() throws IloDataException
    {
        long current_repository_timestamp = getRepositoryManager().getRepositoryTimeStamp().getTime();
        for (IloRow session_row: getUserSessions(null))
        {
            isSessionTimeouted(current_repository_timestamp, session_row, null);
        }

        // Now that all sessions have been disconnected (and/or timeouted), the data for which the
        // transaction id is not within the range of existing sessions can be deleted.
        cleanSessionsData();
    }

    /**
     * Clean all ODME data after session removal
     * 
     * @throws IloDataException
     */
    private void cleanSessionsData() throws IloDataException
    {
        cleanSessionTransactionData();
        cleanSessionDeletedTables();
    }

    /**
     * Clean data at transaction id level
     * 
     * @throws IloDataException
     */
    @SuppressWarnings("unchecked")
    private void cleanSessionTransactionData() throws IloDataException
    {
        if (getApplicationSchemaCatalog() != null)
        {
            IloTransactionalSession session =
                getRepositoryManager().begin(1);

            try 
            {
                IloRepositoryQueryManager query_manager =
                    session.getRepositoryManager().getQueryManager();
                IloDeleteDataTableTxnQuery query = 
                    (IloDeleteDataTableTxnQuery) query_manager.createQuery(IloDeleteDataTableTxnQuery.class.getName());
                query.setSystemCatalog(getSystemSchemaCatalog());
                query.setScenarioCatalog(getApplicationSchemaCatalog());
                query_manager.execute(session, query);
                
                session.commit();
                session = null;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
    }

    /**
     * Clean tables that are no more necessary.
     * 
     * @throws IloDataException
     */
    @SuppressWarnings("unchecked")
    private void cleanSessionDeletedTables() throws IloDataException
    {
        if (getApplicationSchemaCatalog() != null)
        {
            IloTransactionalSession session = getRepositoryManager().begin(1);

            try
            {
                IloSessionQueryFilter filter = new IloSessionQueryFilter();
                filter.equals("deleted", Boolean.TRUE);
                IloSchema table_schema =
                    getSystemSchemaCatalog().getTableSchema("DataTable");
                int table_name_index = table_schema.getColumnIndex("name");
                int table_tcn_index = table_schema.getColumnIndex("TCN");
                Collection<IloPersistentRow> table_rows =
                    session.selectObjects(
                        table_schema,
                        filter,
                        false);
                for (IloPersistentRow table_row: table_rows)
                {
                    if (!IloSystemModel.DATA_NOT_MATERIALIZED.equals(table_row.getValue(table_tcn_index)))
                    {
                        session.getRepositoryManager().getSchemaManager().removeSchemaPartition(
                            session,
                            getApplicationSchemaCatalog().getTableSchema(
                                (String) table_row.getValue(table_name_index)),
                            table_row.getRowId());
                    }
                }
                session.bulkDelete(table_rows);

                session.commit();
                session = null;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
    }

    /**
     * Clean temporary senarios owner by the session to close
     * 
     * @param session_id
     * @throws IloDataException
     */
    @SuppressWarnings("unchecked")
    private void cleanTemporaryScenarios(Long session_id) throws IloDataException
    {
        Collection<IloScenario> scenarios = new ArrayList<IloScenario>();
        IloTransactionalSession session = getRepositoryManager().begin(1);
        try
        {
            IloSessionQueryFilter filter = new IloSessionQueryFilter();
            filter.equals(
                "SESSION_ID",
                Arrays.asList(new Long[] {session_id, IloSystemModel.SESSION_ID_INVALID}));
            Collection<IloPersistentRow> session_scenarios =
                session.selectObjects(
                    getSystemSchemaCatalog().getTableSchema("Scenario"),
                    filter,
                    false);
            for (Iterator scenarioIterator = session_scenarios.iterator(); scenarioIterator.hasNext();)
            {
                IloRow session_scenario = (IloPersistentRow) scenarioIterator.next();
                String catalog_id = session_scenario.getStringValue("catalog_id");
                ilog.odm.datasvc.internal.IloSchemaCatalog schema_catalog =
                    (ilog.odm.datasvc.internal.IloSchemaCatalog) getRepositoryManager().getModelManager().getCatalog(catalog_id, true);
                if (schema_catalog == null)
                {
                    throw new IllegalArgumentException("Undefined catalog " + catalog_id);
                }
                scenarios.add(IloScenarioImpl.createInstance(dataManager, session_scenario, schema_catalog));
            }
            session.commit();
            session = null;
            for (IloScenario temporary_scenario: scenarios)
            {
                session = getRepositoryManager().begin(1);
                try
                {
                    for (IloLock l: temporary_scenario.getLocks())
                    {
                        temporary_scenario.removeLock(l);
                    }
                    ((IloScenarioImpl) temporary_scenario).delete();
                }
                catch (IloDataException ex)
                {
                    IloDataServiceMessageCodes.CIVOD0023W.log(
                        temporary_scenario.getPersistentID(),
                        ex);
                    throw ex;
                }
                session.commit();
                session = null;
            }
        }
        finally
        {
            if (session != null)
            {
                session.rollback();
            }
        }
    }

    /* User management */

    /**
     * Create a user in the repository
     * 
     * @param name The (initial) name of the user
     * @return The created user row
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @IloCheckSession(right = IloCheckSessionRight.ADMIN)
    public IloRow createUser(String name) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                IloRow user_row = createUser(session, name);
                session.commit();
                session = null;
                return user_row;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }

        return createUser(session, name);
    }

    /**
     * Create a user in the repository
     * 
     * @param session The transactional session to use to do the work
     * @param name The (initial) name of the user
     * @return The created user row
     * @throws IloDataException Unable to process the command on the database
     */
    @SuppressWarnings("unchecked")
    private IloRow createUser(IloTransactionalSession session, String name)
        throws IloDataException
    {
        IloSchemaImpl user_schema =
            (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("User");

        name = name.trim();
        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        filter.equals("principal", name);
        Collection<IloPersistentRow> users =
            session.selectObjects(user_schema, filter, false);
        if (!users.isEmpty())
        {
            throw new IloUserAlreadyExistsException(
                "ilog.odm.datasvc.UserAlreadyExists",
                new Object[] {name});
        }

        IloPersistentRow user_row = session.createPersistentRow(user_schema);
        user_row.setStringValue("principal", name);
        user_row.setIntValue(
            "rights",
            getUserRightCode(PASSWORD_ENCRYPTED_STATUS)); // We store the new password in
                                                          // encrypted form.
        session.insert(user_row);

        return user_row;
    }

    /**
     * Remove a user from a connection
     * 
     * @param user_id The id of the user to remove
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    @IloCheckSession(right = IloCheckSessionRight.ADMIN)
    public void removeUser(Long user_id) throws IloDataException
    {
        IloRow user_row = getUserById(user_id);

        // First close al opened session for the user
        for (IloRow session_row: getUserSessions(user_id))
        {
            closeSession(session_row.getRowId());
        }

        // Refuse the removal if persistent locks remain
        cleanPersistentLocks(user_id);

        IloTransactionalSession session = getRepositoryManager().begin(1);
        try
        {
            IloSchemaImpl user_role_schema =
                (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("UserRole");
            user_row = getUserById(session, user_id, true);

            // Clear user roles for user
            IloSessionQueryFilter filter = new IloSessionQueryFilter();
            filter.equals("USER_ID", user_id);
            Collection<IloPersistentRow> user_roles =
                session.selectObjects(user_role_schema, filter, false);
            for (IloPersistentRow user_role_row: user_roles)
            {
                session.delete(user_role_row);
            }

            session.delete((IloPersistentRow) user_row);

            session.commit();
            session = null;
        }
        finally
        {
            if (session != null)
            {
                session.rollback();
            }
        }
    }

    /**
     * Get a user by its identifier
     * 
     * @param session The transactional session to use to do the work
     * @param user_id The identifier of the user
     * @param lock True to lock the row
     * @return The user row
     * @throws IloDataException Unable to process the command on the database, or no user is
     *         associated with this identifier
     */
    @SuppressWarnings("unchecked")
    private IloRow getUserById(IloTransactionalSession session, Long user_id, boolean lock)
        throws IloDataException
    {
        IloSchemaImpl user_schema =
            (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("User");
        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        filter.equals("OBJECT_ID", user_id);
        Collection<IloPersistentRow> users =
            session.selectObjects(user_schema, filter, lock);
        if (users.isEmpty())
        {
            throw new IloNoSuchUserException(user_id.toString());
        }
        return users.iterator().next();
    }

    /**
     * Get a user by its name
     * 
     * @param session The transactional session to use to do the work
     * @param name The name of the user
     * @return The user row
     * @throws IloDataException Unable to process the command on the database, or no user is
     *         associated with this name
     */
    @SuppressWarnings("unchecked")
    private IloRow getUserByName(IloTransactionalSession session, String name)
        throws IloDataException
    {
        IloSchemaImpl user_schema =
            (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("User");
        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        filter.equals("principal", name);
        Collection<IloPersistentRow> users =
            session.selectObjects(user_schema, filter, false);
        if (users.isEmpty())
        {
            throw new IloNoSuchUserException(name);
        }
        return users.iterator().next();
    }

    /**
     * Get a user by its identifier
     * 
     * @param user_id The identifier of the user
     * @return The user row
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    public IloRow getUserById(Long user_id) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                IloRow user_row = getUserById(session, user_id, false);
                session.commit();
                session = null;
                return user_row;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }

        return getUserById(session, user_id, false);
    }

    /**
     * Get a user by its name
     * 
     * @param name The name of the user
     * @return The user row
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    public IloRow getUserByName(String name) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                IloRow user_row = getUserByName(session, name);
                session.commit();
                session = null;
                return user_row;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }

        return getUserByName(session, name);
    }

    /**
     * Get a map containing users of the application
     * 
     * @return A map containing the user rows
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    @IloCheckSession
    public IloSchemaRowMap getUsers() throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().begin(1);
        try
        {
            IloSchemaRowMapImpl result = new IloSchemaRowMapImpl();
            Collection<IloPersistentRow> users =
                session.selectObjects(getSystemSchemaCatalog().getTableSchema("User"), null, false);
            for (IloPersistentRow user: users)
            {
                result.add(user);
            }
            session.commit();
            session = null;

            return result;
        }
        finally
        {
            if (session != null)
            {
                session.rollback();
            }
        }
    }

    /**
     * Remove a right from a user
     * 
     * @param user_id The id of the user to remove rights of
     * @param right The right to remove
     * @return The new value of the rights
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @IloCheckSession(right = IloCheckSessionRight.ADMIN)
    public int removeRight(Long user_id, String right) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                int result = removeRight(session, user_id, right);
                session.commit();
                session = null;
                return result;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        return removeRight(session, user_id, right);
    }

    /**
     * Remove a right from a user
     * 
     * @param session The transaction session to use to do the work
     * @param user_id The id of the user to remove rights from
     * @param right The right to remove
     * @return The new value of the rights
     * @throws IloDataException Unable to process the command on the database
     */
    private int removeRight(IloTransactionalSession session, Long user_id, String right)
        throws IloDataException
    {
        for (String internal_right: INTERNAL_SYSTEM_RIGHTS)
        {
            if (internal_right.equals(right))
            {
                throw new IllegalArgumentException("This system right cannot be removed");
            }
        }
        int code = getUserRightCode(right);
        IloRow user_row = getUserById(session, user_id, true);
        int rights = user_row.getIntValue("rights");
        user_row.setIntValue("rights", rights & ~ code);

        return user_row.getIntValue("rights");
    }

    /**
     * Changes all the rights to a user at once
     * Replaces the already set rights with the provided new rights
     * 
     * @param user_id The id of the user to change the rights of
     * @param newRights The rights that must be replacing the already defined rights
     * @return The new bit flags for the rights
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    @IloCheckSession(right = IloCheckSessionRight.ADMIN)
    public int updateRights(Long user_id, IloUser.RIGHTS[] newRights) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                int result = updateRights(session, user_id, newRights);
                session.commit();
                session = null;
                return result;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        return updateRights(session, user_id, newRights);
    }

    /**
     * Changes all the rights to a user at once
     * Replaces the already set rights with the provided new rights
     * 
     * @param session The transaction session to use to do the work
     * @param user_id The id of the user to change the rights of
     * @param newRights The rights that must be replacing the already defined rights
     * @return The new bit flags for the rights
     * @throws IloDataException Unable to process the command on the database
     */
    private int updateRights(IloTransactionalSession session, Long user_id, IloUser.RIGHTS[] newRights)
        throws IloDataException
    {

        IloRow user_row = getUserById(session, user_id, true);

        int rightsBitFlags = user_row.getIntValue("rights");
        List<IloUser.RIGHTS> newRightsList = Arrays.asList(newRights);

        // For each and every possible rights defined so far,
        // check if its bit flag is newly raised or lowered by the requested change.
        for (IloUser.RIGHTS right: IloUser.RIGHTS.values())
        {
            int bitFlag = getUserRightCode(right.name());
            if (newRightsList.contains(right))
            {
                rightsBitFlags |= bitFlag;
            }
            else
            {
                rightsBitFlags &= ~bitFlag;
            }
        }
        user_row.setIntValue("rights", rightsBitFlags);

        return rightsBitFlags;
    }

    /**
     * Change the name of a given user
     * 
     * @param user_id The id of the user to modify the name
     * @param name The new name of the user
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    @IloCheckSession(right = IloCheckSessionRight.ADMIN)
    public void setUserName(Long user_id, String name) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().begin(1);
        try
        {
            // Try to get the user
            try
            {
                IloRow user_row = getUserByName(session, name.trim());
                if (!user_row.getRowId().equals(user_id))
                {
                    throw new IloUserAlreadyExistsException("ilog.odm.datasvc.UserAlreadyExists", new Object[] {name});
                }
            }
            catch (IloNoSuchUserException nsu_ex)
            {
                // Expected
            }

            IloRow user_row = getUserById(session, user_id, true);
            user_row.setStringValue("principal", name.trim());

            session.commit();
            session = null;
        }
        finally
        {
            if (session != null)
            {
                session.rollback();
            }
        }
    }

    /**
     * Get the list of opened sessions for a user
     * 
     * @param user_id The id of the user
     * @return A colleciton containing the opened sessions of the requested user
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<IloRow> getUserSessions(Long user_id) throws IloDataException
    {
        IloTransactionalSession session =
            getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session =
                getRepositoryManager().begin(1);
            try
            {
                Collection<IloRow> result = getUserSessions(session, user_id);
                session.commit();
                session = null;
                return result;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        return getUserSessions(session, user_id);
    }

    /**
     * Get the list of opened sessions for a user
     * 
     * @param session The transactional session to use to do the work
     * @param user_id The id of the user
     * @return A colleciton containing the opened sessions of the requested user
     * @throws IloDataException Unable to process the command on the database
     */
    @SuppressWarnings("unchecked")
    private Collection<IloRow> getUserSessions(IloTransactionalSession session, Long user_id)
        throws IloDataException
    {
        Collection<IloRow> opened_sessions = new ArrayList<IloRow>();

        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        if (user_id != null)
        {
            filter.equals("user_id", user_id);
        }
        List<IloPersistentRow> session_rows =
            session.selectObjects(getSystemSchemaCatalog().getTableSchema("Session"), filter, false);
        for (IloPersistentRow session_row: session_rows)
        {
            opened_sessions.add(session_row);
        }

        return opened_sessions;
    }

    /**
     * Get the session timeout
     * 
     * @return The session timeout in milliseconds
     */
    public long getSessionTimeout()
    {
        return this.sessionTimeout;
    }

    /**
     * Set the session timeout
     * 
     * @param session_timeout The session timeout in milliseconds
     */
    public void setSessionTimeout(long session_timeout)
    {
        this.sessionTimeout = session_timeout;
    }

    /**
     * Get rows from the transaction table
     * 
     * @param transaction_ids The transaction identifiers
     * @return A map containing the matching transaction rows
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    public IloSchemaRowMap getTransactions(Collection<Long> transaction_ids)
        throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                IloSchemaRowMap result = new IloSchemaRowMapImpl(getTransactions(session, transaction_ids));
                session.commit();
                session = null;
                return result;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }

        return new IloSchemaRowMapImpl(getTransactions(session, transaction_ids));
    }

    /**
     * Get rows from the transaction table
     * 
     * @param session The transactional session to use to do the work
     * @param transaction_ids The transaction identifiers
     * @return The matching transaction rows
     * @throws IloDataException Unable to process the command on the database
     */
    @SuppressWarnings("unchecked")
    private Collection<IloRow> getTransactions(IloTransactionalSession session, Collection<Long> transaction_ids)
        throws IloDataException
    {
        IloSchema pt_schema =
            getSystemSchemaCatalog().getTableSchema("TransactionDesc");
        IloSessionQueryFilter filter = new IloSessionQueryFilter();
        filter.equals("OBJECT_ID", transaction_ids);

        return new ArrayList<IloRow>(session.selectObjects(pt_schema, filter, false));
    }

    /**
     * Check if a user have a given right
     * 
     * @param user_id The id of the user to get the rights of
     * @param right The right to check
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    public boolean hasRight(Long user_id, String right) throws IloDataException
    {
        IloTransactionalSession session = getRepositoryManager().getCurrentSession();
        if (session == null)
        {
            session = getRepositoryManager().begin(1);
            try
            {
                boolean result = hasRight(session, user_id, right);
                session.commit();
                session = null;
                return result;
            }
            finally
            {
                if (session != null)
                {
                    session.rollback();
                }
            }
        }
        return hasRight(session, user_id, right);
    }

    /**
     * Check if a user have a given right
     * 
     * @param session The session to perform checks against
     * @param user_id The id of the user to get the rights of
     * @param right The right to check
     * @throws IloDataException Unable to process the command on the database
     */
    private boolean hasRight(IloTransactionalSession session, Long user_id, String right)
        throws IloDataException
    {
        int code = getUserRightCode(right);
        IloRow user_row = getUserById(session, user_id, false);
        int rights = user_row.getIntValue("rights");

        return (rights & code) == code;
    }

    /**
     * Get the labels of the possible rights.
     * 
     * @return The list of rights as String, excluding internal rights.
     * @throws IloDataException Unable to process the command on the database
     */
    @Override
    @SuppressWarnings("unchecked")
    @IloCheckSession
    public Collection<String> getRights() throws IloDataException
    {
        Collection<String> result = new ArrayList<String>(_userRightCodes.keySet());
        for (String right: INTERNAL_SYSTEM_RIGHTS)
        {
            result.remove(right);
        }
        return result;
    }

    /**
     * Check that the versions and checksum given in the session properties match this application.
     */
    private void checkSessionProperties(Properties props)
        throws IloDataException
    {
        String odm_version =
            props.getProperty(IloUserManagerImpl.ODM_VERSION);
        if (odm_version != null
            && !odm_version.equals(IloOdmProduct.getVersionAsString()))
        {
            throw new IloInvalidSessionException(
                IloInvalidSessionException.MessageKey.ODMVersionsMismatch,
                odm_version,
                IloOdmProduct.getVersionAsString());
        }

        String app_version =
            props.getProperty(IloUserManagerImpl.APPLICATION_VERSION);
        if (app_version != null
            && !app_version.equals(dataManager.getApplicationVersion()))
        {
            throw new IloInvalidSessionException(
                IloInvalidSessionException.MessageKey.InvalidApplicationVersion,
                app_version,
                dataManager.getApplicationVersion());
        }

        String app_checksum =
            props.getProperty(IloUserManagerImpl.APPCHKSUM_PROPERTY);
        if (app_checksum != null
            && !app_checksum.equals(dataManager.getArchiveChecksum()))
        {
            throw new IloInvalidSessionException(
                IloInvalidSessionException.MessageKey.ArchiveChecksumMismatch,
                app_checksum,
                dataManager.getArchiveChecksum());
        }
    }

    /**
     * Check if session timeout is reached.
     * 
     * @param current_repository_timestamp The current time on repository side.
     * @param session_row The session row.
     * @param user The user.
     * @return True if the session timeout reached.
     * @throws IloDataException
     */
    @SuppressWarnings("unchecked")
    private boolean isSessionTimeouted(long current_repository_timestamp, IloRow session_row,
        ilog.odm.datasvc.internal.IloUser user)
        throws IloDataException
    {
        long current_session_timeout = current_repository_timestamp - session_row.getDateTimeValue("check_date").getTime();
        if (sessionTimeout != DISABLED_SESSION_TIMEOUT && current_session_timeout > sessionTimeout)
        {
            if (user == null)
            {
                user = new IloUserImpl(this, getUserById((Long)session_row.getValue("user_id")));
            }
            IloDataServiceMessageCodes.CIVOD0000F.fine(
                "Forced closing of timeouted session id={0} for user {1}",
                session_row.getRowId(),
                user.getName());
            closeSession(session_row.getRowId());
            return true;
        }

        return false;

    }

    /**
     * Opens a new session in the repository. Checks will be done against sessions and rights.
     * 
     * @param username The name of the user to login with
     * @param type The type of the user web or desktop for instance
     * @param unique True to check a single session exists for the given user, false either
     * @param props The properties associated with the session
     * @param force True to close the opened session
     * @return The newly created session row
     * @throws IloDataException Unable to process the command
     */
    @Override
    public IloRow openSession(String username, String type, boolean unique, Properties props, boolean force)
        throws IloDataException
    {
        // We need to set the global system session. This session will not have any id session.
        // Therefore , it will be actually closed.

        IloDataSession.setSystemSession();
        try
        {
            if(this.dataManager.isInDataServerContext() && Boolean.parseBoolean(props.getProperty(IloUserManagerImpl.ODM_SERVER_CONTEXT)))
            {
                username = IloUserManagerImpl.OPTIMIZATION_SERVICE_USER;
            }
            
            return openSessionInternal(username, type, unique, props, force);
        }
        finally
        {
            IloDataSession.disposeSystemSession();
        }
    }

    /**
     * Get the user. An automatic user mapping is performed if defined, see
     * {@link #AUTOMATIC_USER_MAPPING}.
     * 
     * @param username
     * @param props
     * @return The context user.
     * @throws IloDataException
     */
    private ilog.odm.datasvc.internal.IloUser getUserInternal(
        String username, Properties props, IloUserConnectionManager userConnMgr)
        throws IloDataException
    {
        IloUserImpl user = null;

        // Automatic creation of the user does not exist

        // Handle ODME user role check
        boolean isAdmin = ((props.getProperty(ODME_ADMIN_ROLE) != null && Boolean.parseBoolean(props
            .getProperty(ODME_ADMIN_ROLE))));

        // Apply user mapping
        String mappedUserName;
        if (userConnMgr != null)
        {
            mappedUserName = userConnMgr.mapToIloUserName(username, isAdmin);
        }
        else
        {
            mappedUserName = mapToIloUserName(username, automaticUserMapping);
        }

        if (mappedUserName == null)
        {
            throw new IloInvalidSessionException(
                IloInvalidSessionException.MessageKey.NotAllowedUser,
                username,
                dataManager.getApplicationId());
        }
        
        // Instantiate the ODME user with the default rights code
        boolean isNewUser = false; // Assumes user existed and do not want to copy its context
        IloRow user_row;
        try
        {
            user_row = getUserByName(mappedUserName);
        }
        catch (IloNoSuchUserException e)
        {
            IloDataServiceMessageCodes.CIVOD0029I.log(mappedUserName, dataManager.getApplicationId());
            user_row = createUser(mappedUserName);
            isNewUser = true;
        }
        user = new IloUserImpl(this, user_row);
        Long userRowId = user_row.getRowId();

        // Copy rights from mapped user
        IloUser.RIGHTS[] rights = userConnMgr != null ?
            userConnMgr.getIloUserRights(user, isAdmin, isNewUser ? null : getIloUserRights(user))
            // If user admin, include all rights
            : isAdmin ? IloUser.RIGHTS.values()
            : null;
        if (rights != null)
        {
            this.updateRights(userRowId, rights);
            IloDataServiceMessageCodes.CIVOD0030I.log(mappedUserName, Arrays.toString(rights));
        }

        // Copy roles from mapped user into the ODME user
        if (userConnMgr != null)
        {
            Set<String> roles = this.getRoles(userRowId);
            if (roles.size() == 0)
            {
                this.addRole(userRowId, "Planner");
            }
            String[] newRoles = userConnMgr.getIloUserRoles(user, isAdmin, isNewUser ? null : Collections.unmodifiableSet(roles));
            List<String> newRolesList = (newRoles == null ? null : Arrays.asList(newRoles));
            // Remove roles that should be removed.
            for (String role: roles)
            {
                if (newRolesList != null && newRolesList.contains(role))
                {
                    continue;
                }
                this.removeRole(userRowId, role);
            }
            // Add new roles.
            if (newRolesList != null)
            {
                for (String newRole: newRolesList)
                {
                    if (!roles.contains(newRole))
                    {
                        this.addRole(userRowId, newRole);
                    }
                }
            }
            IloDataServiceMessageCodes.CIVOD0031I.log(mappedUserName, Arrays.toString(getRoles(userRowId).toArray(new String[0])));
        }
        
        return user;
    }
    
    /** Maps the remote user name to an ODME user name under the selected user mapping. */
    public static String mapToIloUserName(String username, AUTOMATIC_USER_MAPPINGS automaticUserMapping)
    {
        switch (automaticUserMapping)
        {
        case False:
        case None:
            return null;
        case lowercase:
            return username.toLowerCase();
        case Uppercase:
            return username.toUpperCase();
        case Capitalize:
            return username.substring(0,1).toUpperCase() + username.substring(1).toLowerCase();
        default:
        case Identity:
            return username;
        }
    }
    
    /** Returns the rights of the given user. */
    private IloUser.RIGHTS[] getIloUserRights(ilog.odm.datasvc.internal.IloUser user)
    {
        List<IloUser.RIGHTS> rights = new ArrayList<IloUser.RIGHTS>();
        for (IloUser.RIGHTS right: IloUser.RIGHTS.values())
        {
            if (user.hasRight(right.name()))
            {
                rights.add(right);
            }
        }
        return rights.toArray(new IloUser.RIGHTS[0]);
    }

    /**
     * Creates a new session in the repository.
     * 
     * @param user The user owning the new session.
     * @param type The type of the session web or desktop
     * @param unique True if the user can have a single unique session
     * @param props The properties associated with the newly created session
     * @param force_close True to close the opened session
     * @return The created session row, or null if a unique session could not be created
     * @throws IloDataException Unable to process the command
     */
    @SuppressWarnings("unchecked")
    private IloRow createSessionInternal(
        ilog.odm.datasvc.internal.IloUser user,
        String type,
        boolean unique,
        Properties props,
        boolean force_close)
        throws IloDataException
    {
        IloPersistentRow session_row = null;
        IloTransactionalSession session = getRepositoryManager().begin(1);

        try
        {
            IloSchemaImpl userSchema =
                (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("User");
            IloSchemaImpl sessionSchema =
                (IloSchemaImpl) getSystemSchemaCatalog().getTableSchema("Session");
            IloSessionQueryFilter filter;

            // Lock this user to avoid a concurrent session creation
            filter = new IloSessionQueryFilter();
            filter.equals("OBJECT_ID", user.getRowId());
            session.selectObjects(userSchema, filter, true);

            // Second check the current open session is unique
            filter = new IloSessionQueryFilter();
            filter.equals("user_id", user.getRowId());
            if (unique == false || session.countObjects(sessionSchema, filter) == 0)
            {
                session_row = session.createPersistentRow(sessionSchema);
                Long userId = user.getRowId();
                String hostNameProperty = getHostNameProperty(props);
                IloDataServiceMessageCodes.CIVOD0000F.fine(
                    "Opening session for user id={0}/name={1}: creating a new session id={2} on host {3} type={4} unique={5}",
                    userId,
                    user.getName(),
                    String.valueOf(session_row.getRowId()),
                    hostNameProperty,
                    type,
                    unique);
                session_row.setValue("user_id", userId);
                session_row.setStringValue("type", type);
                session_row.setBooleanValue("unique", unique);
                session_row.setStringValue("open_host", hostNameProperty);
                session_row.setDateTimeValue("open_date", IloPersistentRow.RDBMS_TIMESTAMP);
                session_row.setDateTimeValue("check_date", IloPersistentRow.RDBMS_TIMESTAMP);
                session.insert(session_row);
            }

            session.commit();
            session = null;
        }
        finally
        {
            if (session != null)
            {
                session.rollback();
            }
        }

        return session_row;
    }

    /**
     * Opens a new session in the repository. Checks will be done against sessions and rights.
     * 
     * @param username The name of the user to login with
     * @param type The type of the user web or desktop for instance
     * @param unique True to check a single session exists for the given user, false either
     * @param props The properties associated with the session
     * @param force_close True to close the opened sessions
     * @return The newly created session row
     * @throws IloDataException Unable to process the command
     */
    private IloRow openSessionInternal(
        String username,
        String type,
        boolean unique,
        Properties props,
        boolean force_close)
        throws IloDataException
    {
        checkSessionProperties(props);

        // ODM Enterprise
        ilog.odm.datasvc.internal.IloUser user = null;
        IloAclContextSecurityManager secMgr =
            getApplicationContext().getService(
                IloAclContextSecurityManager.class);
        user = getUserInternal(username, props, secMgr);

        // Check if the user has a multi session right
        unique = (unique && !user.hasRight("MULTI_SESSION"));

        // Check the repository timestamp for timeout session check-up. The session timeout is not
        // checged by each node in the cluter (system time does not mean anything in this case).
        long current_repository_timestamp = getRepositoryManager().getRepositoryTimeStamp().getTime();

        // First check the current open session is unique walking through sessions...
        for (IloRow opened_session_row: getUserSessions(user.getRowId()))
        {
            boolean opened_session_unique = (opened_session_row.getValue("unique") == null
                || opened_session_row.getBooleanValue("unique"));
            Long openedSessionId = opened_session_row.getRowId();
            if (force_close)
            {
                IloDataServiceMessageCodes.CIVOD0000F.fine(
                    "Forced closing of session id={0} for user {1}",
                    openedSessionId,
                    username);
                closeSession(openedSessionId);
            }
            else if (unique || opened_session_unique)
            {
                // Check if the session is timeouted
                if (!isSessionTimeouted(current_repository_timestamp, opened_session_row, user))
                {
                    IloDataServiceMessageCodes.CIVOD0000F.fine(
                        "Still an active session id={0} for user {1}",
                        openedSessionId,
                        user.getName());

                    throw new IloExistingSessionException(
                        "ilog.odm.datasvc.ExistingSession",
                        new Object[] {
                            opened_session_row.getStringValue(
                                "open_host"),
                            opened_session_row.getDateTimeValue(
                                "open_date"),
                            openedSessionId, username });
                }
            }
            else
            {
                if (!isSessionTimeouted(current_repository_timestamp, opened_session_row, user))
                {
                    IloDataServiceMessageCodes.CIVOD0000F.fine(
                        "Keeping existing session id={0} for user {1}",
                        openedSessionId,
                        username);
                }
            }
        }

        IloRow session_row = createSessionInternal(user, type, unique, props, force_close);

        // We try one more time if no session row has been created... This means there were
        // a timeout.
        if (session_row == null)
        {
            session_row = openSessionInternal(username, type, unique, props, force_close);
        }

        // Check the session can be bound to the application
        if (secMgr != null && getApplicationContext().isServerContext())
        {
            Long sessionId = session_row.getRowId();
            // we set the session ID
            IloAbstractDataManager service =
                getApplicationContext().getService(
                    IloAbstractDataManager.class);
            service.setUserSessionId(sessionId);
            IloApplicationPermission permission =
                new IloApplicationPermissionImpl(
                    "execute",
                    dataManager.getApplicationId(),
                    dataManager.getApplicationVersion());
            if (!secMgr.hasPermission(user.getPrincipals(), permission))
            {
                // Close the bad session
                closeSession(sessionId);
                throw new IloAuthorizationException(
                    IloAuthorizationException.MessageKey.ApplicationNotAuthorized,
                    username,
                    dataManager.getApplicationId());
            }
        }

        return session_row;
    }

    /**
     * Try to get the current host, if any fails, return a '?'
     * 
     * @return The current host name
     * @param props The properties
     */
    private String getHostNameProperty(Properties props)
    {
        try
        {
            String hostname = props.getProperty(HOSTNAME_PROPERTY);
            return (hostname == null) ? InetAddress.getLocalHost().getHostName() : hostname;
        }
        catch (UnknownHostException ex)
        {
            // The call to InetAddress.getLocalHost() can throw an exception
            // if it is not possible to find the host name itself (it maybe
            // because of a dns issue, or due to the machine security policy
            // if the application is running under a browser for example)
            return "?"; //$NON-NLS-1$
        }
    }
}
