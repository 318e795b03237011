/*
 * Background task that asks the inherited deviceRegistrar for the last registration of a user id
 * and prefills the account form. A loading dialog is shown before the work starts and dismissed
 * when it ends, whether it succeeded or failed. On success, the stored webmail username and server
 * are copied into the username and server text fields.
 */
package com.evvenix.activity;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.contacts.TaskResult;
import com.evvenix.vo.DeviceDtlVO;
import com.evvenix.webmail.BaseMailTask;

final class FetchLastRegistrationTask extends BaseMailTask {

    FetchLastRegistrationTask(CreateAccountActivity createaccountactivity, Context context, String s) {
        super(context);
        activity = createaccountactivity;
        userId = s;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return fetchLastRegistration();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // fetchLastRegistration always returns a TaskResult, so the cast holds.
        TaskResult taskResult = (TaskResult ) obj;
        super.onPostExecute(taskResult);
        activity.dismissProgress();
        // On failure result stays null, so the form is left unchanged.
        if(taskResult != null && taskResult.result != null)
        {
            DeviceDtlVO deviceDtlVO = (DeviceDtlVO )taskResult.result;
            TextView textView = (TextView)activity.findViewById(R.id.txt_username);
            TextView textView1 = (TextView)activity.findViewById(R.id.txt_server);
            // Each field is overwritten only when the stored value is non-null, so a partial
            // record keeps whatever the user already typed in the other field.
            if(deviceDtlVO.getWebmailUsername() != null)
                textView.setText(deviceDtlVO.getWebmailUsername());
            if(deviceDtlVO.getWebmailServer() != null)
                textView1.setText(deviceDtlVO.getWebmailServer());
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.showLoading("Please Wait...", "Checking if previously registered");
    }

    private TaskResult fetchLastRegistration()
    {
        TaskResult taskResult = new TaskResult();
        try
        {
            DeviceDtlVO deviceDtlVO = deviceRegistrar.getLastRegistration( userId);
            taskResult.result = deviceDtlVO;
            // Code 1 marks success; on failure the code keeps its default and only the exception
            // is filled in.
            taskResult.resultCode = 1;
        }
        catch(Exception exception)
        {
            Log.e(CreateAccountActivity.TAG, "error while getting last successful registration from server", exception);
            // The exception is logged and kept on the result instead of being rethrown, so
            // onPostExecute still runs and dismisses the progress dialog.
            taskResult.exception = exception;
        }
        return taskResult;
    }

    final CreateAccountActivity activity;
    private final String userId;
}
