/*
 * Contacts download task that shows an import message before the parent's pre-execute step and
 * dismisses the progress before the parent's post-execute handling.
 */
package com.evvenix.activity;

import android.content.Context;

import com.evvenix.contacts.ContactsDownloadTask;
import com.evvenix.contacts.TaskResult;

final class ImportAddressBookTask extends ContactsDownloadTask {

    ImportAddressBookTask(TestActivity testActivity, Context context) {
        super(context);
        activity = testActivity;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
    	TaskResult taskResult = (TaskResult) obj;
        // Progress is dismissed before the parent handles the result.
        activity.dismissProgress();
        super.onPostExecute(taskResult);
    }

    @Override
    protected final void onPreExecute()
    {
        activity.showMessage("Importing address book from server..");
        super.onPreExecute();
    }

    final TestActivity activity;
}
