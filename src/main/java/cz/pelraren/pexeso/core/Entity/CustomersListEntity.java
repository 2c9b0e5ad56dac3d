/*
 * entityList has no setter, so it stays null unless reflection fills it.
 */
package cz.pelraren.pexeso.core.Entity;

import java.util.List;

/**
 * Customers for the whisperer.
 */
public class CustomersListEntity {

    private List<CustomersEntity> entityList;

    public List<CustomersEntity> getEntityList() {
        return entityList;
    }
}
