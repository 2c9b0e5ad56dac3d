/*
 * Wraps a list of VydejEntity records in one Serializable object; the list starts empty, so
 * getList returns a usable list until setList replaces it, possibly with null.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity;

import cz.pelraren.pexeso.core.database.entity.trigema.VydejEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComunicationVydejEntity implements Serializable {
    private List<VydejEntity> list = new ArrayList<>();

    public List<VydejEntity> getList() {
        return list;
    }

    public void setList(List<VydejEntity> list) {
        this.list = list;
    }
}
