package ilog.odm.studio.views.transferable.converter;

import ilog.odm.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * This abstract classes provides support for HTML conversion of
 * tables based on a template.
 * 
 */
public abstract class IloAbstractTableHtmlConverter<T> extends IloAbstractTableConverter<T> {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * Boolean.getBoolean is true only when the system property "converter.html.indent" equals
     * "true", ignoring case. This value is only the default for each new instance; setBeautifyHtml
     * overrides it.
     */
    private static final boolean BEAUTIFY_HTML = Boolean.getBoolean("converter.html.indent");

    protected final IloTemplateConverter _tTemplate;
    protected final String _tStyle;
    
    private boolean _beautifyHtml = BEAUTIFY_HTML;

    // Stores the resulting HTML.
    protected IloAbstractTableConverter.Buffer _buffer;

    //-----------------------------------------------------------------------
    public IloAbstractTableHtmlConverter(final InputStream templateText,
            final InputStream cssText) {
        super();
        _tTemplate = new IloTemplateConverter(templateText);
        try {
            // The IOException is wrapped so the final field can be set here. A stream that cannot
            // be read aborts construction.
            _tStyle = FileUtils.readIntoString(cssText);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    //-----------------------------------------------------------------------
    // configuration methods
    /**
     * Specifies whether the content must be beautyfied for human reading
     * (indent + CRLF).
     * @param beautifyHtml <code>true<code> to beautify the content.
     */
    public void setBeautifyHtml(final boolean beautifyHtml) {
        this._beautifyHtml = beautifyHtml;
    }

    //-----------------------------------------------------------------------
    /**
     * Tells whether beautyfication of the content for human reading
     * is activated.
     * @return <code>true<code> if beautyfication is activated.
     */
    public boolean isBeautifyHtml() {
        return _beautifyHtml;
    }

    //-----------------------------------------------------------------------
    // DnD exportation method(s)
    /**
     * Converts the specified table to an HTML string.
     * @param table the table to be converted.
     * @return the converted table.
     */
    public final synchronized String convert(final T table) {
        // Both convert methods are synchronized because _buffer is instance state that is swapped
        // out during a conversion.
        return convert(table, false);
    }

    //-----------------------------------------------------------------------
    /**
     * Converts the specified table to an HTML string.
     * @param table the table to be converted.
     * @param precalculate <code>true</code> to avoid runtime resizes during the
     * generation by doubling the work.
     * @return the converted table.
     */
    public final synchronized String convert(final T table, final boolean precalculate) {
        // Try to size the buffer to avoid the expansion during the process.
        _buffer = new NullBuffer();
        // Without precalculation the NullBuffer length is 0, so the RealBuffer starts empty and
        // grows as needed. With precalculation, fillBody runs twice and must write the same text
        // both times.
        if (precalculate) {
            convertImpl(table);
        }
        // Build the real thing.
        _buffer = new RealBuffer(_buffer.length());
        convertImpl(table);
        final String bufferAsString = _buffer.toString();
        // Clearing the field drops the reference to the built text between calls.
        _buffer = null;
        return bufferAsString;
    }

    //-----------------------------------------------------------------------
    // DnD exportation method(s)
    private void convertImpl(final T table) {
        // The template alternates literal chunks and placeholders. "STYLE" receives the CSS and
        // "BODY" receives the table. Any other placeholder name writes nothing.
        final int c = _tTemplate.chunkCount();
        for (int i = 0; i < c; i++) {
            final String chunk = _tTemplate.chunkAt(i);
            if (_tTemplate.isPlaceholderChunk(i)) {
                if ("STYLE".equals(chunk)) {
                    _buffer.append(_tStyle);
                } else if ("BODY".equals(chunk)) {
                    fillBody(table);
                }
            } else {
                _buffer.append(chunk);
            }
        }
    }

    //-----------------------------------------------------------------------
    protected abstract void fillBody(T table);

    //-----------------------------------------------------------------------
    
    protected void indent(final int count) {
        // Without beautification no spaces or newlines are written, and the whole HTML ends up on
        // one line.
        if (isBeautifyHtml()) {
            for (int i = 0; i < count; i++) {
                _buffer.append(" ");
            }
        }
    }

    //-----------------------------------------------------------------------

    protected void newLine() {
        if (isBeautifyHtml()) {
            _buffer.append('\n');
        }
    }

    //-----------------------------------------------------------------------

}
