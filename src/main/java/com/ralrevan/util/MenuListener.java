package com.ralrevan.util;

/**
 * Callback for menu selection. cmd is the text of the chosen entry.
 */
public interface MenuListener {
    /*In case of menu display
     */
    public void menuSelectedEvent(String cmd);


}
