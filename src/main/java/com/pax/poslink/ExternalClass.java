package com.pax.poslink;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for external class
 */
public class ExternalClass {

    //Class type
    public enum CLASSTYPE {
        UART_CASIO_VR100,
        UART_CASIO_VR7000
    }

    private ClassLoader classLoader;
    private CLASSTYPE classType;

    /**
     * Shared by all callers, holding one loader per CLASSTYPE. It is a plain HashMap with no
     * synchronization.
     */
    static private Map<CLASSTYPE, ClassLoader> loaderCache = new HashMap<CLASSTYPE, ClassLoader>();

    /**
     * Constructor
     *
     * @param classLoader
     * @param classType
     */
    public ExternalClass(ClassLoader classLoader, CLASSTYPE classType) {
        this.classLoader = classLoader;
        this.classType = classType;
    }

    /**
     * Getter function for classLoader
     * @return
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Getter function for classType
     * @return
     */
    public CLASSTYPE getClassType() { return classType;}

    /**
     * Static API for adding the ExternalClass into cache
     * @param externalClass
     * @return
     */
    static public ClassLoader addExtClass(ExternalClass externalClass) {
        // Replaces any loader already registered for the same type. Returns the previous loader,
        // or null if there was none.
        return loaderCache.put(externalClass.getClassType(), externalClass.getClassLoader());
    }

    /**
     * Static API for getting the ExternalClass from cache
     * @param classType
     * @return
     */
    static public ClassLoader getExtClass(CLASSTYPE classType) {
        // Returns null when no loader is registered for the type.
        return loaderCache.get(classType);
    }

    /**
     * Static API for deleting the ExternalClass from cache
     * @param classType
     * @return
     */
    static public ClassLoader delExtClass(CLASSTYPE classType) {
        // Returns the removed loader, or null if none was registered.
        return loaderCache.remove(classType);
    }
}
