/*
 * Creates empty array-backed and linked lists, with the element type inferred at the call site.
 */
package com.dranovan.support.utils;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ListsUtils {

    public static final <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }
    
    public static final <E> LinkedList<E> newLinkedList(){
    	return new LinkedList<E>();
    }
}
