/*
 * Chains text resolvers, asking each in order and answering with the first non-blank result.
 */
package com.ibm.tivoli.maximo.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.tivoli.maximo.util.TextReplacement.TextResolver;

public class CompositeTextResolver implements TextResolver {

	
	List<TextResolver> resolvers=null;
	
	
	public CompositeTextResolver(TextResolver... resolvers){
		this.resolvers=new ArrayList<TextResolver>(Arrays.asList(resolvers));
	}
	
	public void add(TextResolver resolver){
		resolvers.add(resolver);
	}
	public String resolve(String in) {
		String val=null;
		for(TextResolver r: resolvers){
			val=r.resolve(in);
			// A blank but non-null answer does not stop the search; when none is non-blank the
			// last resolver's answer is returned, and only a final null becomes the empty string.
			if(val!=null&&val.trim().length()>0){
				break;//Exit on first non-blank value
			}
		}
		
		if(val==null){val="";}
		return val;
	}

}
