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
    String str = TAG;
    TaskResult taskResult = new TaskResult();
    // The code stays 1 whatever happens; failures are only caught.
    taskResult.resultCode = 1;
    try
    {
      String deviceDtlId = settings.deviceDetailId;
      str = TAG;
      new StringBuilder("deviceDtlId : ").append(deviceDtlId).toString();
      ContactStore contactStore = new ContactStore(this.context);
      Map<String, String> contacts = contactStore.getUnsyncedContacts();
      str = TAG;
      new StringBuilder("total <").append(contacts != null ? (Object)Integer.valueOf(contacts.size()) : "0").append("> address book contacts to be synced to server").toString();
      // The upload is skipped without a device id, or when no contacts are unsynced.
      if ((deviceDtlId != null) && (contacts != null) && (contacts.size() > 0))
      {
        String result = deviceRegistrar.uploadAddressBook(deviceDtlId, contacts);
        String str2 = TAG;
        new StringBuilder("result : ").append(result).toString();
        // Contacts are marked synced only when the server answers SUCCESS in any case; otherwise
        // they stay unsynced.
        if ((result != null) && (result.equalsIgnoreCase("SUCCESS")))
        {
          str2 = TAG;
          contactStore.markSynced(contacts);
          str2 = TAG;
        }
        else
        {
          str2 = TAG;
        }
      }
      else
      {
        str = TAG;
      }
    }
    catch (Exception e)
    {
      str = TAG;
      new StringBuilder("error while syncing addressbook from device to server - ").append(e.getMessage()).toString();
    }
    return taskResult;
  }
  
  @Override
  protected Object doInBackground(Object... params)
  {
    return uploadContacts();
  }
}
