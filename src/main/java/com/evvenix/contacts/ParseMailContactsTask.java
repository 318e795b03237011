package com.evvenix.contacts;

import android.content.Context;
import android.util.Log;

import com.evvenix.database.ContactStore;
import com.evvenix.vo.ContactVO;
import com.evvenix.vo.MessageVO;
import com.evvenix.webmail.BaseMailTask;
import com.evvenix.webmail.MailContentParser;

import java.io.File;

public class ParseMailContactsTask
  extends BaseMailTask
{
  private static final String TAG = ParseMailContactsTask.class.getName();
  ContactStore contactSaver = null;
  private String mailContent = null;
  private MailContentParser parser = null;
  
  /**
   * The parser works in the app's files directory; the parser and the store are built once per
   * task.
   */
  public ParseMailContactsTask(Context context, String mailContent)
  {
    super(context);
    this.mailContent = mailContent;
    File filesDir = context.getFilesDir();
    this.parser = new MailContentParser(filesDir);
    this.contactSaver = new ContactStore(context);
  }
  
  /**
   * Parses the mail and saves its sender, To and CC addresses as contacts.
   */
  private TaskResult importContactsFromMail()
  {
    TaskResult taskResult = new TaskResult();
    taskResult.resultCode = 1;
    try
    {
      // A null mail content gives code 1 without parsing anything.
      if (this.mailContent != null)
      {
        MessageVO messageVO = this.parser.parse(this.mailContent);
        if (messageVO != null)
        {
          ContactVO fromAddress = messageVO.getFromAddressContactVO();
          ContactVO[] toAddresses = messageVO.getToAddressContactVOArr();
          ContactVO[] ccAddresses = messageVO.getCcAddressContactVOArr();
          // The sender is saved first; the To and CC arrays are passed as returned and may be
          // null.
          this.contactSaver.saveContact(fromAddress);
          this.contactSaver.saveContacts(toAddresses);
          this.contactSaver.saveContacts(ccAddresses);
        }
      }
    }
    catch (Exception e)
    {
      // Unlike the other contact tasks, a failure here is logged and returned as code -1 with the
      // exception.
      Log.e(TAG, "error while importing contacts from email content - " + e.getMessage(), e);
      taskResult.resultCode = -1;
      taskResult.exception = e;
    }
    return taskResult;
  }
  
  @Override
  protected Object doInBackground(Object... params)
  {
    return importContactsFromMail();
  }
}
