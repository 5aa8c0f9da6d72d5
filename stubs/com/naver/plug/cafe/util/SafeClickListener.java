/*
 * Stand-in for the Cafe community SDK, which no registry reached here serves, and whose Cafe
 * server can't be had: only the members that the search sort listeners use.
 */
package com.naver.plug.cafe.util;

import android.view.View;

/**
 * The SDK's click listener base; each listener handles onClick itself.
 */
public abstract class SafeClickListener implements View.OnClickListener {
}
