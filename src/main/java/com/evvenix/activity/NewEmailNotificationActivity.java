package com.evvenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.R;
import com.evvenix.vo.MessageVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists the new emails of a notification; choosing one opens it in the mail home screen.
 */
public class NewEmailNotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_MESSAGES = "NEW_EMAILS";

	private List<MessageVO> messages;

	/** e.g. "2024-03-05 09:30" in the format "yyyy-MM-dd HH:mm" becomes "Mar 05, 09:30 AM" */
	public static String reformatDate(String dateTime, String format) throws ParseException {
		return new SimpleDateFormat("MMM dd, hh:mm a").format(new SimpleDateFormat(format).parse(dateTime));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_email_notification);

		messages = (List<MessageVO>) getIntent().getSerializableExtra(EXTRA_MESSAGES);

		ListView listView = (ListView) findViewById(R.id.list_new_emails);
		listView.setAdapter(new EmailNotificationAdapter(this, messages));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MailHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("LOAD_NEW_EMAIL", "true");
		intent.putExtra("NEW_EMAIL_URL", messages.get(position).getUrl());
		startActivity(intent);
		finish();
	}
}
