/*
 * Minimal NodeList backed by an ArrayList, filled in insertion order through addNode.
 */
package com.ralsafen.framework.util;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XmlUtilsNodeList implements NodeList {
	private ArrayList list=new ArrayList();

	public int getLength() {
		return list.size();
	}
	public void addNode(Node item){
		list.add(item);
	}
	public Node item(int index) {
		// An index outside 0 to getLength()-1 throws from ArrayList.get.
		return (Node)list.get(index);
	}
}
