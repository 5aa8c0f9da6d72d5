/*
 * Checks that one EmptyTabContentFactory shared by two tabs gives each tab its own plain View.
 */
package com.elsavia.dk;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyTabContentFactoryTest {
    @Test
    public void eachTabGetsItsOwnBlankView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TabHost host = new TabHost(activity, null);
        EmptyTabContentFactory factory = new EmptyTabContentFactory(activity);
        host.addTab(host.newTabSpec("shop").setIndicator("Shop").setContent(factory));
        host.addTab(host.newTabSpec("bag").setIndicator("Bag").setContent(factory));

        // Switching to each tab makes TabHost ask the factory for that tab's content.
        host.setCurrentTab(0);
        View shop = host.getCurrentView();
        host.setCurrentTab(1);
        View bag = host.getCurrentView();
        // Both must be exactly View, not a subclass, and the check after these shows the factory
        // made a new one for each tab.
        assertSame(View.class, shop.getClass());
        assertSame(View.class, bag.getClass());
        assertNotSame(shop, bag);
    }
}
