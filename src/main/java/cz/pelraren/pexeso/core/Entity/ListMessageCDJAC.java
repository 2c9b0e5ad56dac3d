/*
 * Wraps a list of MessageCDJAC in a Serializable holder. The list starts empty, and getList
 * returns it live for callers to add to.
 */
package cz.pelraren.pexeso.core.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListMessageCDJAC implements Serializable {
    private List<MessageCDJAC> list= new ArrayList<>();

    public List<MessageCDJAC> getList() {
        return list;
    }

    public void setList(List<MessageCDJAC> list) {
        this.list = list;
    }
}
