package ilog.odm.studio.views.transferable.converter;

import ilog.odm.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A template cut into chunks: literal text, and placeholders written <code>${NAME}</code> whose
 * chunk is the name.
 */
public class IloTemplateConverter {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)\\}");

	private final List<String> _chunks = new ArrayList<String>();
	private final List<Boolean> _placeholders = new ArrayList<Boolean>();

	public IloTemplateConverter(InputStream templateText) {
		String text;
		try {
			text = FileUtils.readIntoString(templateText);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Matcher m = PLACEHOLDER.matcher(text);
		int last = 0;
		while (m.find()) {
			add(text.substring(last, m.start()), false);
			add(m.group(1), true);
			last = m.end();
		}
		add(text.substring(last), false);
	}

	private void add(String chunk, boolean placeholder) {
		if (placeholder || chunk.length() > 0) {
			_chunks.add(chunk);
			_placeholders.add(placeholder);
		}
	}

	public int chunkCount() {
		return _chunks.size();
	}

	public String chunkAt(int index) {
		return _chunks.get(index);
	}

	public boolean isPlaceholderChunk(int index) {
		return _placeholders.get(index);
	}
}
