/*
 * Shows two HTML documents from the app's assets as read-only text, with one checkbox for each.
 * The activity closes with RESULT_OK once both boxes are checked. Each box's listener checks the
 * other box's current state, so the two can be checked in either order. Window setup in onCreate
 * and the onTouchEvent override keep touches outside the window from closing it.
 */
package com.elsavia.dk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;

public class AgreementActivity extends Activity
{
	CheckBox termsCheckBox;
	CheckBox privacyCheckBox;
	boolean termsAgreed = false;
	boolean privacyAgreed = false;
	
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // removes title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // From API 11, setFinishOnTouchOutside(false) keeps a dialog-style window open when the
        // user taps outside it. Older versions stop receiving outside touches by clearing the
        // watch flag instead.
        if (Build.VERSION.SDK_INT >= 11)
        {
            this.setFinishOnTouchOutside(false);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        setContentView(R.layout.agreement);
        
        EditText editText1 = (EditText) findViewById(R.id.editText1);
        try 
        {
        	// The buffer is sized from available() and filled with one read. The bytes are decoded
        	// with the platform default charset and rendered as styled HTML. If the asset can't be
        	// opened, the stack trace is printed and the field keeps its layout text.
        	InputStream is = getAssets().open("agreement.html");
			byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            editText1.setText(Html.fromHtml(new String(buffer)));
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
        // Without focus or clicks, the EditText only displays the text and can't be edited.
        editText1.setFocusable(false);
        editText1.setClickable(false);
        
        EditText editText2 = (EditText) findViewById(R.id.editText2);
        try 
        {
        	InputStream is = getAssets().open("personal.html");
			byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            editText2.setText(Html.fromHtml(new String(buffer)));
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
        editText2.setFocusable(false);
        editText2.setClickable(false);
        
        termsCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        privacyCheckBox = (CheckBox) findViewById(R.id.checkBox2);
        
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Only a change to checked matters, and unchecking does nothing. Whichever box is
				// checked second finishes the activity: check terms first and nothing happens;
				// then check privacy and its listener sees terms checked.
				if(isChecked)
				{
					if(privacyCheckBox.isChecked())
					{
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		});
        
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{
					if(termsCheckBox.isChecked())
					{
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		});
    }
    
    @Override 
    public boolean onTouchEvent(MotionEvent motionEvent){ 
    	
    	// Outside touches are reported as unhandled and never reach the default handling in super.
    	if (MotionEvent.ACTION_OUTSIDE == motionEvent.getAction())
    	{
    		return false;
    	}
    	
        return super.onTouchEvent(motionEvent); 
    } 
}
