/*
 * Declares an empty class with no fields or methods.
 */
package cz.pelraren.pexeso.core.client;

public class websocketListener {

}
