package com.evvenix.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

// Referenced classes of package com.evvenix.activity:
//            MailHomeActivity

final class MailHome2DrawerToggle extends android.support.v4.app.a {

    /**
     * Both overrides only defer to the superclass. The activity reference is kept for other code
     * in this package.
     */
    MailHome2DrawerToggle(MailHomeActivity mailhomeactivity2, Activity hostActivity, DrawerLayout drawerlayout) {
        super(hostActivity, drawerlayout);
        activity = mailhomeactivity2;
    }

    @Override
    public final void a(View view)
    {
        super.a(view);
    }

    @Override
    public final void b(View view)
    {
        super.b(view);
    }

    final MailHomeActivity activity;
}
