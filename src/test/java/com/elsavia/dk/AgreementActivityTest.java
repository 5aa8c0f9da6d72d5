/*
 * Checks that the agreement screen shows both texts and finishes with RESULT_OK only when both
 * check boxes are on together.
 */
package com.elsavia.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Test
    public void showsBothTextsAndFinishesOnlyWhenBothBoxesAreChecked() {
        AgreementActivity agreement = Robolectric.setupActivity(AgreementActivity.class);
        assertTrue(((EditText) agreement.findViewById(R.id.editText1)).getText().toString().contains("Terms of Service"));
        assertTrue(((EditText) agreement.findViewById(R.id.editText2)).getText().toString().contains("Personal Data Policy"));
        CheckBox terms = agreement.findViewById(R.id.checkBox1);
        CheckBox privacy = agreement.findViewById(R.id.checkBox2);

        // Each box checked alone, and each toggled off and on again while the other is off, must
        // leave the screen open.
        terms.setChecked(true);
        terms.setChecked(false);
        privacy.setChecked(true);
        assertFalse(agreement.isFinishing());
        privacy.setChecked(false);
        privacy.setChecked(true);
        assertFalse(agreement.isFinishing());

        // The second box turning on while the first is still on is what finishes it, with the OK
        // result DKActivity needs to go on to the download screen.
        terms.setChecked(true);
        assertTrue(agreement.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
    }
}
