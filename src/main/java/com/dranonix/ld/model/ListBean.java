package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list reply: the rows, the total row count and the total page count.
 */
public class ListBean<T> implements Serializable {
    private List<T> list;
    private int count;
    private int pages;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
