/*
 * Serializes to a single PrefixList attribute that holds whatever string the constructor receives.
 */
package cz.pelraren.pexeso.core.Entity.EET;

import org.simpleframework.xml.Attribute;

public class InclusiveNamespaces {
    @Attribute(name = "PrefixList")
    public String prefixList;

    public InclusiveNamespaces(String prefixList) {
        this.prefixList = prefixList;
    }
}
