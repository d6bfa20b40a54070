/*
 * Keeps budget line amounts in step with committed records, as the BUDGETRULE records direct. It
 * groups the rules by object and registers one add, update and delete listener per object, each
 * with that object's rules. After a commit, the insert listener finds approved budgets that cover
 * the record's date, changes the line that matches the rule's budget code, and writes a flag row.
 * The update listener adjusts by the change since the flag or reverses it, and the delete listener
 * reverses every flag for the record. init registers the listeners, restart unregisters and then
 * re-registers them, and destroy unregisters them.
 */
package psdi.app.po;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.server.event.EventTopicTree;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This class is an AppService for BUDGET application
 */
public class BudgetService extends AppService {
	/**
	 * Created on first use by getLogger.
	 */
	private MXLogger logger = null;
	/**
	 * Maps each topic name to the id that register returned, because unregister needs both the
	 * topic and that id.
	 */
	private Map<String, Integer> listeners = new Hashtable<String, Integer>();
	/** All listeners re-own rules of the one rule set, so their events run one at a time. */
	private final Object eventLock = new Object();

	public BudgetService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}

	/**
	 * unregister listeners
	 */
	private void unregisterListeners() throws MXException {
		// Removes every registration made by registerListeners, using the stored ids.
		EventTopicTree topics = MXServer.getEventTopicTree();
		for (String topic : listeners.keySet()) {
			topics.unregister(topic, listeners.get(topic));
		}
		// Cleared so that a following registerListeners call starts from an empty map.
		listeners.clear();
	}

	/**
	 * register listeners
	 * 
	 * @throws RemoteException
	 *             ,MXException
	 */
	private void registerListeners() throws RemoteException, MXException {
		EventTopicTree topics = MXServer.getEventTopicTree();

		// read all the rules
		UserInfo userInfo = this.getMXServer().getSystemUserInfo();
		// Read with the system user's info, so the rule list does not depend on any session user.
		BudgetRuleSetRemote rules = (BudgetRuleSetRemote) getMboSet("BUDGETRULE", userInfo);

		// Create topics and register listeners for each Objects in rules
		// get group of rules by object
		Map<String, List<BudgetRuleRemote>> groupedRules = new Hashtable<String, List<BudgetRuleRemote>>();

		// Groups the rules by object name, so each object gets one listener per topic that carries
		// all of its rules.
		for (BudgetRuleRemote rule = (BudgetRuleRemote) rules.moveFirst(); rule != null; rule = (BudgetRuleRemote) rules
				.moveNext()) {
			List<BudgetRuleRemote> list = groupedRules.get(rule.getObjectName());
			if (list == null) {
				list = new ArrayList<BudgetRuleRemote>();
				groupedRules.put(rule.getObjectName(), list);
			}
			list.add(rule);
		}

		for (String objectName : groupedRules.keySet()) {
			List<BudgetRuleRemote> rulesForObject = groupedRules.get(objectName);
			// Lowercased only after the lookup, so the grouping key keeps its stored case. An
			// object named PO gives the topics maximo.po.add, maximo.po.update and
			// maximo.po.delete.
			objectName = objectName.toLowerCase();

			// register insert, update and delete
			String insertTopic = "maximo." + objectName + ".add";
			String updateTopic = "maximo." + objectName + ".update";
			String deleteTopic = "maximo." + objectName + ".delete";

			// The three listeners of one object share the same rule list.
			EventListener insertEventListener = new InsertEventListener(objectName, rulesForObject);
			EventListener updateEventListener = new UpdateEventListener(objectName, rulesForObject);
			EventListener deleteEventListener = new DeleteEventListener(objectName, rulesForObject);

			int insertReg = topics.register(insertTopic, insertEventListener);
			int updateReg = topics.register(updateTopic, updateEventListener);
			int deleteReg = topics.register(deleteTopic, deleteEventListener);
			// The ids are kept so that destroy and restart can remove these registrations.
			listeners.put(insertTopic, insertReg);
			listeners.put(updateTopic, updateReg);
			listeners.put(deleteTopic, deleteReg);
		}
	}

	/**
	 * Common base of the three listeners. Its constructor opens one BUDGET set under the system
	 * user, and the listener reuses that set for every event, which is why each handler resets it
	 * before querying. Validation always passes and the pre-save and plain actions do nothing, so
	 * all the work happens in postCommitEventAction.
	 */
	private abstract class BudgetEventListener implements EventListener {
		protected List<BudgetRuleRemote> rules;
		protected BudgetSetRemote budgets;
		protected Translate translator;
		protected String objectName;

		public BudgetEventListener(String objectName, List<BudgetRuleRemote> rules) throws RemoteException, MXException {
			this.rules = rules;
			this.objectName = objectName;
			this.budgets = (BudgetSetRemote) BudgetService.this.getMXServer().getMboSet("BUDGET",
					BudgetService.this.getMXServer().getSystemUserInfo());
			// The translator turns the internal APPR value into the external status list used in
			// the budget where clause.
			this.translator = BudgetService.this.getMXServer().getMaximoDD().getTranslator();
		}

		@Override
		public boolean eventValidate(EventMessage em) throws MXException {
			return true;
		}

		@Override
		public void preSaveEventAction(EventMessage em) throws MXException {

		}

		@Override
		public void eventAction(EventMessage em) throws MXException {

		}

		// General utility fcts

		protected Date getTransactionDate(MboRemote transaction, BudgetRuleRemote rule) throws RemoteException,
				MXException {
			Date transDate = null;
			BudgetRuleTransactionDateSetRemote transactionDates = rule.getTransactionsDates();
			// Tries the rule's date attributes in ascending sequence. If sequence 1 names an
			// attribute that is null on the record and sequence 2 names one that is set, the date
			// from sequence 2 is used.
			transactionDates.setOrderBy("sequence asc");

			BudgetRuleTransactionDateRemote trDate = (BudgetRuleTransactionDateRemote) transactionDates.moveFirst();
			while (trDate != null && transDate == null) {
				if (!transaction.isNull(trDate.getString("ATTRIBUTENAME"))) {
					transDate = transaction.getDate(trDate.getString("ATTRIBUTENAME"));
				}
				trDate = (BudgetRuleTransactionDateRemote) transactionDates.moveNext();
			}
			// Closed after the scan, even when nothing was found. A null result makes every caller
			// skip the rule.
			transactionDates.close();

			return transDate;
		}

		/**
		 * Reads the rule's amount attribute straight from the record. If that read throws
		 * anything, it fetches the owner through the rule's relation, loads fresh copies of the
		 * owner and the record by unique id, links them with setOwner, and reads the attribute
		 * from the fresh record.
		 */
		protected Float getAmountForTransaction(MboRemote transaction, BudgetRuleRemote rule) throws RemoteException,
				MXException {
			Float amount = null;
			try {
				amount = transaction.getFloat(rule.getAttributeName());
			} catch (Exception e) {
				// transaction might be on a child object.
				MboRemote transactionOwner = transaction.getMboSet(rule.getRelation2Owner()).getMbo(0);

				// create a temporary transaction object on the owner to
				// retrieve the amount
				long transactionOwnerUniqueIDValue = transactionOwner.getUniqueIDValue();
				String transactionOwnerObjectName = transactionOwner.getThisMboSet().getMboSetInfo().getObjectName();
				MboSetRemote tmpOwnerTransactions = BudgetService.this.getMXServer().getMboSet(
						transactionOwnerObjectName, rule.getUserInfo());
				MboRemote tmpOwnerTransaction = tmpOwnerTransactions.getMboForUniqueId(transactionOwnerUniqueIDValue);

				MboSetRemote tmpTransactions = BudgetService.this.getMXServer().getMboSet(rule.getObjectName(),
						rule.getUserInfo());
				MboRemote tmpTransaction = tmpTransactions.getMboForUniqueId(transaction.getUniqueIDValue());
				// Linking the fresh record to its fresh owner lets the attribute be resolved
				// through the owner.
				tmpTransaction.getThisMboSet().setOwner(tmpOwnerTransaction);

				amount = tmpTransaction.getFloat(rule.getAttributeName());
				// Both temporary sets are closed once the amount has been read.
				tmpTransactions.close();
				tmpOwnerTransactions.close();
			}

			return amount;
		}
	}

	/**
	 * Listener invoked on Insert
	 */
	private class InsertEventListener extends BudgetEventListener {

		public InsertEventListener(String objectName, List<BudgetRuleRemote> rules) throws RemoteException, MXException {
			super(objectName, rules);
		}

		@Override
		public void postCommitEventAction(EventMessage em) throws MXException {
			Mbo mbo = (Mbo) em.getEventObject();
			// The rules and the budget set are shared, so events run one at a time.
			synchronized (eventLock) {
			try {

				for (BudgetRuleRemote rule : rules) {
					// A rule whose condition is false for the record is skipped, and no flag is
					// written for it.
					if (!mbo.evaluateCondition(rule.getString("CONDITION"))) {
						continue;
					}

					Date transDate = getTransactionDate(mbo, rule);
					if (transDate == null) {
						continue;
					}

					// The budget set is shared across events, so the where clause and QBE from the
					// previous event are cleared first.
					budgets.reset();
					budgets.resetQbe();
					// Selects budgets with an approved status whose year equals the transaction's
					// year, or whose financial period contains the transaction date.
					SqlFormat transDateFormat = new SqlFormat(
							"status IN ("
									+ translator.toExternalList("BUDGET_STATUS", "APPR")
									+ ") AND (year = :1 or "
									+ "(financialperiod is not null AND "
									+ "exists (SELECT * FROM financialperiods WHERE financialperiod = budget.financialperiod AND :2 between periodstart and periodend)))");

					Calendar cal = Calendar.getInstance();
					cal.setTime(transDate);
					// The calendar year of the transaction date binds :1, and the full date binds
					// :2.
					transDateFormat.setInt(1, cal.get(Calendar.YEAR));
					transDateFormat.setDate(2, transDate);
					budgets.setWhere(transDateFormat.format());
					for (BudgetRemote budget = (BudgetRemote) budgets.moveFirst(); budget != null; budget = (BudgetRemote) budgets
							.moveNext()) {
						BudgetLineSetRemote budgetLines = budget.getLines();
						// The rule's set is given this budget as owner before the budget code is
						// worked out, so the code is computed against this budget.
						rule.getThisMboSet().setOwner(budget);
						String budgetCode = rule.getBudgetCodeForTransaction(mbo);

						// FIXME: see if we can get already budget line from
						// rule
						if (budgetCode == null) {
							continue;
						}

						// Only the first line with that budget code is changed. A budget with no
						// such line is skipped, and no flag is written for it.
						budgetLines.setQbe("BUDGETCODE", "=" + budgetCode);
						BudgetLineRemote budgetLine = (BudgetLineRemote) budgetLines.getMbo(0);
						if (budgetLine == null) {
							budgetLines.close();
							continue;
						}

						Float amount = getAmountForTransaction(mbo, rule);
						// With an operator other than ADDITION or SUBSTRACTION the line is left
						// unchanged, but a flag is still added.
						if (rule.getOperator() == BudgetRuleRemote.Operator.ADDITION) {
							budgetLine.addAmount(rule.getType(), amount);
						}
						// SUBSTRACTION
						else if (rule.getOperator() == BudgetRuleRemote.Operator.SUBSTRACTION) {
							budgetLine.substractAmount(rule.getType(), amount);
						}

						// The flag holds the record, the line, the rule, the rowstamp and the
						// amount. The update and delete listeners use it later to adjust or
						// reverse this change.
						addFlag(budget, mbo, budgetLine, rule, amount);
					}
					// One save per rule writes the changed lines and new flags of every budget
					// matched for that rule.
					budgets.save();
				}
			} catch (RemoteException e) {
				// Only RemoteException is caught here, and it is just printed. An MXException
				// propagates out of the handler.
				e.printStackTrace();
			}
			}
		}

		/**
		 * Adds a row under the budget's FLAGS relationship. The row is written by the budgets.save
		 * call in the insert handler.
		 */
		private void addFlag(BudgetRemote budget, Mbo transaction, MboRemote budgetLine, BudgetRuleRemote rule,
				float amount) throws RemoteException, MXException {
			MboSetRemote flagsSet = budget.getMboSet("FLAGS");
			BudgetFlag flag = (BudgetFlag) flagsSet.add();

			flag.setValue("TRANSACTIONID", transaction.getUniqueIDValue());
			flag.setValue("BUDGETLINEID", budgetLine.getUniqueIDValue());
			flag.setValue("BUDGETRULEID", rule.getUniqueIDValue());
			flag.setValue("TRANSACTIONOBJECT", rule.getObjectName());

			// set rowstamp (platform 2 stores it in SQL Server form)
			if (BudgetService.this.getMXServer().getDBPlatform() == 2) {
				String rs = transaction.getRowStamp();
				// The text rowstamp is packed into an int before it is stored.
				flag.setValue("TRANSACTIONROWSTAMP", sqlServerTimeStampToInt(rs));
			} else {
				flag.setValue("TRANSACTIONROWSTAMP", transaction.getRowStamp());
			}

			flag.setValue("TRANSACTIONAMOUNT", amount);
		}
	}

	/**
	 * Listener invoked on Update
	 */
	private class UpdateEventListener extends BudgetEventListener {
		public UpdateEventListener(String objectName, List<BudgetRuleRemote> rules) throws RemoteException, MXException {
			super(objectName, rules);
		}

		@Override
		public void postCommitEventAction(EventMessage em) throws MXException {
			Mbo mbo = (Mbo) em.getEventObject();
			// The rules and the budget set are shared, so events run one at a time.
			synchronized (eventLock) {
			try {

				for (BudgetRuleRemote rule : rules) {
					// The date check comes before the condition, so a record with no date is
					// skipped in both branches.
					Date transDate = getTransactionDate(mbo, rule);
					if (transDate == null) {
						continue;
					}

					if (mbo.evaluateCondition(rule.getString("CONDITION"))) {
						// Condition is true: update the amount of the already
						// flagged transaction by the change since last time
						budgets.reset();
						budgets.resetQbe();
						// The QBE filters through the flags relationship of the budget.
						budgets.setQbe("flags.transactionobject", "=" + objectName);
						budgets.setQbe("flags.transactionid", "=" + mbo.getUniqueIDValue());

						SqlFormat transDateFormat = new SqlFormat(
								"status IN ("
										+ translator.toExternalList("BUDGET_STATUS", "APPR")
										+ ") AND (year = :1 or "
										+ "(financialperiod is not null AND "
										+ "exists (SELECT * FROM financialperiods WHERE financialperiod = budget.financialperiod AND :2 between periodstart and periodend)))");

						Calendar cal = Calendar.getInstance();
						cal.setTime(transDate);
						transDateFormat.setInt(1, cal.get(Calendar.YEAR));
						transDateFormat.setDate(2, transDate);
						budgets.setWhere(transDateFormat.format());
						for (BudgetRemote budget = (BudgetRemote) budgets.moveFirst(); budget != null; budget = (BudgetRemote) budgets
								.moveNext()) {
							BudgetLineSetRemote budgetLines = budget.getLines();
							rule.getThisMboSet().setOwner(budget);
							String budgetCode = rule.getBudgetCodeForTransaction(mbo);

							// The line is again found by budget code, not by the line id stored in
							// the flag.
							budgetLines.setQbe("BUDGETCODE", "=" + budgetCode);
							BudgetLineRemote budgetLine = (BudgetLineRemote) budgetLines.getMbo(0);
							if (budgetLine == null) {
								budgetLines.close();
								continue;
							}

							BudgetFlagSetRemote flags = (BudgetFlagSetRemote) budget.getMboSet("FLAGS");
							flags.setQbe("transactionobject", "=" + objectName);
							flags.setQbe("transactionid", "=" + mbo.getUniqueIDValue());
							flags.setQbe("budgetruleid", "=" + rule.getUniqueIDValue());
							BudgetFlagRemote flag = (BudgetFlagRemote) flags.getMbo(0);
							// With no flag for this record, rule and budget, nothing is changed,
							// so updates never create flags. Only the insert listener does.
							if (flag == null) {
								flags.close();
								continue;
							}

							Float amount = getAmountForTransaction(mbo, rule);
							float previousAmount = flag.getTransactionAmount();
							// The flag stored 100 and the record now gives 130, so the line moves
							// by 30 in the rule's direction.
							float delta = amount - previousAmount;
							if (rule.getOperator() == BudgetRuleRemote.Operator.ADDITION) {
								budgetLine.addAmount(rule.getType(), delta);
							}
							// SUBSTRACTION
							else if (rule.getOperator() == BudgetRuleRemote.Operator.SUBSTRACTION) {
								// A negative delta passed to substractAmount puts amount back. If
								// the amount drops from 130 to 100, the delta of -30 restores 30.
								budgetLine.substractAmount(rule.getType(), delta);
							}
							// Passes the delta and the record's current rowstamp to the flag.
							flag.updateFlag(delta, mbo.getRowStamp());
						}

					}
					// Condition is now false: the record either never
					// satisfied it (nothing to do) or did before, so for each
					// budget having matching flags for this rule we undo the
					// amount and delete the flag
					else {
						budgets.reset();
						budgets.resetQbe();
						// Here the rule id is also part of the filter, and there is no date
						// clause, so the reversal applies whatever budget period the flag sits in.
						budgets.setQbe("flags.transactionobject", "=" + objectName);
						budgets.setQbe("flags.transactionid", "=" + mbo.getUniqueIDValue());
						budgets.setQbe("flags.budgetruleid", "=" + rule.getUniqueIDValue());

						for (BudgetRemote budget = (BudgetRemote) budgets.moveFirst(); budget != null; budget = (BudgetRemote) budgets
								.moveNext()) {
							BudgetFlagSetRemote flags = (BudgetFlagSetRemote) budget.getMboSet("FLAGS");
							flags.setQbe("transactionobject", "=" + objectName);
							flags.setQbe("transactionid", "=" + mbo.getUniqueIDValue());
							flags.setQbe("budgetruleid", "=" + rule.getUniqueIDValue());

							BudgetFlagRemote flag = (BudgetFlagRemote) flags.getMbo(0);
							BudgetLineSetRemote budgetLines = budget.getLines();

							// The line is found by the id stored in the flag, so the reversal hits
							// the line that was first changed, even if the budget code would now
							// resolve differently.
							BudgetLineRemote line = (BudgetLineRemote) budgetLines.getMboForUniqueId(flag
									.getBudgetLineId());

							// The stored amount is reversed in the opposite direction to the
							// rule's operator, and then the flag row is deleted.
							if (rule.getOperator() == BudgetRuleRemote.Operator.ADDITION) {
								line.substractAmount(rule.getType(), flag.getTransactionAmount());
							}
							// SUBSTRACTION
							else if (rule.getOperator() == BudgetRuleRemote.Operator.SUBSTRACTION) {
								line.addAmount(rule.getType(), flag.getTransactionAmount());
							}
							flag.delete();

						}
					}
					// Saved once per rule, whichever branch ran, including rules whose date was
					// found but whose budgets matched nothing.
					budgets.save();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			}
		}
	}

	/**
	 * Listener invoked on Delete
	 */
	private class DeleteEventListener extends BudgetEventListener {

		public DeleteEventListener(String objectName, List<BudgetRuleRemote> rules) throws RemoteException, MXException {
			super(objectName, rules);
		}

		@Override
		public void postCommitEventAction(EventMessage em) throws MXException {
			Mbo mbo = (Mbo) em.getEventObject();
			// The rules and the budget set are shared, so events run one at a time.
			synchronized (eventLock) {
			try {
				// for each budget having flags for the deleted transaction,
				// undo the amount and delete the flag
				budgets.reset();
				budgets.resetQbe();
				budgets.setQbe("flags.transactionobject", "=" + objectName);
				budgets.setQbe("flags.transactionid", "=" + mbo.getUniqueIDValue());

				for (BudgetRemote budget = (BudgetRemote) budgets.moveFirst(); budget != null; budget = (BudgetRemote) budgets
						.moveNext()) {
					BudgetFlagSetRemote flags = (BudgetFlagSetRemote) budget.getMboSet("FLAGS");
					flags.setQbe("transactionobject", "=" + objectName);
					flags.setQbe("transactionid", "=" + mbo.getUniqueIDValue());
					// Every matching flag in each budget is reversed.
					BudgetLineSetRemote budgetLines = budget.getLines();
					for (BudgetFlagRemote flag = (BudgetFlagRemote) flags.moveFirst(); flag != null; flag = (BudgetFlagRemote) flags
							.moveNext()) {
						BudgetLineRemote line = (BudgetLineRemote) budgetLines.getMboForUniqueId(flag.getBudgetLineId());

						// The flag's rule id is matched against this listener's rules to learn the
						// operator. If no rule matches, the line is left as it is, but the flag is
						// still deleted.
						for (BudgetRuleRemote rule : rules) {
							if (rule.getUniqueIDValue() == flag.getRuleId()) {
								// undo the amount added by the rule
								if (rule.getOperator() == BudgetRuleRemote.Operator.ADDITION) {
									line.substractAmount(rule.getType(), flag.getTransactionAmount());
								}
								// SUBSTRACTION
								else if (rule.getOperator() == BudgetRuleRemote.Operator.SUBSTRACTION) {
									line.addAmount(rule.getType(), flag.getTransactionAmount());
								}
								break;
							}
						}
						flag.delete();
					}
				}
				// One save writes the reversed lines and the flag deletions of all the budgets.
				budgets.save();

			} catch (RemoteException e) {
				e.printStackTrace();
			}
			}
		}
	}

	// lifecycle

	@Override
	public void init() {
		// Listeners are registered after the base service has started. A failure is only printed,
		// and the service keeps running without listeners.
		super.init();
		try {
			registerListeners();
		} catch (MXException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		try {
			// Removes this service's topic registrations after the base teardown. An MXException
			// is logged under the budget logger.
			unregisterListeners();
		} catch (MXException e) {
			MXException mxe = new MXApplicationException("system", "EventListenerDestroy");
			this.getLogger().error(mxe, e);
		}
	}

	@Override
	public boolean isSingletonService() {
		// Runs as a singleton service, so only one set of registrations exists.
		return true;
	}

	private MXLogger getLogger() {
		if (logger == null) {
			logger = MXLoggerFactory.getLogger("maximo.application.BUDGET");
		}
		return logger;
	}

	@Override
	public void restart() throws RemoteException {
		super.restart();
		try {
			// Unregisters before registering again, so no topic ends up with duplicate listeners
			// and the listeners pick up the current rules.
			unregisterListeners();
			registerListeners();
		} catch (MXException e) {
			MXException mxe = new MXApplicationException("system", "EventListenerRestart");
			this.getLogger().error(mxe, e);
		}
	}

	/**
	 * Strips one leading [ and one trailing ], then folds each whitespace-separated number into
	 * the result one byte at a time. For "[0 0 1 2]" the result goes 0, 0, 1, then 1<<8 + 2 = 258.
	 */
	private static int sqlServerTimeStampToInt(String sqlServertimeStamp) {
		// packs the whitespace-separated byte values into an int

		if (sqlServertimeStamp.startsWith("[")) {
			sqlServertimeStamp = sqlServertimeStamp.substring(1);
		}
		if (sqlServertimeStamp.endsWith("]")) {
			sqlServertimeStamp = sqlServertimeStamp.substring(0, sqlServertimeStamp.length() - 1);
		}

		StringTokenizer st = new StringTokenizer(sqlServertimeStamp);
		int res = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int val = Integer.parseInt(token);
			res <<= 8;
			// The mask keeps only the low 8 bits, so a token of -1 adds 255. With more than four
			// tokens, the earlier bytes are shifted out of the 32-bit int.
			res += (val & 0xff);
		}
		return res;
	}
}
