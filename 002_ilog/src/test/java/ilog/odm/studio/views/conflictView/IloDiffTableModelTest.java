package ilog.odm.studio.views.conflictView;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.odm.datasvc.IloConcurrentChangeConflictsSet;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloSampleRepository;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloCredential;

import java.io.Serializable;

import org.junit.jupiter.api.Test;

/** The conflict view's table of a scenario's concurrent changes. */
class IloDiffTableModelTest {

	@Test
	void theConflictViewListsARowChangedByTwoUsers() throws Exception {
		IloDataServiceImpl ann = IloSampleRepository.open("conflicts", ConcurrencyMode.CONCURRENT);
		ann.login(new IloCredential("ann", ""), false);
		IloScenario annScenario = IloSampleRepository.newScenario(ann, 2);
		IloDataServiceImpl bob = IloSampleRepository.open("conflicts", ConcurrencyMode.CONCURRENT);
		bob.login(new IloCredential("bob", ""), false);
		ilog.odm.datasvc.internal.IloScenario bobScenario = bob
				.getScenario(annScenario.getPersistentID());
		bobScenario.addLock(IloLockable.USE_LOCK);
		// both change the name of product 2; ann saves first
		IloScenario[] scenarios = { annScenario, bobScenario };
		String[] names = { "by ann", "by bob" };
		for (int i = 0; i < 2; i++) {
			scenarios[i].beginModifications();
			IloTable products = scenarios[i].getTable("input.Product");
			products.getRowAtKey(products.makeRowKey(new Serializable[] { 2 })).setStringValue("name", names[i]);
			scenarios[i].endModifications();
		}
		annScenario.save();
		bobScenario.updateFromRepository();

		IloConcurrentChangeConflictsSet conflicts = bobScenario.getConcurrentChangeConflicts();
		IloTable table = conflicts.getTables().iterator().next();
		IloDiffTableModel model = new IloDiffTableModel(bobScenario, IloOdmResourceProvider.getResourceProvider(),
				table.getTableSchema(), conflicts.getConflicts(table), null, null);
		assertEquals(1, model.getRowCount());
		assertEquals("(ann)", model.getValueAt(0, 0));
		// the user and time columns, then the product's columns: its id, and bob's name beside ann's
		assertEquals("2", model.getValueAt(0, 2));
		assertEquals("by bob (by ann)", model.getValueAt(0, 3));
		assertEquals("Product", model.getTableName());
		ann.dispose();
		bob.dispose();
	}
}
