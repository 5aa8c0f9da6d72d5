/*
 * Shows a title-less text-entry dialog at the bottom of the screen, built in code from one edit
 * field and an OK button, and reports the entered text to the host activity. The constructor
 * builds the views with createLayout, finds them by their ids and sets up the field. Each edit
 * sends the trimmed text to activity.Native_ChangedEditText. The OK button, the Done action and
 * the Back key each call activity.HideEditBox(false). The soft keyboard is forced up when the
 * field gains focus and again when its window gains focus.
 */
package com.elsavia.dk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A special dialog for entering text.
 */
public final class KeyboardDialog extends Dialog implements TextWatcher, View.OnClickListener {

  /**
   * These ids are set in createLayout and then read by findViewById here, in getInputText and in
   * setText, and by the LEFT_OF rule that places the field beside the button.
   */
  private static final int okButtonId = 0x3f050002;
  private static final int editTextId = 0x3f050001;

  private Context      context = null;
  /**
   * The activity is called with no null check on each text change and each close path, so it must
   * be non-null.
   */
  public  DKActivity activity = null;

	public KeyboardDialog(Context context, DKActivity activity, String text, int inputType, String hint, int maxLength) {
  	super(context);

  	Logger.trace("Keyboard");
  	this.context = context;
  	this.activity = activity;

	getWindow().setGravity(Gravity.BOTTOM);
    // Window features must be requested before setContentView, or Android throws.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setContentView(createLayout());
    // This runs after setContentView so the window spans the full width and is only as tall as its
    // content.
    getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    // These lookups only work once setContentView has added the layout.
    final EditText editText = (EditText) this.findViewById(editTextId);
    final Button okButton = (Button) this.findViewById(okButtonId);

    setupEditText(editText, text, inputType, hint, maxLength);
    okButton.setOnClickListener(this);

    // On focus the soft input state is set to always visible, and the requestFocus call below
    // triggers this right away.
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
	        if (hasFocus) {
	        	getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        	}
    	}
    	});
    editText.requestFocus();
  }

  /**
   * Initializes the edit text control.
   */
  private void setupEditText(final EditText editText, final String text, int inputType, final String hint, int maxLength) {
    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    editText.setText(text);
    editText.setHint(hint);
    editText.setHintTextColor(hintColor);
    editText.setInputType(inputType);
    // The watcher is added after setText, so the preset text does not fire onTextChanged or reach
    // the activity.
    editText.addTextChangedListener(this);
    editText.setClickable(true);
    // A maxLength of 0 means no limit, and the empty filter array clears any earlier filter. For
    // example, with 10 the field keeps at most 10 characters.
    if (maxLength != 0)
    	editText.setFilters(new InputFilter[] {
    	    new InputFilter.LengthFilter(maxLength) });
    else
        editText.setFilters(new InputFilter[] {
            });

    // Selecting the preset text lets the first keystroke replace it.
    editText.selectAll();
  }
  @Override
  public final void afterTextChanged(Editable s) {
  }
  @Override
  public final void beforeTextChanged(CharSequence chars, int start, int count, int after) { }
  @Override
  public final void onTextChanged (CharSequence chars, int start, int before, int count) { 
	  // The whole current text is sent on every change, not just the edited span. For example,
	  // typing "ab " sends "ab".
	  activity.Native_ChangedEditText(getInputText().trim());
  }
  private void updateState(final String text, final boolean enable) {
  }
  @Override
  public final void onClick(View v) {
      Logger.trace("onClick");
      activity.HideEditBox(false);
  }

    @Override
  public final void onBackPressed() {
      Logger.trace("onBackPressed");
      activity.HideEditBox(false);
  }

  // Some text color, customized.
  private static int textColor       = 0xDE000000;	// near-opaque black
  private static int hintColor       = 0x61000000;	// translucent black

  private static int backgroundColor = 0xFFFFFFFF;	// white

  /**
   * Creates the dialog box that user types text into
   */
  protected final View createLayout() {
      RelativeLayout relativeLayout = new RelativeLayout(context);
      relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      relativeLayout.setBackgroundColor(backgroundColor);

      // Edit Text
    EditText editText = new EditText(context) {
    	@Override
    	public final boolean onKeyPreIme (int keyCode, KeyEvent event)
    	{
            Logger.trace("onKeyPreIme");
            // Back is caught here, before the IME handles it, so one press closes the box through
            // the activity; returning true consumes the key. Search is consumed and does nothing.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.HideEditBox(false);
                return true;
            }else if(keyCode == KeyEvent.KEYCODE_SEARCH)
                return true;
    		else
                return super.onKeyPreIme(keyCode, event);
    	}

         @Override
         public final void onWindowFocusChanged(boolean hasWindowFocus) {

         		Logger.trace("onWindowFocusChanged");
                super.onWindowFocusChanged(hasWindowFocus);
                // On regaining window focus, the keyboard is asked to show for this field.
                if (hasWindowFocus) {
                        // make sure the soft window pop up
                	 	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                	 	imm.showSoftInput(this, 0);
                }
        }
    };
    Logger.trace("editText");
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
   
    // The rule points to the button, which is added later; RelativeLayout resolves rules at layout
    // time.
    params.addRule(RelativeLayout.LEFT_OF, okButtonId);
    editText.setLayoutParams(params);
    editText.setTextColor(textColor);
    editText.setId(editTextId);
    relativeLayout.addView(editText);
      Logger.trace("addView");
    // OK button
    Button okButton = new Button(context);
    // getIdentifier looks up the platform's "ok" string resource, and setText(int) loads that
    // text.
    okButton.setText(context.getResources().getIdentifier("ok", "string", "android"));
    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                             ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    okButton.setLayoutParams(params);
    okButton.setId(okButtonId);
    okButton.setBackgroundColor(Color.TRANSPARENT);
    okButton.setTextColor(textColor);
    relativeLayout.addView(okButton);
    editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
		@Override
		public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			Logger.trace("onEditorAction");
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				activity.HideEditBox(false);
		    }		    
			// Returning false lets the default editor action run after the box is closed.
			return false;
		}});

    relativeLayout.setPadding(16, 16, 16, 16);

    return relativeLayout;
  }

  /**
   * Gets the input text from the edit box in the dialog.
   */
  public String getInputText() {
    EditText editText = (EditText) findViewById(editTextId);
    // This returns null if the field is not in the dialog, otherwise the trimmed text.
    return (editText == null) ? null : editText.getText().toString().trim();
  }

  public final void setText(String text) 
  { 
	  EditText editText = (EditText) findViewById(editTextId);
	  if(editText != null)
	  {
		  editText.setText(text);
		  // The caret moves to the end of the new text, and text must be non-null because of
		  // text.length().
		  editText.setSelection(text.length());	  
	  }
  }
}
