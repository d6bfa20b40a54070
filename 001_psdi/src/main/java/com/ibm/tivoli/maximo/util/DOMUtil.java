/*
 * Small helpers for reading W3C DOM trees: finding child elements, reading the text of the first
 * descendant with a given tag, and reading attributes with defaults.
 */
package com.ibm.tivoli.maximo.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collection of DOM utilities to help with parsing.
 *
 */
public class DOMUtil {

	public static Element first(Node node){
		node=node.getFirstChild();
		// Text, comment and other non-element nodes are skipped; the result is null when the node
		// has no element child.
		for(;node!=null &&node.getNodeType()!=Node.ELEMENT_NODE;node=node.getNextSibling());
		return (Element)node;
	}
	public static String text(Element el){
		return el.getTextContent();
	}
	
	public static List<Element> elements(Element el){
		List<Element> els= new ArrayList<Element>();
		// Only direct children are collected, in document order; deeper descendants are not
		// included.
		if(el.hasChildNodes()){			
			NodeList nl=el.getChildNodes();
			for(int i=0; i<nl.getLength();i++){
				Node n=nl.item(i);
				if(n.getNodeType()==Node.ELEMENT_NODE){
					els.add((Element)n);
				}
			}
		}
		return els;
	}
	
	public static String elValue(Element table,String elname){
		return elValue(table,elname,null);
	}
	public static String elValue(Element table,String elname,String defValue){
		String val =null;
		// getElementsByTagName searches all descendants, not just direct children, so the first
		// match in document order wins, even a nested one.
		NodeList nl=table.getElementsByTagName(elname);
					
		
		if(nl.getLength()>0){
			val= text((Element)nl.item(0));
		}
		// defValue applies only when no element with that tag exists, because an existing
		// element's text content is not null.
		if(val==null){return defValue;}
		return val;
	}
	
	public static String attr(Element el, String attr){
		return attr(el,attr,null);
	}
	/**
	 * defValue replaces a null result from getAttribute, or an absent attribute when defValue is not null.
	 */
	public static String attr(Element el, String attr, String defValue){
		String val=el.getAttribute(attr);
		if(val==null || (defValue!=null && !el.hasAttribute(attr))){val=defValue;}
		return val;
	}
	/**
	 * Nodes that are not elements, such as text nodes, have no attributes here and yield null.
	 */
	public static String attr(Node item, String attr){
		if(item instanceof Element){
			return attr((Element)item, attr, null);
		}
		return null;
	}
}
