package com.evvenix.contacts;

import android.content.Context;

import com.evvenix.database.ContactStore;
import com.evvenix.webmail.BaseMailTask;

import java.util.Map;

public class UploadContactsTask
  extends BaseMailTask
{
  private static final String TAG = UploadContactsTask.class.getName();
  private Context context = null;
  
  public UploadContactsTask(Context context)
  {
    super(context);
    this.context = context;
  }
  
  private TaskResult uploadContacts()
  {
    TaskResult taskResult = new TaskResult();
    // The code stays 1 whatever happens; failures are only caught.
    taskResult.resultCode = 1;
    try
    {
      String deviceDtlId = settings.deviceDetailId;
      ContactStore contactStore = new ContactStore(this.context);
      Map<String, String> contacts = contactStore.getUnsyncedContacts();
      // The upload is skipped without a device id, or when no contacts are unsynced.
      if ((deviceDtlId != null) && (contacts != null) && (contacts.size() > 0))
      {
        String result = deviceRegistrar.uploadAddressBook(deviceDtlId, contacts);
        // Contacts are marked synced only when the server answers SUCCESS in any case; otherwise
        // they stay unsynced.
        if ((result != null) && (result.equalsIgnoreCase("SUCCESS")))
        {
          contactStore.markSynced(contacts);
        }
        else
        {
        }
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
    return uploadContacts();
  }
}
