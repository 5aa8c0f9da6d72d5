package com.elsavia.dk;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/// <summary>
/// Class for Android TabContent.
/// </summary>
public class EmptyTabContentFactory implements TabHost.TabContentFactory  
{
	/// <summary>
	/// The Android context (i.e. screen) the view belongs to.
	/// </summary>
	private Context context;
	
	/// <summary>
	/// Initialize the tab content factory with the given context.
	/// </summary>
	/// <param name="context">
	/// The context to which the view belongs.
	/// </param>
	public EmptyTabContentFactory(Context context)
	{
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
	 */
	@Override
	public View createTabContent(String tag) 
	{
		// Returns a new blank View for any tag and caches nothing, so each tab gets its own
		// separate empty view.
		return new View(this.context);
	}
}
