/*
 * Response wrapper around one ArrayList of visibility option entries, filled by deserialization
 * and returned without copying.
 */
package cn.j.lib.model;

import java.util.ArrayList;

public final class VisibleOptionsList  {

    public ArrayList<VisibleOptionsData> getList() {
        return this.list;
    }

    public void setList(ArrayList<VisibleOptionsData> list) {
        this.list = list;
    }

    private ArrayList<VisibleOptionsData> list;
}
