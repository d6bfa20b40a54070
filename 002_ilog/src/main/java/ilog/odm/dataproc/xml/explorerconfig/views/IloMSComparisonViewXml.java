package ilog.odm.dataproc.xml.explorerconfig.views;

import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.viewconfig.IloMSComparisonColumnDescription;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Model element class for the msComparisonView element of the viewConfig xml.
 */
public class IloMSComparisonViewXml extends IloXmlModelElement {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = -7223102266483778931L;

	/**
	 * Model of column description element.
	 */
	private class XmlColumnDesc implements IloMSComparisonColumnDescription {

		/**
		 * Every getter reads this element again on each call; nothing is cached.
		 */
		private final Element _columnNode;

		private XmlColumnDesc(final Element columnNode) {
			_columnNode = columnNode;
		}

		/**
		 * The name of the column's first child element gives the type. A column with no child
		 * element makes get(0) throw.
		 */
		public IloMSComparisonColumnDescription.ColumnType getType() {
			String typeName = ((Element) (_columnNode.elements().get(0))).getName();
			return IloMSComparisonColumnDescription.ColumnType.getByName(typeName);
		}

		public String getDisplayName() {
			return _columnNode.attributeValue("display");
		}

		public String getValueFormat() {
			return _columnNode.attributeValue("valueFormat");
		}

		public String getDisplayFlavour() {
			return _columnNode.attributeValue("showAs");
		}

		public String getId() {
			// The "id" attribute wins over "columnId". The result is null when neither is present.
			Element dataDesc = (Element) _columnNode.elements().get(0);
			String id = dataDesc.attributeValue("id");
			if (id == null) {
				id = dataDesc.attributeValue("columnId");
			}
			return id;
		}

		public String getTableId() {
			Element dataDesc = (Element) _columnNode.elements().get(0);
			return dataDesc.attributeValue("tableId");
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("[ColumnDesc: ");
			sb.append("type=").append(getType()).append("; ");
			sb.append("id=").append(getId()).append("; ");
			sb.append("tableId=").append(getTableId()).append("; ");
			sb.append("displayName=").append(getDisplayName()).append("; ");
			sb.append("valueFormat=").append(getValueFormat()).append("; ");
			sb.append("displayFlavour=").append(getDisplayFlavour());
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * Construct a new model element for the specified tag name.
	 * <p>
	 * This constructor is intended for the IloXmlFactory to create a new model element.
	 * 
	 * @param qname the tag name
	 */
	public IloMSComparisonViewXml(final QName qname) {
		super(qname);
	}

	/**
	 * @return The number of column descriptions in the view.
	 */
	public int countColumns() {
		// This counts column elements anywhere in the document, not just direct children.
		return selectNodes("//column").size();
	}

	/**
	 * Return the column description for the corresponding column.
	 * 
	 * @param i The column index, starting with zero.
	 * @return The column description of the corresponding column.
	 */
	public IloMSComparisonColumnDescription getColumnDescAt(final int i) {
		// XPath positions start at 1, so index 0 selects //column[1].
		return new XmlColumnDesc((Element) selectSingleNode("//column[" + (i + 1) + "]"));
	}
}
