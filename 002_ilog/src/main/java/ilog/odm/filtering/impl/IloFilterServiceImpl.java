package ilog.odm.filtering.impl;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.filtering.IloFilterService;
import ilog.odm.filtering.model.IloCriterionFilter;
import ilog.odm.filtering.model.IloCriterionFilterFactory;
import ilog.odm.filtering.model.IloFilter;
import ilog.odm.filtering.model.IloFilterGroup;
import ilog.odm.filtering.model.IloFilterOperator;
import ilog.odm.filtering.model.IloFilterOperatorBasic;
import ilog.odm.filtering.model.IloSettingsFilterFactory;
import ilog.odm.filtering.model.impl.IloAccepterFilter;
import ilog.odm.filtering.model.impl.IloAndFilterGroup;
import ilog.odm.filtering.model.impl.IloBooleanCriterionFilter;
import ilog.odm.filtering.model.impl.IloDateCriterionFilter;
import ilog.odm.filtering.model.impl.IloNumberCriterionFilter;
import ilog.odm.filtering.model.impl.IloOrFilterGroup;
import ilog.odm.filtering.model.impl.IloRefuserFilter;
import ilog.odm.filtering.model.impl.IloStringCriterionFilter;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.utils.IloDateUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * <code>IloFilterService</code> implementation.
 */
public class IloFilterServiceImpl extends IloServiceImpl implements IloFilterService {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Keeps the same keys as _cfactories, in registration order; setCriterionFilterFactory updates
	 * both together.
	 */
	private final Set<String> _criteria;
	private final Map<String, IloCriterionFilterFactory> _cfactories;
	private final Map<String, IloSettingsFilterFactory> _sfactories;

	public IloFilterServiceImpl(IloApplicationContext applicationContext) {
		super(applicationContext);
		_criteria = new LinkedHashSet<String>();
		_cfactories = new HashMap<String, IloCriterionFilterFactory>();
		_sfactories = new HashMap<String, IloSettingsFilterFactory>();
	}

	/**
	 * Returns the live set, so callers see later registrations and removals.
	 */
	public Set<String> getCriteria() {
		return _criteria;
	}

	public Class<?> getCriterionClass(String criterion) {
		IloCriterionFilterFactory factory = getCriterionFilterFactory(criterion);
		return factory == null ? null : factory.getCriterionClass(criterion);
	}

	@Override
	public void initialize() throws Exception {
		// Data-type factories must come first: initSchemaFactories looks them up by Java class
		// name, and a missing one unregisters the column's criterion.
		initDataTypeFactories();
		initSchemaFactories();
		initSettingsFactories();
	}

	protected void initDataTypeFactories() {
		setCriterionFilterFactory(IloDataType.BOOLEAN.getJavaClass().getName(), new DataTypeCriterionFactory(IloDataType.BOOLEAN) {
			public IloCriterionFilter<?> createCriterionFilter(String criterion) {
				return new IloBooleanCriterionFilter(criterion);
			}
		});
		// Integer and long values compare with a precision of 1, while double at 101 uses 1e-6.
		setCriterionFilterFactory(IloDataType.INTEGER.getJavaClass().getName(), new DataTypeCriterionFactory(IloDataType.INTEGER) {
			public IloCriterionFilter<?> createCriterionFilter(String criterion) {
				return new IloNumberCriterionFilter(criterion, 1d);
			}
		});
		setCriterionFilterFactory(IloDataType.LONG.getJavaClass().getName(), new DataTypeCriterionFactory(IloDataType.LONG) {
			public IloCriterionFilter<?> createCriterionFilter(String criterion) {
				return new IloNumberCriterionFilter(criterion, 1d);
			}
		});
		setCriterionFilterFactory(IloDataType.DOUBLE.getJavaClass().getName(), new DataTypeCriterionFactory(IloDataType.DOUBLE) {
			public IloCriterionFilter<?> createCriterionFilter(String criterion) {
				return new IloNumberCriterionFilter(criterion, 1e-6);
			}
		});
		setCriterionFilterFactory(IloDataType.STRING.getJavaClass().getName(), new DataTypeCriterionFactory(IloDataType.STRING) {
			public IloCriterionFilter<?> createCriterionFilter(String criterion) {
				return new IloStringCriterionFilter(criterion);
			}
		});
		setCriterionFilterFactory(IloDataType.DATE.getJavaClass().getName(), new DataTypeCriterionFactory(IloDataType.DATE) {
			public IloCriterionFilter<?> createCriterionFilter(String criterion) {
				return new IloDateCriterionFilter(criterion);
			}
		});
		setCriterionFilterFactory(IloDataType.TIME.getJavaClass().getName(), new DataTypeCriterionFactory(IloDataType.TIME) {
			public IloCriterionFilter<?> createCriterionFilter(String criterion) {
				return new IloDateCriterionFilter(criterion) {
					// Time criteria compare only what createNormalizedTime keeps of each date,
					// unlike the plain date filter used for DATE and TIMESTAMP.
					protected Date normalizeDate(Date date) {
						return IloDateUtils.createNormalizedTime(date.getTime());
					}
				};
			}
		});
		setCriterionFilterFactory(IloDataType.TIMESTAMP.getJavaClass().getName(), new DataTypeCriterionFactory(
				IloDataType.TIMESTAMP) {
			public IloCriterionFilter<?> createCriterionFilter(String criterion) {
				return new IloDateCriterionFilter(criterion);
			}
		});
	}

	protected void initSchemaFactories() {
		// Without an application context, only the data-type and settings factories get
		// registered.
		if (getApplicationContext() != null) {
			IloDataService ds = getApplicationContext().getService(IloDataService.class);
			IloSchemaCatalog catalog = ds.getSchemaCatalog();
			for (IloSchema schema : catalog.getTableSchemas()) {
				for (IloColumn column : schema.getColumnsList()) {
					String criterion = column.getId();
					IloDataType dataType = column.getDataType();
					// A column shares its data type's factory under the column id; if that type
					// has no factory, null is passed and the column id is removed from the
					// criteria.
					setCriterionFilterFactory(criterion, getCriterionFilterFactory(dataType.getJavaClass().getName()));
				}
			}
		}
	}

	@Override
	public void dispose() {
		_cfactories.clear();
		_criteria.clear();
		_sfactories.clear();
	}

	public IloCriterionFilter<?> createCriterionFilter(String criterion) {
		IloCriterionFilterFactory factory = getCriterionFilterFactory(criterion);
		// Returns null for a criterion with no registered factory.
		return factory == null ? null : factory.createCriterionFilter(criterion);
	}

	public IloCriterionFilterFactory getCriterionFilterFactory(String criterion) {
		return _cfactories.get(criterion);
	}

	public void setCriterionFilterFactory(String criterion, IloCriterionFilterFactory factory) {
		// A null factory unregisters the criterion from both the map and the criteria set.
		if (factory == null) {
			_cfactories.remove(criterion);
			_criteria.remove(criterion);
		} else {
			_cfactories.put(criterion, factory);
			_criteria.add(criterion);
		}
	}

	protected void initSettingsFactories() {
		// Keys are filter class names, the same value AbstractSettingsFilterFactory.writeFilter
		// stores as "id", so readFilter finds the factory that wrote the settings.
		setSettingsFilterFactory(IloAndFilterGroup.class.getName(), new AbstractSettingsFilterGroupFactory<IloAndFilterGroup>() {
			protected IloAndFilterGroup createFilter(IloSettings settings) {
				return new IloAndFilterGroup();
			}
		});
		setSettingsFilterFactory(IloOrFilterGroup.class.getName(), new AbstractSettingsFilterGroupFactory<IloOrFilterGroup>() {
			protected IloOrFilterGroup createFilter(IloSettings settings) {
				return new IloOrFilterGroup();
			}
		});
		setSettingsFilterFactory(IloBooleanCriterionFilter.class.getName(),
				new AbstractCriterionFilterFactory<IloBooleanCriterionFilter>() {
					protected IloBooleanCriterionFilter createCriterionFilter(String criterion, IloSettings settings) {
						return new IloBooleanCriterionFilter(criterion);
					}
				});
		setSettingsFilterFactory(IloDateCriterionFilter.class.getName(),
				new AbstractCriterionFilterFactory<IloDateCriterionFilter>() {
					protected IloDateCriterionFilter createCriterionFilter(String criterion, IloSettings settings) {
						return new IloDateCriterionFilter(criterion);
					}
				});
		setSettingsFilterFactory(IloNumberCriterionFilter.class.getName(),
				new AbstractCriterionFilterFactory<IloNumberCriterionFilter>() {
					protected IloNumberCriterionFilter createCriterionFilter(String criterion, IloSettings settings) {
						// Precision comes back from the "precision" value that the writeFilter
						// override below stores.
						return new IloNumberCriterionFilter(criterion, settings.getDouble("precision"));
					}

					public IloSettings writeFilter(IloSettings parent, IloFilter filter) {
						IloSettings settings = super.writeFilter(parent, filter);
						settings.setDouble("precision", ((IloNumberCriterionFilter) filter).getPrecision());
						return settings;
					}
				});
		setSettingsFilterFactory(IloStringCriterionFilter.class.getName(),
				new AbstractCriterionFilterFactory<IloStringCriterionFilter>() {
					protected IloStringCriterionFilter createCriterionFilter(String criterion, IloSettings settings) {
						return new IloStringCriterionFilter(criterion);
					}
				});
		setSettingsFilterFactory(IloAccepterFilter.class.getName(), new AbstractSettingsFilterFactory<IloFilter>() {
			protected IloFilter createFilter(IloSettings settings) {
				// Returns the shared ACCEPTER instance rather than a new filter.
				return IloAccepterFilter.ACCEPTER;
			}
		});
		setSettingsFilterFactory(IloRefuserFilter.class.getName(), new AbstractSettingsFilterFactory<IloFilter>() {
			protected IloFilter createFilter(IloSettings settings) {
				return IloRefuserFilter.REFUSER;
			}
		});
	}

	public IloFilter readFilter(IloSettings settings) {
		// Null settings or an unregistered "id" gives null rather than an exception.
		IloSettingsFilterFactory factory = settings == null ? null : getSettingsFilterFactory(settings.getString("id"));
		return factory == null ? null : factory.readFilter(settings);
	}

	public IloSettings writeFilter(IloSettings parent, IloFilter filter) {
		// Looks up the exact runtime class name, so a subclass needs its own entry; the filter
		// must not be null.
		IloSettingsFilterFactory factory = getSettingsFilterFactory(filter.getClass().getName());
		return factory == null ? null : factory.writeFilter(parent, filter);
	}

	public IloSettingsFilterFactory getSettingsFilterFactory(String type) {
		return _sfactories.get(type);
	}

	public void setSettingsFilterFactory(String type, IloSettingsFilterFactory factory) {
		if (factory == null) {
			_sfactories.remove(type);
		} else {
			_sfactories.put(type, factory);
		}
	}

	/**
	 * Abstract <code>IloSettingsFilterFactory</code> implementation.
	 * 
	 * @param <T>
	 *            the expected <code>IloFilter</code> class.
	 */
	public abstract static class AbstractSettingsFilterFactory<T extends IloFilter> implements IloSettingsFilterFactory {

		/**
		 * Creates a filter from an application settings instance. <br>
		 * <b>The <code>readFilter(IloSettings)</code> method restores the
		 * <i>enabled</i> state afterwards, you must not do it in this
		 * implementation.</b>
		 * 
		 * @param settings
		 *            An <code>IloSettings</code> instance.
		 * @return A newly created instance of <code>IloFilter</code>.
		 */
		protected abstract T createFilter(IloSettings settings);

		/**
		 * Restores a filter. Default implementation creates the filter and
		 * handles the <i>enabled</i> property.
		 * 
		 * @see #createFilter(IloSettings)
		 * @param settings
		 *            An <code>IloSettings</code> instance.
		 * @return A newly created instance of IloFilter.
		 */
		public IloFilter readFilter(IloSettings settings) {
			T filter = createFilter(settings);
			// A missing "enabled" value restores the filter as enabled.
			filter.setEnabled(settings.getBoolean("enabled", true));
			return filter;
		}

		/**
		 * Saves the filter as a new child of an application settings instance.
		 * 
		 * @param parent
		 *            The parent <code>IloSettings</code> instance.
		 * @param filter
		 *            The <code>IloFilter</code> to save.
		 * @return The newly created <code>IloSettings</code> child.
		 */
		public IloSettings writeFilter(IloSettings parent, IloFilter filter) {
			// Groups read back only children named "filter", so this name must match the one used
			// at 303.
			IloSettings settings = parent.addChild("filter");
			settings.setString("id", filter.getClass().getName());
			settings.setBoolean("enabled", filter.isEnabled());
			return settings;
		}
	}

	/**
	 * Abstract {@link IloSettingsFilterFactory} implementation for all kinds of
	 * {@link IloFilterGroup}.
	 * 
	 * @param <T>
	 *            the expected <code>IloFilterGroup</code> class.
	 */
	public abstract class AbstractSettingsFilterGroupFactory<T extends IloFilterGroup> extends
			AbstractSettingsFilterFactory<T> {

		/**
		 * Restores the filters of the filter group.
		 * 
		 * @param settings
		 *            An IloSettings instance.
		 * @return An IloFilterGroup.
		 */
		public IloFilter readFilter(IloSettings settings) {
			IloFilterGroup filter = (IloFilterGroup) super.readFilter(settings);
			for (IloSettings childSettings : settings.getChildren("filter")) {
				// Children with an unknown id come back as null and are left out. Writing at 327
				// throws instead.
				IloFilter childFilter = IloFilterServiceImpl.this.readFilter(childSettings);
				if (childFilter != null)
					filter.addFilter(childFilter);
			}
			return filter;
		}

		/**
		 * Saves the filter group and its filters as a new child of an
		 * application settings instance.
		 * 
		 * @param parent
		 *            The parent IloSettings instance.
		 * @param filter
		 *            The IloFilterGroup to save.
		 * @return The newly created IloSettings child.
		 */
		public IloSettings writeFilter(IloSettings parent, IloFilter filter) {
			IloSettings settings = super.writeFilter(parent, filter);
			IloFilterGroup fgroup = (IloFilterGroup) filter;
			for (IloFilter childFilter : fgroup.getFilters()) {
				IloSettingsFilterFactory factory = IloFilterServiceImpl.this.getSettingsFilterFactory(childFilter.getClass()
						.getName());
				// Fails the whole write rather than saving a group that would silently lose a
				// child.
				if (factory == null)
					throw new IllegalArgumentException("Unknown filter from settings factory: " + childFilter);
				factory.writeFilter(settings, childFilter);
			}
			return settings;
		}
	}

	/**
	 * Abstract {@link IloSettingsFilterFactory} implementation for all kinds of
	 * {@link IloCriterionFilter}.
	 * 
	 * @param <T>
	 *            the expected <code>IloCriterionFilter</code> class.
	 */
	public abstract static class AbstractCriterionFilterFactory<T extends IloCriterionFilter> extends
			AbstractSettingsFilterFactory<T> {

		/**
		 * Creates a criterion filter from an application settings instance.
		 * <br>
		 * <b>Do not call the <code>IloFilter#setParameter()</code> method when
		 * you implement this method,
		 * <code>readFilter(IloSettings)</code> initializes the operator and
		 * the parameter values afterwards.</b>
		 * 
		 * @param criterion
		 *            The criterion of the criterion filter.
		 * @param settings
		 *            An <code>IloSettings</code> instance.
		 * @return A newly created criterion filter, never <i>null</i>.
		 */
		protected abstract T createCriterionFilter(String criterion, IloSettings settings);

		/**
		 * Instantiates a criterion filter for the criterion stored in the
		 * settings.
		 * 
		 * @param settings
		 *            An <code>IloSettings</code> instance.
		 * @return An <code>IloFilter</code> instance.
		 */
		protected final T createFilter(IloSettings settings) {
			// The criterion is null when it was null on write, since writeFilter skips a null
			// criterion.
			return createCriterionFilter(settings.getString("criterion"), settings);
		}

		/**
		 * Reads the operator of the criterion filter named <i>operator</i> by
		 * default.
		 * 
		 * @param settings
		 *            An <code>IloSettings</code> instance.
		 * @return An <code>IloFilterOperator</code> value.
		 */
		protected IloFilterOperator readOperator(IloSettings settings) {
			String operator = settings.getString("operator");
			// Round-tripping needs the operator's toString() written at 416 to be a constant name
			// of IloFilterOperatorBasic; any other name makes valueOf throw.
			return operator == null ? null : IloFilterOperatorBasic.valueOf(operator);
		}

		/**
		 * Reads the parameter <b>value</b> of the criterion filter named
		 * <i>value</i> by default.
		 * 
		 * @param parameter
		 *            An <code>IloSettings</code> instance.
		 * @return An <b>Object</b> representing the parameter <b>value</b>.
		 */
		protected Object readParameterValue(IloSettings parameter) {
			// Returns the stored String unchanged; subclasses override this to convert values.
			return parameter.getString("value");
		}

		@Override
		public IloFilter readFilter(IloSettings settings) {
			IloCriterionFilter filter = (IloCriterionFilter) super.readFilter(settings);
			// Operator is set before parameters, and both come after createCriterionFilter, as its
			// contract requires.
			filter.setOperator(readOperator(settings));
			for (IloSettings parameter : settings.getChildren("parameter")) {
				// Indexes come from the settings, so null parameters that were never written keep
				// whatever value the new filter starts with.
				filter.setParameter(parameter.getInt("index"), readParameterValue(parameter));
			}
			return filter;
		}

		@Override
		public IloSettings writeFilter(IloSettings parent, IloFilter filter) {
			IloSettings settings = super.writeFilter(parent, filter);
			IloCriterionFilter cfilter = (IloCriterionFilter) filter;
			if (cfilter.getCriterion() != null) {
				settings.setString("criterion", cfilter.getCriterion());
			}
			if (cfilter.getOperator() != null) {
				settings.setString("operator", cfilter.getOperator().toString());
			}
			for (int i = 0; i < cfilter.getParameterCount(); i++) {
				String value = convertParameter(cfilter, i);
				// Null parameters are not written, so saved indexes can have gaps.
				if (value != null) {
					IloSettings parameter = settings.addChild("parameter");
					parameter.setInt("index", i);
					parameter.setString("value", value);
				}
			}
			return settings;
		}

		/**
		 * Returns a filter parameter value as a <b>String</b>.
		 * 
		 * @param filter
		 *            The criterion filter.
		 * @param index
		 *            The parameter index.
		 * @return the filter parameter value as a <b>String</b>.
		 */
		protected String convertParameter(IloCriterionFilter filter, int index) {
			// Boolean parameters are saved with toString(), giving "true" or "false", instead of
			// getParameterAsString.
			if (Boolean.class.equals(filter.getParameterClass())) {
				Object value = filter.getParameter(index);
				return value == null ? null : value.toString();
			}
			return filter.getParameterAsString(index);
		}
	}

	/**
	 * One factory per data type; the criterion class is always the type's Java class, whatever
	 * criterion is passed.
	 */
	private static abstract class DataTypeCriterionFactory implements IloCriterionFilterFactory {
		private final IloDataType _type;

		public DataTypeCriterionFactory(IloDataType type) {
			_type = type;
		}

		public Set<String> getCriteria() {
			return Collections.singleton(_type.getJavaClass().getName());
		}

		public Class<?> getCriterionClass(String criterion) {
			return _type.getJavaClass();
		}
	}
}
