/*
 * Drawer toggle bound to the host activity and drawer layout. Its open and close callbacks only
 * run the base toggle's behaviour. The mail home activity is kept in a field.
 */
package com.evvenix.activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class MailHome2DrawerToggle extends ActionBarDrawerToggle {

    MailHome2DrawerToggle(MailHomeActivity mailhomeactivity2, Activity hostActivity, DrawerLayout drawerlayout) {
        super(hostActivity, drawerlayout);
        activity = mailhomeactivity2;
    }

    @Override
    public final void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
    }

    @Override
    public final void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
    }

    final MailHomeActivity activity;
}
