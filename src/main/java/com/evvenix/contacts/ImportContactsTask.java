package com.evvenix.contacts;

import android.content.Context;

import com.evvenix.database.ContactStore;
import com.evvenix.vo.ContactVO;
import com.evvenix.webmail.BaseMailTask;
import com.evvenix.webmail.WebmailClient;
import com.evvenix.webmail.WebmailUtils;

import java.io.File;
import java.util.List;

public class ImportContactsTask
  extends BaseMailTask
{
  private static final String TAG = ImportContactsTask.class.getName();
  /**
   * Static, so one import at a time applies across all instances of this task.
   */
  private static boolean running = false;
  private Context context = null;
  
  public ImportContactsTask(Context context)
  {
    super(context);
    this.context = context;
  }
  
  private TaskResult importContacts()
  {
    TaskResult taskResult = new TaskResult();
    // The code is 1, or -1 when the import throws.
    taskResult.resultCode = 1;
    // A call made while an import is running returns null instead of a result.
    if (running)
    {
      taskResult = null;
    }
    else
    {
      try
      {
        running = true;
        String serverUrl = WebmailUtils.normalizeUrl(settings.serverHost);
        String domain = settings.webmailHomeUrl;
        String username = settings.userName;
        String password = settings.password;
        File tmpDir = this.context.getFilesDir();
        List contacts = new WebmailClient(this.context, serverUrl, domain, username, password, tmpDir).getContacts();
        ContactStore contactStore = new ContactStore(this.context);
        // A null or empty list leaves the store untouched.
        if ((contacts != null) && (contacts.size() > 0))
        {
          contactStore.saveContacts((ContactVO[])contacts.toArray(new ContactVO[0]));
        }
        // Recorded only when the import did not throw, so a failed import is tried again.
        settings.updateSetting("CONTACTS_IMPORTED_DATE", "" + System.currentTimeMillis());
      }
      catch (Exception e)
      {
        taskResult.resultCode = -1;
      }
      finally
      {
        // Runs on failure too, so the flag is always released.
        running = false;
      }
    }
    return taskResult;
  }
  
  @Override
  protected Object doInBackground(Object... params)
  {
    return importContacts();
  }
}
