package com.evvenix.contacts;

import android.content.Context;

import com.evvenix.database.ContactStore;
import com.evvenix.webmail.BaseMailTask;

import java.util.Date;
import java.util.Map;

public class ContactsDownloadTask
  extends BaseMailTask
{
  private static final String TAG = ContactsDownloadTask.class.getName();
  private Context context = null;
  
  public ContactsDownloadTask(Context context)
  {
    super(context);
    this.context = context;
  }
  
  private TaskResult downloadContacts()
  {
    TaskResult taskResult = new TaskResult();
    // The code stays 1 even when the download fails or is skipped; errors are only caught.
    taskResult.resultCode = 1;
    try
    {
      String deviceDtlId = settings.deviceDetailId;
      String username = settings.userName;
      // Both a device id and a user name are required; otherwise nothing is fetched and no
      // timestamp is stored.
      if ((deviceDtlId != null) && (!deviceDtlId.isEmpty()) && (username != null) && (!username.isEmpty()))
      {
        Map<String, String> contacts = deviceRegistrar.fetchAddressBook(username);
        if ((contacts != null) && (contacts.size() > 0))
        {
          ContactStore contactStore = new ContactStore(this.context);
          for (String key : contacts.keySet()) {
            contactStore.saveContactByEmail(contacts.get(key), key);
          }
        }
        else
        {
        }
        // The fetch time is stored even when the server returned no contacts.
        settings.updateSetting("A_B_I_D_F_S", "" + new Date().getTime());
      }
      else
      {
      }
    }
    catch (Exception e)
    {
    }
    return taskResult;
  }
  
  @Override
  protected Object doInBackground(Object... params)
  {
    return downloadContacts();
  }
}
