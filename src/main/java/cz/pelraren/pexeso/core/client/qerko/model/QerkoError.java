/*
 * Error code and message pair, both strings, with no constructor.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

public class QerkoError {
    public String code;
    public String message;

}
