/*
 * Callback through which a dialog reports which button was pressed, as a string.
 */
package client.com.obrinia;

public interface DialogFragmentInteractionListener {
    void onButtonPressed(String button);
}
