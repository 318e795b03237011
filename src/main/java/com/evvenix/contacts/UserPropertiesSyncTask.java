package com.evvenix.contacts;

import android.content.Context;

import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.BaseMailTask;

import java.util.Map;
import java.util.Set;

public class UserPropertiesSyncTask
  extends BaseMailTask
{
  private static final String TAG = UserPropertiesSyncTask.class.getName();
  private Context context = null;
  
  public UserPropertiesSyncTask(Context context)
  {
    super(context);
    this.context = context;
  }
  
  private TaskResult syncProperties()
  {
    TaskResult taskResult = new TaskResult();
    taskResult.resultCode = 1;
    try
    {
      String deviceDtlId = settings.deviceDetailId;
      Map<String, String> properties = settings.getUnsyncedProperties();
      // Nothing is sent without a device id, or when no properties are unsynced.
      if ((deviceDtlId != null) && (properties != null) && (properties.size() > 0))
      {
        String result = deviceRegistrar.syncUserProperties(deviceDtlId, properties);
        Set keys = properties.keySet();
        // The sent keys are marked synced only when the server accepted them.
        if (AppConfig.resultSuccess.equalsIgnoreCase(result)) {
          settings.updateSettings((String[])keys.toArray(new String[0]));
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
    return syncProperties();
  }
}
