package psdi.app.bim.parser.cobie;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.app.bim.loader.ProgressLogger;

/**
 * Reads a classification table, a text file of tab-separated lines "number, title[, definition]".
 * The first line names the table (the root classification); each classification after it goes
 * under the nearest classification read before whose number is its parent's (parentNumber), else
 * under the root. Lines that are empty or start with '#' are skipped; a line without a title is an
 * error that the logger counts.
 */
public abstract class ClassificationParser<T extends ClassificationNode<T>>
{
	private final ProgressLogger<BIMClassification> _logger;
	private final String _fileName;
	private T _root;

	protected ClassificationParser(ProgressLogger<BIMClassification> logger, String fileName)
	{
		_logger = logger;
		_fileName = fileName;
	}

	protected abstract T create(String number, String title, String definition);

	/** The number of the parent classification, null for a top one. */
	protected abstract String parentNumber(String number);

	public void execute()
	{
		Map<String, T> byNumber = new LinkedHashMap<String, T>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(_fileName), StandardCharsets.UTF_8)))
		{
			int lineNo = 0;
			for (String line; (line = in.readLine()) != null;)
			{
				lineNo++;
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				String[] cols = line.split("\t");
				if (cols.length < 2 || cols[1].trim().isEmpty())
				{
					_logger.exception(new IllegalArgumentException(_fileName + ":" + lineNo + ": no title"));
					continue;
				}
				T node = create(cols[0].trim(), cols[1].trim(), cols.length > 2 ? cols[2].trim() : "");
				if (_root == null)
				{
					_root = node;
					continue;
				}
				T parent = null;
				for (String p = parentNumber(node.getName()); p != null && parent == null; p = parentNumber(p))
					parent = byNumber.get(p);
				(parent == null ? _root : parent).addChild(node);
				byNumber.put(node.getName(), node);
			}
		}
		catch (Exception e)
		{
			_logger.exception(e);
		}
		if (_root == null && _logger.getErrorCount() == 0)
			_logger.exception(new IllegalArgumentException(_fileName + ": no classification"));
	}

	public T getRootClass()
	{
		return _root;
	}
}
