package com.evvenix.contacts;

import android.content.Context;

import com.evvenix.activity.BaseActivity;
import com.evvenix.webmail.AppLogger;
import com.evvenix.webmail.BaseMailTask;
import com.evvenix.webmail.LoginListener;

public class LoginTask
  extends BaseMailTask
{
  /**
   * Static but reassigned by each constructor, so all instances log through the logger of the most
   * recent context.
   */
  private static AppLogger logger = null;
  private static final String TAG = LoginTask.class.getName();
  private LoginListener callback = null;
  private String password = null;
  private boolean running = false;
  private String server = null;
  private String userName = null;
  
  public LoginTask(Context context, String userName, String password, String server, LoginListener callback)
  {
    super(context);
    this.userName = userName;
    this.password = password;
    this.server = server;
    this.callback = callback;
    logger = new AppLogger(context);
  }
  
  private TaskResult authenticate()
  {
    // Stays 1 unless the login returns false (0) or throws (-1).
    int resultCode = 1;
    this.running = true;
    TaskResult taskResult = new TaskResult();
    try
    {
      // The password is masked; only the user name and server are written.
      logger.debug("in AuthAsyncTask.. loging to login.. userName : " + this.userName + ", password : ****, server : " + this.server);
      boolean success = webSession.login(this.userName, this.password, this.server);
      logger.debug("result in async task, success : " + success);
      if (!success) {
        resultCode = 0;
      }
    }
    catch (Exception e)
    {
      resultCode = -1;
      taskResult.exception = e;
    }
    // Cleared on both paths, since the catch takes every exception.
    this.running = false;
    taskResult.resultCode = resultCode;
    return taskResult;
  }
  
  public final boolean isRunning()
  {
    return this.running;
  }
  
  @Override
  protected Object doInBackground(Object... params)
  {
    return authenticate();
  }
  
  @Override
  protected void onCancelled()
  {
    super.onCancelled();
    this.running = false;
    // onPostExecute does not run for a cancelled task, so the flag is also cleared here.
    webSession.cancelLogin();
  }
  
  @Override
  protected void onPostExecute(Object resultObject)
  {
    TaskResult taskResult = (TaskResult)resultObject;
    this.running = false;
    super.onPostExecute(taskResult);
    // A null result, or a code other than 1, 0 or -1, reaches no callback method.
    if ((this.callback != null) && (taskResult != null))
    {
      if (taskResult.resultCode == 1) {
        this.callback.onLoginSucceeded();
      } else if (taskResult.resultCode == 0) {
        this.callback.onLoginRefused();
      } else if (taskResult.resultCode == -1) {
        this.callback.onError(taskResult.exception);
      }
    }
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // The loading dialog appears only when the callback is a BaseActivity.
    if ((this.callback instanceof BaseActivity)) {
      ((BaseActivity)this.callback).showLoading("Please Wait...", "Authenticating...");
    }
  }
}
