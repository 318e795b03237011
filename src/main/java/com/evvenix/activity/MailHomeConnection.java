/*
 * Attachment download task that passes two strings and a context straight to its parent and keeps
 * a reference to the mail home activity. It overrides nothing.
 */
package com.evvenix.activity;

import android.content.Context;

import com.evvenix.webmail.AttachmentDownloadTask;

final class MailHomeConnection extends AttachmentDownloadTask {

    MailHomeConnection(MailHomeActivity mailhomeactivity, String s, String s1, Context context) {
        super(s, s1, context);
        activity = mailhomeactivity;
    }

    final MailHomeActivity activity;
}
