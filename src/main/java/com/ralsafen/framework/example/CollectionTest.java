/*
 * Prints the command-line arguments, then fills and prints a list held inside a raw HashMap, and
 * finally prints the map's keys.
 */
package com.ralsafen.framework.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class CollectionTest {
	 public static void main (String [] arg) {
		 for(int i = 0; i < arg.length; i++) {
			 System.out.println("Arg [" + i +"] = [" + arg[i] + "]");
		 }
		 HashMap map = new HashMap ();
		 map.put("aluno1", new ArrayList ());
		 map.put("aluno2", "teste2");
		 map.put("aluno3", "teste3");
		 map.put("aluno4", "teste4");
		 map.put("aluno5", "teste5");
		 System.out.println ("teste [" + map.get("aluno5"));
		 ArrayList list = (ArrayList) map.get("aluno1");

		 list.add("tetetet");
		 list.add("testeer");
		 list.add ("wewewer");
		 Iterator it = list.iterator();
		 while (it.hasNext()) {
			 Object obj = it.next();
			 System.out.println("List [" + obj + "]");
		 }

		 // HashMap gives no ordering guarantee, so the keys may print in any order.
		 it = map.keySet().iterator();
		 while(it.hasNext()) {
			 Object obj = it.next();
			 System.out.println("KeySet [" + obj + "]");
		 }
		 TreeSet set = new TreeSet ();
		 set.add("aluno1");
		 // Adding the same string twice leaves the TreeSet with a single element.
		 set.add("aluno1");

	 }

}
