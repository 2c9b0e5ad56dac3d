/*
 * Empty final class with no fields, methods or behaviour.
 */
package cz.pelraren.pexeso.core;

public final class App_ComponentTreeDeps {
}
