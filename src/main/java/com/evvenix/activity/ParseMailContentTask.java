/*
 * Test task that reads a bundled HTML page from the app assets and runs the mail content parser on
 * it. The parser works against the app's files directory. A message shows while it runs, and a
 * toast reports only "ERROR" or "NO ERROR".
 */
package com.evvenix.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evvenix.vo.ContactVO;
import com.evvenix.vo.MessageVO;
import com.evvenix.webmail.MailContentParser;
import com.evvenix.webmail.WebmailUtils;

import java.io.File;

final class ParseMailContentTask extends AsyncTask {

    ParseMailContentTask(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return parseMailContent();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
    	String s = (String) obj;
        super.onPostExecute(s);
        activity.dismissProgress();
        // Success returns an empty string, so any value other than "ERROR", including null, shows
        // "NO ERROR".
        if(s != null && s.equals("ERROR"))
            Toast.makeText(activity, "ERROR", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, "NO ERROR", Toast.LENGTH_LONG).show();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.showMessage("Loading...");
    }

    private String parseMailContent()
    {
        // Empty string means the parse completed without throwing.
        String result = "";
        try
        {
            File file = activity.getFilesDir();
            java.io.InputStream inputstream = activity.getAssets().open("mailcontent_detailsview.html");
            MailContentParser mailcontentparser = new MailContentParser(file);
            // The whole asset is read into memory and turned into one string before parsing.
            MessageVO messageVO = mailcontentparser.parse( WebmailUtils.readStream(inputstream).toString());
            if(messageVO != null)
            {
                ContactVO toContacts[] = messageVO.getToAddressContactVOArr();
                ContactVO ccContacts[] = messageVO.getCcAddressContactVOArr();
            }
        }
        catch(Exception exception)
        {
            // Any exception, whether from opening the asset, reading it or parsing, is logged and
            // turned into "ERROR".
            Log.e(activity.tag, exception.getMessage(), exception);
            result = "ERROR";
        }
        return result;
    }

    final TestActivity activity;
}
