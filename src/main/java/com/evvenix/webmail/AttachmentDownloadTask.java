/*
 * Downloads one attachment URL in the background, saves it in the app's download directory and
 * reports progress in a status-bar notification. onPreExecute derives the file name from the URL,
 * posts the first notification and a "Downloading" toast. Before API 17 that notification uses a
 * custom RemoteViews layout; from API 17 it uses the builder's progress bar. doInBackground runs
 * downloadFile, which fetches through the WebSession HTTP client with WebView cookies, streams the
 * body while publishing percentages, and retries once after a new login if the server answered
 * with its login page. onPostExecute treats -1 as failure and anything else as success, then shows
 * a toast and turns the notification into one that opens the file.
 */
package com.evvenix.webmail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evvenix.R;
import com.evvenix.activity.MailHomeActivity;
import com.evvenix.net.WebSession;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * For downloading attachments in the background and showing progress in notification area
 * 
 */
public class AttachmentDownloadTask extends AsyncTask {

	private static final String logTag = AttachmentDownloadTask.class.getName();
	
	private String downloadUrl = null;
	private String mimeType = null;
	
	/**
	 * Package-visible, like fileName, so DownloadToastRunnable can read it.
	 */
	Context context = null;

	private NotificationManager notificationManager = null;
	private NotificationCompat.Builder notificationBuilder = null;
	/**
	 * Taken from NotificationIdGenerator when the task object is built. Every notify and cancel
	 * for this download uses this id.
	 */
	private int notificationId = NotificationIdGenerator.nextId();
	private Notification notification = null;
	
	/**
	 * Non-null only on the pre-API 17 path. Other methods test it to choose between updating this
	 * layout and rebuilding from notificationBuilder.
	 */
	private RemoteViews progressView = null;

	String fileName = "";
	/**
	 * Assigned only at the end of downloadFile. It stays null on failure or when the response had
	 * no entity, and onPostExecute reads it.
	 */
	private File downloadedFile = null;

	private AppConfig settings = null;
	private WebSession webSession = null;

	/** will be set to 'true' when we try to relogin while download a file from the server */
	private boolean sessionTimedOut = false;

	public AttachmentDownloadTask(String url, String mimeType, Context ctx) {
		this.downloadUrl = url;
		this.mimeType = mimeType;
		this.context = ctx;

		this.settings = AppConfig.getInstance(ctx);
		this.webSession = WebSession.getInstance(ctx);
	}

	/** @return the file where the downloaded asset has been stored */
	private File saveToFile(String fileName, byte[] data) throws IOException {

		File dir = WebmailUtils.getDownloadDir(context);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir, fileName);

		// Comparing canonical paths rejects a name that resolves outside the directory, such as
		// "../x.pdf", by throwing IOException, which downloadFile turns into result -1.
		String dirPath = dir.getCanonicalPath();
		if (!file.getCanonicalPath().startsWith(dirPath + File.separator)) {
			throw new IOException("Invalid file name - " + fileName);
		}

		// An existing file of the same name is replaced.
		if (file.exists()) {
			boolean deleteFlg = file.delete();

			boolean createNewFileFlg = file.createNewFile();
		}

		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}

		return file;
	}

	/**
	 * Returns -1 after any exception and null otherwise, including when the response has no
	 * entity. The saved file is handed over through the downloadedFile field.
	 */
	private Integer downloadFile() {
		Integer result = null;

		File downloadedFile = null;

		try {

			boolean isDownloadComplete = false;
			String url = this.downloadUrl;

			// Each pass calls initHttpClient and reads the WebView cookies again, so the retry
			// after a login runs with whatever state the login left.
			while (!isDownloadComplete) {

				webSession.initHttpClient();
				DefaultHttpClient mHttpClient = webSession.getHttpClient();
				HttpGet httpGet = new HttpGet(url);

				String cookies = webSession.getWebViewCookies();

				if (cookies != null && cookies.isEmpty() == false) {
					httpGet.setHeader("Cookie", cookies);
				}

				HttpResponse httpResponse = mHttpClient.execute(httpGet, webSession.getHttpContext());

				int statusCode = httpResponse.getStatusLine().getStatusCode();

				// Any status other than 200 goes to the catch, which cancels the notification.
				if (statusCode != HttpStatus.SC_OK) {
					throw new Exception("error while downloading file");
				}

				if (httpResponse != null) {
					HttpEntity entity = httpResponse.getEntity();

					if (entity != null) {
						// getContentLength gives -1 when the server sends no length, and -1 also
						// passes the < 7500 check below.
						long contentLen = entity.getContentLength();
						String contentType = "";

						Header contentTypeHeader = httpResponse.getFirstHeader("Content-Type");
						if (contentTypeHeader != null) {
							String contentTypeStr = contentTypeHeader.getValue();

							// Drops parameters, so "text/html; charset=UTF-8" becomes "text/html".
							if (contentTypeStr != null && contentTypeStr.contains(";")) {
								contentType = contentTypeStr.split(";")[0].trim();
							} else {
								contentType = contentTypeStr.trim();
							}
						}

						byte[] assetData = this.readStreamWithProgress(entity.getContent(), contentLen);

						// a small html response may be the login page after a session timeout
						if (contentLen < 7500 && contentType != null && contentType.equalsIgnoreCase("text/html")) {

							// A second small HTML page after a relogin ends the download, so the
							// login-and-retry path runs at most once.
							if (sessionTimedOut) {
								throw new Exception(
										"2. Error while downloading attachment. Session Timout. Not able to login again.");
							}

							// The bytes are decoded with the platform default charset before
							// WebmailUtils checks them for the login page.
							boolean isLoginPage = WebmailUtils.isLoginPage(new String(assetData));

							if (isLoginPage) {

								boolean isLogicSuccess = false;
								isLogicSuccess = webSession.login(settings.userName, settings.password,
										settings.serverHost);

								if (isLogicSuccess) {
									// Goes back to the original URL, sets sessionTimedOut so only
									// one relogin happens, and publishes 0 so the bar restarts for
									// the second fetch.
									url = this.downloadUrl;

									sessionTimedOut = true;
									isDownloadComplete = false;
									publishProgress(new Integer[] { 0 });
								} else {
									throw new Exception(
											"1. Error while downloading attachment. Session Timout. Not able to login again.");
								}
							} else {
								// A small HTML page that is not the login form is saved as the
								// attachment itself.
								downloadedFile = this.saveToFile(this.fileName, assetData);
								isDownloadComplete = true;
							}
						} else {
							downloadedFile = this.saveToFile(this.fileName, assetData);
							isDownloadComplete = true;
						}
					} else {
						// With no entity the loop ends with downloadedFile null and result null,
						// which onPostExecute reports as completed.
						isDownloadComplete = true;
					}
				} else {
					isDownloadComplete = true;
				}
			}

		} catch (Exception e) {
			Log.e(logTag, "error in downloadAndPublishProgress", e);

			// Removes the progress notification. onPostExecute then only shows the error toast.
			notificationManager.cancel(notificationId);
			result = -1;
		}

		this.downloadedFile = downloadedFile;

		return result;
	}

	/**
	 * Decodes percent escapes first, so "a%20b.pdf" yields "a b.pdf". When "FileName=" is present,
	 * the name is everything from the last "FileName" plus 9 characters, so "...&FileName=r.pdf"
	 * gives "r.pdf". Otherwise a "$File/" path gives the text between the last "$File/" and the
	 * last "?", so ".../$File/r.pdf?OpenElement" gives "r.pdf". A match at index 0 is not counted,
	 * and no match returns "".
	 */
	private static String extractFileName(String url) {
		String fileName = "";

		if (url != null && url.length() > 0) {

			String originalUrl = url;
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (Exception e) {
				url = originalUrl;
				Log.e(logTag, "error while decoding filename url - " + e.getMessage(), e);
			}

			if (url.indexOf("FileName=") > 0) {
				int idx = url.lastIndexOf("FileName");
				fileName = url.substring(idx + 9, url.length());
			} else if (url.indexOf("$File/") > 0 && url.indexOf("?") > 0) {
				fileName = url.substring(url.lastIndexOf("$File/") + 6, url.lastIndexOf("?"));
			}
		}
		return fileName;
	}

	/** Receives the bytes read and total content size, computes the percent and publishes it. An empty or unknown size publishes nothing. */
	private void updateProgress(long bytesRead, long actualSize) {
		if (actualSize <= 0) {
			return;
		}
		// Long arithmetic keeps the product exact: 20000 of 50000 bytes gives 2000000 / 50000 =
		// 40.
		int percentCompleted = (int) (bytesRead * 100 / actualSize);
		
		super.publishProgress(new Integer[] { percentCompleted });
	}

	/**
	 * Updates progress bar while reading contents from the stream
	 * 
	 * @return byte array representation of the content we are receiving
	 * @throws IOException 
	 * */
	private byte[] readStreamWithProgress(InputStream inStream, long contentLen) throws IOException {
		byte[] assetData = null;

		if (inStream != null) {
			
			int bufSize = 2000;

			BufferedInputStream reader = new BufferedInputStream(inStream);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			long timeElapsed = 0;
			long startTime = System.currentTimeMillis();

			int bytesRead = -1;
			
			byte[] buffer = new byte[bufSize];

			try {
				while ((bytesRead = reader.read(buffer)) != -1) {
					
					baos.write(buffer, 0, bytesRead);
					baos.flush();

					// Counts whole seconds since the last publish, so progress goes out at most
					// about once per second however small the reads are.
					timeElapsed = (System.currentTimeMillis() - startTime) / 1000;

					if (timeElapsed >= 1) {
						startTime = System.currentTimeMillis();
						this.updateProgress(baos.size(), contentLen);
					}
				}
			} finally {
				// The caller's stream is closed even when a read throws.
				inStream.close();
			}

			// Forces 100% once the stream ends. With an unknown length (-1), updateProgress
			// publishes nothing.
			this.updateProgress(contentLen, contentLen);
			baos.flush();

			// The whole body is held in memory, and saveToFile writes it in a single call.
			assetData = baos.toByteArray();
		}
		
		return assetData;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.downloadFile();
	}

	@Override
	protected void onPostExecute(Object obj) {
		// null means success, because downloadFile sets only -1 on failure.
		Integer result = (Integer) obj;
		super.onPostExecute(result);
		
		if (result != null && result == -1) {
			Toast.makeText(context, "Error while downloading file - " + fileName, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "Attachment download completed - " + fileName, Toast.LENGTH_LONG).show();
			
			if (progressView != null) {
				progressView.setTextViewText(R.id.notification_progress_text, "Download completed");
				progressView.setViewVisibility(R.id.notification_progress_pgStatus, View.GONE);
			} else {
				// setProgress(0, 0, false) removes the bar from the builder-based notification.
				notificationBuilder.setContentText("Download completed");
				notificationBuilder.setProgress(0, 0, false);
			}
			
			File resultFile = this.downloadedFile;

			if (resultFile != null) {
				File file = resultFile;
				String filePath = file.getAbsolutePath();
				String asset = mimeType;
				
				// The intent type comes from WebmailUtils.mimeTypeOf on the saved file, not from
				// the mimeType passed to the constructor.
				String contentType = WebmailUtils.mimeTypeOf(file);

				// open file via intent
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + filePath));
				// setDataAndType replaces the data URI given to the Intent constructor.
				intent.setDataAndType(Uri.fromFile(file), contentType);
				
				// Puts the parents declared for MailHomeActivity ahead of the viewer intent.
				// FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take
				// this one's extras.
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(MailHomeActivity.class);
				stackBuilder.addNextIntent(intent);
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

				// With auto-cancel set, tapping the notification dismisses it.
				notificationBuilder.mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationBuilder.mContentIntent = resultPendingIntent;
				
				notification = notificationBuilder.build();
				
				// build() returns a new Notification, so the pre-API 17 custom layout has to be
				// attached again.
				if (progressView != null) {
					notification.contentView = progressView;
				}
			}
			
			// Also runs when no file was saved, reposting the notification created in
			// onPreExecute.
			notificationManager.notify(notificationId, notification);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		int apiVersion = android.os.Build.VERSION.SDK_INT;
		
		// Runs on the UI thread before doInBackground, so fileName is set before saveToFile and
		// the toast use it.
		fileName = extractFileName(this.downloadUrl);
		
		if (apiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			String saveFileName = fileName;

			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
			// An empty Intent serves as a placeholder content intent until onPostExecute replaces
			// it on success.
			notificationBuilder.mContentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
			notification = notificationBuilder.build();
			
			progressView = new RemoteViews(context.getPackageName(), R.layout.layout_progress_notification);
			progressView.setImageViewResource(R.id.notification_progress_image, R.drawable.ic_notification);
			progressView.setTextViewText(R.id.notification_progress_title, saveFileName);
			progressView.setTextViewText(R.id.notification_progress_text, "");

			notification.contentView = progressView;
			
			// The maximum is 100 because updateProgress publishes percentages.
			progressView.setProgressBar(R.id.notification_progress_pgStatus, 100, 0, false);
			notificationManager.notify(notificationId, notification);
		} else {
			String saveFileName = fileName;

			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(context);
			
			notificationBuilder.setContentTitle(saveFileName);
			notificationBuilder.setContentText("");

			notificationBuilder.setSmallIcon(R.drawable.ic_notification);
			notificationBuilder.mContentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);

			notificationBuilder.setProgress(100, 0, false);
			notification = notificationBuilder.build();
			
			notificationManager.notify(notificationId, notification);
		}
		
		// display a "Downloading" toast message on the main thread
		Handler toastHandler = new Handler(Looper.getMainLooper());
		// The toast is posted to the main looper and runs after onPreExecute returns.
		toastHandler.post(new DownloadToastRunnable(this));
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Every publishProgress call in this class passes an Integer[], so the cast holds.
		Integer[] progress = (Integer[]) values;
		
		if (progressView != null) {
			progressView.setProgressBar(R.id.notification_progress_pgStatus, 100, progress[0], false);
			// The old path re-notifies the same Notification after changing its layout, while the
			// builder path builds a new Notification on each update.
			notificationManager.notify(notificationId, notification);
		} else {
			notificationBuilder.setProgress(100, progress[0], false);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}

		super.onProgressUpdate(progress);
	}
	
	
}
