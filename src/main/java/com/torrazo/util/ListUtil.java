package com.torrazo.util;

import java.util.List;

public class ListUtil{
	/**
	 * Null elements hash as 0. Seeding with the size keeps [] and [null] apart: 629 versus 23273.
	 */
	public int hashList(List list){
		HashCodeBuilder builder = new HashCodeBuilder();
		//adding the list size to provide better hash
		builder.append(list.size()); 
		
		//hash the content of the list
		for (Object obj : list){
			builder.append(obj);
		}	
		return builder.getHash();
	}
	
	/**
	 * Two null lists are equal; a null and a non-null list are not. Elements are compared in order
	 * using the first list's equals.
	 */
	public boolean equalLists(List l1, List l2){
		boolean rc = false; //assume false  
		//shallow equals for lists 
		if(l1 == null){
			if (l2 == null)
				//both null
				rc = true;
			else {
				//l1 is null but l2 is not
				rc = false;
			}
		}
		else if (l2 != null){
			//list1 is non null
			if (l1.size() == l2.size()){
				//lists are non null and of equal size 
				rc = true;
				for (int i=0; i < l1.size(); i++){
					Object o1 = l1.get(i);
					if(o1 != null){
						if(!o1.equals(l2.get(i))){
							//both not null but not equal
							rc = false;
							break;
						}
					}
					else if (l2.get(i) != null){
						//o1 is null but the other element is not
						rc = false;
						break;
					}
				}
			}
		}
		return rc;
	}
}
