/*
 * Sorts the rows of a tabular source by a list of columns and returns a mapping between sorted
 * positions and source row indexes. Each public constructor wraps its source in a private
 * SortableModel that reports a row count and a Comparable per cell. sortModel sorts Row holders
 * with a multi-column comparator and wraps the result in ListIndexMapping. That mapping builds its
 * inverse lazily and can derive new mappings when source rows are removed or inserted.
 */
package ilog.odm.studio.util;

import com.ibm.icu.text.CollationKey;
import com.ibm.icu.text.Collator;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.viewconfig.IloRowIndexedMapping;
import ilog.odm.viewconfig.ranges.IloRangeDescription;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Helper to sort a model.
 * 
 */
public class IloTableSorter
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final SortableModel _model;
	/**
	 * Parallel to _sense: _sense[i] gives the direction for column _columnsOrder[i], so _sense
	 * needs at least as many entries.
	 */
	private final int[] _columnsOrder;
	private final IloSortableTable.SortingOrder[] _sense;

	/**
	 * One shared ICU collator for the default locale, used to build collation keys for string
	 * cells.
	 */
	private static final Collator STRING_COMPARATOR = Collator.getInstance();

	private IloTableSorter(SortableModel model, int[] columnsOrder,
			IloSortableTable.SortingOrder[] sense)
	{
		_model = model;
		_columnsOrder = columnsOrder;
		_sense = sense;
	}

	public IloTableSorter(final IloRangeDescription model,
			final IloTableContainer provider, int[] columnsOrder,
			IloSortableTable.SortingOrder[] sense)
	{
		this(wrapModel(model, provider), columnsOrder, sense);
	}

	private static SortableModel wrapModel(final IloRangeDescription model,
			final IloTableContainer provider)
	{
		return new SortableModel()
		{
			public int getEntryCount()
			{
				return model.getValueCount(provider);
			}

			public Comparable getValueAt(int index, int column)
			{
				Serializable value =
						model.getDisplayItem(provider, index, column);
				return getComparable(value);
			}
		};
	}

	public IloTableSorter(TableModel model, int[] columnsOrder, IloSortableTable.SortingOrder[] sense)
	{
		this(wrapModel(model), columnsOrder, sense);
	}

	public IloTableSorter(IloOrderedTable model, int[] columnsOrder,
			IloSortableTable.SortingOrder[] sense)
	{
		this(wrapModel(model), columnsOrder, sense);
	}

	/**
	 * Lowercases strings so string sorting ignores case; other non-Comparable values are compared
	 * through their lowercased toString; Comparables and null are returned unchanged.
	 */
	private static Comparable getComparable(Object e)
	{
		String toCompare;
		if (e instanceof String)
		{
			toCompare = (String) e;
		}
		else if (e instanceof Comparable || e == null)
		{
			return (Comparable) e;
		}
		else
		{
			toCompare = (e).toString();
		}
		return toCompare.toLowerCase();
	}

	private static SortableModel wrapModel(final IloOrderedTable model)
	{
		return new SortableModel()
		{
			public int getEntryCount()
			{
				return model.getRows().size();
			}

			public Comparable getValueAt(int index, int column)
			{
				return getComparable(model.getOrderedRows().get(index).getValue(
						column));
			}
		};
	}

	private static SortableModel wrapModel(final TableModel model)
	{
		return new SortableModel()
		{
			public int getEntryCount()
			{
				return model.getRowCount();
			}

			public Comparable getValueAt(int index, int column)
			{
				return getComparable(model.getValueAt(index, column));
			}
		};
	}

	/**
	 * Returns an indexed remapping of the source model.
	 * 
	 * @return the remapping
	 */
	@SuppressWarnings("unchecked")
	public IloRowIndexedMapping sortModel()
	{
		int rowCount = _model.getEntryCount();
		final Row[] rows = new Row[rowCount];
		for (int i = 0; i < rowCount; i++)
		{
			rows[i] = new Row(i);
		}

		// Created per sort call so each distinct string gets its collation key once, however many
		// comparisons it takes part in.
		final Map<String, CollationKey> keysCache =
				new HashMap<String, CollationKey>();
		Arrays.sort(rows, new Comparator<Row>()
		{
			/**
			 * Compares its two rows for order. Returns a negative integer, zero,
			 * or a positive integer as the first argument is less than, equal
			 * to, or greater than the second.
			 * 
			 * @return a negative integer, zero, or a positive integer as the
			 *         first argument is less than, equal to, or greater than the
			 *         second.
			 */
			public int compare(final Row row1, final Row row2)
			{
				// Columns are tried in order and the first non-zero result decides; rows equal on
				// every column return 0, and since Arrays.sort on objects is stable they keep
				// source order.
				for (int i = 0; i < _columnsOrder.length; i++)
				{
					Comparable v1 = _model.getValueAt(row1.indexInSourceModel,
							_columnsOrder[i]);
					Comparable v2 = _model.getValueAt(row2.indexInSourceModel,
							_columnsOrder[i]);
					// Two nulls fall through to the next column; a null against a non-null returns
					// the sign itself, so with a positive sign nulls sort after values.
					if (v1 == null)
					{
						if (v2 != null)
							return _sense[i].getSign();
					}
					else if (v2 == null)
					{
						return -_sense[i].getSign();
					}
					else
					{
						int ret = 0;
						if (v1 instanceof String && v2 instanceof String)
						{
							CollationKey key1 =
									getCollationKey((String) v1, keysCache);
							CollationKey key2 =
									getCollationKey((String) v2, keysCache);
							ret = key1.compareTo(key2);
						}
						else
						{
							ret = v1.compareTo(v2);
						}
						// Multiplying by the sign flips the result for the opposite direction.
						ret *= _sense[i].getSign();
						if (ret != 0)
						{
							return ret;
						}
					}
				}
				return 0;
			}

			private CollationKey getCollationKey(String source,
					Map<String, CollationKey> collationKeysCache)
			{
				CollationKey key;
				if (collationKeysCache.containsKey(source))
				{
					key = collationKeysCache.get(source);
				}
				else
				{
					key = STRING_COMPARATOR.getCollationKey(source);
					collationKeysCache.put(source, key);
				}
				return key;
			}
		});
		// The sorted array becomes the mapping: position i shows source row
		// rows[i].indexInSourceModel.
		return new ListIndexMapping(rows);
	}

	static class Row
	{
		int indexInSourceModel;

		/**
		 * Constructor taking the index in the source model as an argument.
		 * 
		 * @param indexInSourceModel
		 */
		Row(final int indexInSourceModel)
		{
			super();
			this.indexInSourceModel = indexInSourceModel;
		}

		public String toString()
		{
			return ""+this.indexInSourceModel;
		}
	}

	static class ListIndexMapping implements IloRowIndexedMapping
	{
		private final Row[] _rows;
		private int[] _sourceIndexes;

		ListIndexMapping(final Row[] rows)
		{
			_rows = rows;
		}

		public int getRowCount()
		{
			return _rows.length;
		}

		/**
		 * Maps a source index to its sorted position; indexes past the end are returned unchanged.
		 */
		public int getRowIndex(int sourceRowIndex)
		{
			int[] sourceIndexes = getSourceIndexes();
			return sourceRowIndex < sourceIndexes.length
					? sourceIndexes[sourceRowIndex]
					: sourceRowIndex;
		}

		/**
		 * @return the inverse mapping of _rows
		 */
		private int[] getSourceIndexes()
		{
			// Built once on first use; sorted sources [2,0,1] give the inverse [1,2,0].
			if (_sourceIndexes == null)
			{
				_sourceIndexes = new int[_rows.length];
				for (int i = 0; i < _rows.length; i++)
				{
					_sourceIndexes[_rows[i].indexInSourceModel] = i;
				}
			}
			return _sourceIndexes;
		}

		public int getSourceRowCount()
		{
			return getRowCount();
		}

		public int getSourceRowIndex(int rowIndex)
		{
			return rowIndex < _rows.length && rowIndex >= 0
					? _rows[rowIndex].indexInSourceModel
					: rowIndex;
		}

		public IloRowIndexedMapping getNotMutableMapping()
		{
			return this;
		}

		/**
		 * Sorts the caller's array in place; the new length assumes each entry names a distinct
		 * existing source row.
		 */
		public IloRowIndexedMapping removeRowsInSource(int[] rows)
		{
			Arrays.sort(rows);
			Row[] newRows = new Row[_rows.length - rows.length];
			int j = 0;
			for (int i = 0; i < _rows.length; i++)
			{
				Row row = _rows[i];
				// Surviving rows keep their sorted order but are renumbered: removing source 1
				// from [2,0,1] gives [1,0].
				int newIndex = getNewIndex(rows, row.indexInSourceModel, true);
				if (newIndex >= 0)
				{
					newRows[j++] = new Row(newIndex);
				}
			}
			return new ListIndexMapping(newRows);
		}

		/**
		 * Expects removedRows ascending and counts entries below index: removals subtract that
		 * count or return -1 for a removed row; insertions add it, plus one when index equals an
		 * inserted index, so with inserted [1,3] index 1 becomes 2 and index 2 becomes 3.
		 */
		private int getNewIndex(int[] removedRows, int index,
				boolean isRemoved)
		{
			int sign = isRemoved ? -1 : 1;
			for (int i = 0; i < removedRows.length; i++)
			{
				if (index < removedRows[i])
				{
					return index + sign * i;
				}
				else if (index == removedRows[i])
				{
					if (isRemoved)
						return -1;
					else
						return index + i + 1;
				}
			}
			return index + sign * removedRows.length;
		}

		/**
		 * index[i] is the sorted position and indexInSource[i] the source index of each inserted
		 * row; each index[i] must be within the new length.
		 */
		public IloRowIndexedMapping addRows(int[] index, int[] indexInSource)
		{
			assert index.length == indexInSource.length;
			Row[] newRows = new Row[_rows.length + index.length];
			for (int i = 0; i < indexInSource.length; i++)
			{
				// Inserted rows are placed before indexInSource is sorted, because sorting it in
				// place breaks its pairing with index.
				newRows[index[i]] = new Row(indexInSource[i]);
			}
			Arrays.sort(indexInSource);
			int j = 0;
			for (int i = 0; i < _rows.length; i++)
			{
				Row row = _rows[i];
				int newIndex = getNewIndex(indexInSource, 
						row.indexInSourceModel, false);
				// Skips slots already taken by inserted rows, so existing rows fill the gaps in
				// their previous order.
				while (newRows[j] != null)
					j++;
				newRows[j++] = new Row(newIndex);
			}
			return new ListIndexMapping(newRows);
		}
	}

	/**
	 * Common view of every source: the row count and one comparable value per cell, as used by
	 * sortModel.
	 */
	private interface SortableModel
	{
		int getEntryCount();

		Comparable getValueAt(int rowIndex, int columnIndex);
	}
}
