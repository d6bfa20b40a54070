/*
 * Replaces each placeholder matched by a regex with the value a TextResolver gives for the
 * placeholder's first capture group. doReplacements leaves a placeholder as written when the
 * resolver returns null. The factory methods supply the ${name}, ${any text}, {{any text}} and
 * :name syntaxes.
 */
package com.ibm.tivoli.maximo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides a hook to do text replacement, which can be used instead of multiple
 * replace methods to do text replacement for template based data.
 *
 */
public class TextReplacement {
	
	public static interface TextResolver {
		String resolve(String in);
	}
	
	protected Pattern pattern;
	protected TextResolver resolver;
	
	public TextReplacement(Pattern pat, TextResolver resolver){
		this.pattern=pat;
		this.resolver=resolver;
	}	
	
	public String doReplacements(String in){
		
		
		Matcher matcher=pattern.matcher(in);
		
		StringBuffer sb=new StringBuffer();
		String replace=null;
		while(matcher.find()){			
			
			replace=resolver.resolve(matcher.group(1));
			
			// Null keeps the original placeholder text; an empty answer removes the placeholder
			// instead.
			if(replace==null){
				replace=matcher.group(0);
			}
			// quoteReplacement stops $ and backslash in resolved values from being read as group
			// references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replace));
		}
		matcher.appendTail(sb);
		
		return sb.toString();
	}
	
	public static TextReplacement newDollarTextReplacement(TextResolver resolver){
		return new TextReplacement(Pattern.compile("\\$\\{([a-zA-Z0-9]+)\\}"),resolver);
	}
	
	public static TextReplacement newPrefixDollarTextReplacement(TextResolver resolver){
		return new TextReplacement(Pattern.compile("\\$\\{([^\\}]+)\\}"),resolver);
	}
	public static TextReplacement newMustacheTextReplacement(TextResolver resolver){
		return new TextReplacement(Pattern.compile("\\{\\{([^\\}]+)\\}\\}"),resolver);
	}
	public static TextReplacement newColonTextReplacement(TextResolver resolver){
		// Only lowercase letters are captured after the colon, so in :userName only user is
		// matched.
		return new TextReplacement(Pattern.compile(":([a-z]+)"),resolver);
	}
}
