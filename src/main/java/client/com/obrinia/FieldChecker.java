/*
 * Returns true only when every given field holds non-whitespace text; called with no fields, it
 * returns true.
 */
package client.com.obrinia;

import android.widget.EditText;

public class FieldChecker {
    public static boolean checkBlankFields(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText.getText().toString().trim().length() == 0) {
                return false;
            }
        }
        return true;
    }
}
