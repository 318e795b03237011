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
    String str = TAG;
    TaskResult taskResult = new TaskResult();
    taskResult.resultCode = 1;
    try
    {
      String deviceDtlId = settings.deviceDetailId;
      String str2 = TAG;
      new StringBuilder("deviceDtlId : ").append(deviceDtlId).toString();
      Map<String, String> properties = settings.getUnsyncedProperties();
      // Nothing is sent without a device id, or when no properties are unsynced.
      if ((deviceDtlId != null) && (properties != null) && (properties.size() > 0))
      {
        str2 = TAG;
        new StringBuilder("total <").append(properties != null ? (Object)Integer.valueOf(properties.size()) : "0").append("> properties to be synced..").toString();
        String result = deviceRegistrar.syncUserProperties(deviceDtlId, properties);
        str2 = TAG;
        new StringBuilder("result : ").append(result).toString();
        Set keys = properties.keySet();
        // The sent keys are marked synced only when the server accepted them.
        if (AppConfig.resultSuccess.equalsIgnoreCase(result)) {
          settings.updateSettings((String[])keys.toArray(new String[0]));
        }
        str2 = TAG;
      }
      else
      {
        str2 = TAG;
      }
    }
    catch (Exception e)
    {
      String str3 = TAG;
      new StringBuilder("error while syncing user properties - ").append(e.getMessage()).toString();
    }
    return taskResult;
  }
  
  @Override
  protected Object doInBackground(Object... params)
  {
    return syncProperties();
  }
}
