package com.ralsavia.reader.adapter.item;

/**
 * One row of a list, holding the object it shows.
 */
public class ListItem<T> {

    public T item;
}
