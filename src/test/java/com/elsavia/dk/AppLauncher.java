package com.elsavia.dk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (README's start command): DKActivity, then the screen it asks
 * for, the terms agreement, whose texts and boxes it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        DKActivity game = Robolectric.setupActivity(DKActivity.class);
        Intent next = shadowOf(game).getNextStartedActivityForResult().intent;
        System.out.println("DKActivity started; it asks for " + next.getComponent().getClassName());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        for (int id : new int[] {R.id.editText1, R.id.checkBox1, R.id.editText2, R.id.checkBox2}) {
            TextView view = agreement.findViewById(id);
            System.out.println((view instanceof CheckBox ? "[ ] " : "") + view.getText().toString().trim() + "\n");
        }
    }
}
