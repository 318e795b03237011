/*
 * User properties sync task that shows a sync message before the parent's pre-execute step and
 * dismisses the progress before the parent's post-execute handling.
 */
package com.evvenix.activity;

import android.content.Context;

import com.evvenix.contacts.TaskResult;
import com.evvenix.contacts.UserPropertiesSyncTask;

final class SyncMailTask extends UserPropertiesSyncTask {

    SyncMailTask(TestActivity testActivity, Context context) {
        super(context);
        activity = testActivity;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
    	TaskResult taskResult = (TaskResult) obj;
        activity.dismissProgress();
        super.onPostExecute(taskResult);
    }

    @Override
    protected final void onPreExecute()
    {
        activity.showMessage("Syncing..");
        super.onPreExecute();
    }

    final TestActivity activity;
}
