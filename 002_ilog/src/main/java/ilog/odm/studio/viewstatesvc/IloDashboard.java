package ilog.odm.studio.viewstatesvc;

import ilog.odm.studio.IloStudioApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A dashboard: a layout of the studio's views (the XML of the view state service), saved from the
 * studio and applied to it again, with the layout it was defined with.
 */
public class IloDashboard {
	private IloDashboardNode _dashboardNode;
	private IloStudioApplication _application;
	private IloViewStateService _viewStateService;
	private String _layout;
	private String _defaultLayout;
	private boolean _active;

	public IloDashboardNode getDashboardNode() {
		return _dashboardNode;
	}

	void setDashboardNode(IloDashboardNode node) {
		_dashboardNode = node;
	}

	public IloStudioApplication getApplication() {
		return _application;
	}

	public void setApplication(IloStudioApplication application) {
		_application = application;
	}

	public void setViewStateService(IloViewStateService service) {
		_viewStateService = service;
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	/** The layout the dashboard was defined with, the one it starts from. */
	public void setDefaultLayout(String layout) {
		_defaultLayout = layout;
		if (_layout == null) {
			_layout = layout;
		}
	}

	public String getDefaultLayout() {
		return _defaultLayout;
	}

	public void setLayout(String layout) {
		_layout = layout;
	}

	public String getLayout() {
		return _layout;
	}

	public String writeToString() {
		return _layout;
	}

	/** True when the layout differs from the one the dashboard was defined with. */
	public boolean canRestore() {
		return _defaultLayout != null && !_defaultLayout.equals(_layout);
	}

	/** Keeps the studio's current layout as the dashboard's. */
	public void saveLayout() {
		if (_viewStateService == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		_viewStateService.saveLayout(out);
		_layout = new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Gives the studio the dashboard's layout. */
	public void applyLayout() {
		if (_viewStateService != null && _layout != null && !_layout.isEmpty()) {
			_viewStateService.loadLayout(new ByteArrayInputStream(_layout.getBytes(StandardCharsets.UTF_8)),
					IloViewStateService.LayoutMode.ALL);
		}
	}

	public void exportLayout(OutputStream out) throws IOException {
		if (_layout != null) {
			out.write(_layout.getBytes(StandardCharsets.UTF_8));
		}
	}

	public void importLayout(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buffer.write(b, 0, n);
		}
		_layout = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The document of the XML text, or null when it doesn't parse. */
	public static Document stringToXml(String s) {
		if (s == null || s.isEmpty()) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(s)));
		} catch (Exception e) {
			return null;
		}
	}

	public static String xmlToString(Document document) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(document), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
