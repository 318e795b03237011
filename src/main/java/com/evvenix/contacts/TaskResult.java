package com.evvenix.contacts;

/**
 * Result codes used by the tasks: 1 success, 0 login refused, -1 exception.
 */
public final class TaskResult
{
  public Exception exception;
  public int resultCode;
  public Object result;
}
