/*
 * getList returns the held ArrayList itself, or null when the reply has no list.
 */
package cn.j.lib.model;

import java.util.ArrayList;

/**
 * Reply of stylize/list. The list is mutable: the screen puts a "no style" entry first.
 */
public class StyleList {

    private ArrayList<StyleData> list;

    public ArrayList<StyleData> getList() {
        return list;
    }
}
