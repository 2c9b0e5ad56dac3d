package cz.pelraren.pexeso.core.print.display;

/**
 * Interface for all types of virtual or physical class for display data
 **/

public interface CustomDisplay {
    /**
     *
     * @param line1 text for first line
     * @param line2 second line
     */
    void show(String line1, String line2);

    /**
     * Show custom data by data object
     * @param type type of data
     * @param data data object
     */
    void showSmart(String type, Object data);

    /**
     * Show data which indicating to customers that can make order.
     */
    void showWelcome();



}
