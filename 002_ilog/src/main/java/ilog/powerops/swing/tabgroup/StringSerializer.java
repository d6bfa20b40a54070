/*
 * Reads and writes a comma-separated text form in which values may hold nested parentheses. A
 * reader views the window from start to end of its buffer, and each read moves start forward.
 * nextParameter and nextElement cut at the next separator outside parentheses. stepIntoFunction
 * returns the name before '(' and narrows the window to the text up to the matching ')'. A writer,
 * made by the constructor without a string, marks start and end as -1 and appends through
 * writeParameters, so toString returns the whole buffer.
 */
package ilog.powerops.swing.tabgroup;

public class StringSerializer {
	StringBuffer buffer;
	
	int start;
	int end;
	
	TabGroupArea.ComponentSerializer serializer;
	TabGroupArea area;
	
	TabGroupArea.Version version;
	
	final static char PARAM_MARKER_START = '(';
	final static char PARAM_MARKER_END = ')';
	final static char PARAM_SEPARATOR = ',';
	
	protected StringSerializer(
			StringBuffer s,
			int start,
			int end,
			TabGroupArea.ComponentSerializer serializer,
			TabGroupArea area,
			TabGroupArea.Version version){
		// Each sub-serializer gets its own copy of the text, so it keeps the caller's indices but
		// is independent of the caller's buffer.
		this.buffer = new StringBuffer(s);
		this.start = start;
		this.end = end;
		this.serializer = serializer;
		this.area = area;
		this.version = version;
	}
	
	public StringSerializer(
			String s,
			TabGroupArea.ComponentSerializer serializer,
			TabGroupArea area,
			TabGroupArea.Version version)
	{
		buffer = new StringBuffer(s);
		start = 0;
		end = s.length();
		this.serializer = serializer;
		this.area = area;
		this.version = version;
	}
	
	public StringSerializer(
			TabGroupArea.ComponentSerializer serializer,
			TabGroupArea area,
			TabGroupArea.Version version)
	{
		buffer = new StringBuffer();
		// -1 marks a writer. toString then returns the whole buffer, and isEmpty reports true.
		start = -1;
		end = -1;
		this.serializer = serializer;
		this.area = area;
		this.version = version;
	}
	
	public boolean isEmpty(){
		return start >= end;
	}
	
	public boolean hasMoreElements(){
		return start < end;
	}
	
	protected StringSerializer nextElement(char delimiter){
		// Example: on "a(b,c),d" with delimiter ',', the comma inside the parentheses is skipped,
		// so "a(b,c)" is returned and start moves past index 6. A blank element is consumed but
		// reported as null.
		if(start < end){
			int next = getCharIndex(start, end, PARAM_MARKER_START, PARAM_MARKER_END, delimiter);
			next = next < 0 ? end : next;
			StringSerializer result = new StringSerializer(buffer, start, next < 0 ? end : next, serializer, area, version).trim();
			start = next < 0 ? end : next + 1;
			return result.isEmpty() ? null : result;
		} else {
			return null;
		}
	}
	
	protected String nextParameter(){
		if(start < end){
			int next = getCharIndex(start, end, PARAM_MARKER_START, PARAM_MARKER_END, PARAM_SEPARATOR);
			next = next < 0 ? end : next;
			// Values are trimmed. An empty segment, such as the middle of "x,,y", returns null but
			// still advances start.
			String result = buffer.substring(start, next).trim();
			start = next < 0 ? end : next + 1;
			return result.isEmpty() ? null : result;
		} else {
			return null;
		}
	}
	
	public String stepIntoFunction(){
		// Example: on "split(horizontal,0.5)" it returns "split", sets start to 6 and sets end to
		// 20, the index of the closing ')'. Without a '(', nothing is consumed and null is
		// returned. Without a matching ')', end stays where it was.
		if(start < end){
			int paramStart = getCharIndex(start, end, PARAM_MARKER_START);
			if(paramStart >= 0){
				String functionName = buffer.substring(start, paramStart).trim(); 
				start = paramStart + 1;
				int paramEnd = getMatchingEnd(start, end, PARAM_MARKER_START, PARAM_MARKER_END);
				if(paramEnd >= 0){
					end = paramEnd;
				}
				return functionName;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	
	public String nextToken(){
		// Stops before the first delimiter character without consuming it. A call positioned on a
		// delimiter therefore returns an empty string and leaves start unchanged.
		int next = start;
		char c;
		while(next < end) {
			c = buffer.charAt(next);
			switch(c){			
				case '(':
				case PARAM_SEPARATOR:
				case ')':
				case '[':
				case ']':
				case ' ':
				case '\n':
				case '\r': {
					String result = buffer.substring(start, next);
					start = next;
					return result;
				}
				default:{
					++next;
				}
			}
		}
		String result = buffer.substring(start, end);
		start = end;
		return result;
	}
	
	protected int getMatchingEnd(
			int start, 
			int end, 
			char startChar, 
			char endChar) {
		// Depth starts at 1 because the opening character has already been passed.
		int lock = 1;
		char c;
		while(start < end){
			c = buffer.charAt(start);
			if(c == startChar){
				++lock;
			} else if(c == endChar){
				if(--lock == 0){
					return start;
				}
			}
			++start;
		}
		return -1;
	}
	
	/**
	 * Narrows the window in place and returns this, so calls can be chained.
	 */
	public StringSerializer trim(){
		char c;
		while(start < end){
			c = buffer.charAt(start);
			if(!Character.isWhitespace(c)){
				break;
			}
			++start;
		}
		while(start < end){
			c = buffer.charAt(end - 1);
			if(!Character.isWhitespace(c)){
				break;
			}
			--end;
		}
		return this;
	}
	
	protected int getCharIndex(
			int start,
			int end,
			char startChar, 
			char endChar, 
			char charToFind) {
		char c;
		// Depth rises at the start character and falls at the end character. The target character
		// only counts at depth zero.
		int lock = 0;
		while(start < end){
			c = buffer.charAt(start);
			if(c == startChar){
				++lock;
			} else if(c == endChar){
				--lock;
			} else if(c == charToFind){
				if(lock == 0){
					return start;
				}
			}
			++start;
		}
		return -1;
	}
	
	protected int getCharIndex(
			int start,
			int end, 
			char charToFind) {
		char c;
		while(start < end){
			c = buffer.charAt(start);
			if(c == charToFind){
				return start;
			}
			++start;
		}
		return -1;
	}
	
	/**
	 * Values are appended unescaped, so a value holding a top-level comma or an unbalanced
	 * parenthesis reads back as more than one parameter.
	 */
	public void writeParameters(String ...params){
		for(int iParam = 0; iParam < params.length; ++iParam){
			if(iParam != 0) {
				buffer.append(PARAM_SEPARATOR);
			}
			buffer.append(params[iParam]);
		}
	}
	
	public void writeParameterSeparator(){
		buffer.append(PARAM_SEPARATOR);
	}
	
	public String toString(){
		return end < 0 ? buffer.toString() : (start < end ? buffer.substring(start, end) : "");
	}
}
