/*
 * Downloads files over HTTP on a shared pool of worker threads and writes each one to disk in
 * 1024-byte chunks. Progress goes back through a Handler, which updates a status-bar notification,
 * shows toasts and calls an optional listener. downNewFile marks the id in the static download
 * map, posts the first notification and hands off to downFile. The worker then sends BEGIN,
 * DOWNLOADING, and finally DOWNLOADSUCCESS or DOWNLOADFAILED, and on either end the handler clears
 * the id and the app id again. downLCZNFile runs the same loop but reports to a Handler the caller
 * supplies, and a finished file for this app's own package opens the installer.
 */
package com.melritix.app.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadAppHelper {
	/**
	 * Values of Message.what that MyHandler switches on; workers pick one per stage of a download.
	 */
	public static final int BEGIN = 0;
	public static final int DOWNLOADSUCCESS = 2;
	public static final int DOWNLOADING = 3;
	public static final int DOWNLOADFAILED = 4;

	/**
	 * Static, so every helper shares these five threads: at most five downloads run at once and
	 * later ones wait in the queue.
	 */
	private static ExecutorService executorService =  Executors.newFixedThreadPool(5);
	public Context context;
	/**
	 * Static and fetched only by the first helper constructed; every later instance reuses it.
	 */
	private static NotificationManager nm;
	/**
	 * Checked before each chunk is written; when true the loop stops, downFile deletes the partial
	 * file and no success message is sent.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Set by downNewFile and reused by the handler for every progress and success update, so the
	 * handler needs downNewFile to have run on this same instance first.
	 */
	private Notification.Builder builder;
	private Notification notification;
	private MyHandler myHandler;
	private DownloadListener mDownloadListener;

	/**
	 * Maps a download id to the last percent reported; a present key marks the download as
	 * running, which makes downNewFile ignore a repeat request for that id.
	 */
	public static Map<Integer, Integer> download = new ConcurrentHashMap<Integer, Integer>();
	public static List<String> downloadAPkList = new ArrayList<String>();
	public DownloadAppHelper(Context ctx) {
		this.context = ctx;
		if (nm == null) {
			nm = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
        // A Handler built without a Looper binds to the constructing thread's looper, so the
        // helper must be created on a thread that has one, such as the UI thread.
        myHandler = new MyHandler(context);
	}
	
	class MyHandler extends Handler{
		private Context context;
		public MyHandler(Context context) {
			this.context = context;
		}
		

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the download id; the Bundle carries "name" and, only for DOWNLOADFAILED
			// and DOWNLOADSUCCESS, "appId", so appId is null in the other cases.
			super.handleMessage(msg);
			if (msg == null){
				return;
			}
			String appId = msg.getData().getString("appId");
			int _id = msg.arg1;
			String name = msg.getData().getString("name");
			switch (msg.what) {
				case BEGIN:
					if (mDownloadListener != null){
						mDownloadListener.onStart();
					}
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
					break;
				case DOWNLOADING:
					PendingIntent pendingIntent = PendingIntent.getActivity(context,
							msg.arg1, new Intent(), 0);
					// The worker boxes the percent as an Integer, which is turned back into an int
					// here through its string form.
					if (mDownloadListener != null && msg.obj instanceof Integer){
						mDownloadListener.onDownloadProgress(Integer.valueOf(String.valueOf(msg.obj)));
					}
					// The text reads the percent from the map, not from msg.obj; the worker stored
					// the same value there before sending.
					builder.setContentTitle(name)
							.setContentText(download.get(_id)+"%")
							.setContentIntent(pendingIntent);
					notification = builder.getNotification();
					notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
					notification.defaults = Notification.DEFAULT_LIGHTS;
					// Notifying again with the same id replaces the notification in place rather
					// than adding a new one.
					nm.notify(msg.arg1, notification);
					break;
				case DOWNLOADFAILED:
					if (mDownloadListener != null){
						mDownloadListener.onFinish(false);
					}
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
					// Removing the id lets downNewFile accept the same id again, so a failed
					// download can be retried.
					download.remove(_id);
					downloadAPkList.remove(appId);
					nm.cancel(msg.arg1);
					break;
				case DOWNLOADSUCCESS:
					if (mDownloadListener != null){
						mDownloadListener.onFinish(true);
					}
					PendingIntent successIntent = PendingIntent.getActivity(context,
								_id, new Intent(), 0);
					builder.setContentTitle(name + context.getString(R.string.version_file_download_success))
							.setContentText("100%")
							.setContentIntent(successIntent);
					notification = builder.getNotification();
					notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
					notification.defaults = Notification.DEFAULT_LIGHTS;
					// The success notification is posted and cancelled right away, so it does not
					// stay in the status bar.
					nm.notify(_id, notification);
					nm.cancel(_id);
					download.remove(_id);
					downloadAPkList.remove(appId);
					// Only a download whose appId equals this app's package opens the installer;
					// obj is the File the worker saved.
					if (appId.equals(context.getPackageName())) {
						install((File) msg.obj, context);
					}
					break;
			}
		}
	}
	 
	 public void setDownloadListener(DownloadListener downloadListener){
		 this.mDownloadListener = downloadListener;
	 }

    public void downNewFile(final String downloadUrl, final int _id, final String appname, final String outfile, final String appId) {
        // A repeat request for an id that is still in the map returns without any notice to the
        // caller.
        if (download.containsKey(_id)) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                _id, new Intent(), 0);
        builder = new Notification.Builder(context);
        builder.setContentTitle(appname)
                .setContentText("0%")
                .setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setWhen(System.currentTimeMillis())
                .setTicker(appname + context.getString(R.string.version_download_begin));
        notification = builder.getNotification();
        // Ongoing and no-clear keep the user from swiping the notification away while the download
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // Stored before the worker starts, so the id counts as running at once.
        download.put(_id, 0);
        nm.notify(_id, notification);
		downloadAPkList.add(appId);
        downFile(downloadUrl, _id, appname, outfile, appId);
    }
		//下载文件
		private void downFile(final String fileurl, final int _id, final String name, final String outputFile, final String appId) {
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					// BEGIN is sent before the request, so the toast and onStart appear even if
					// the connection then fails.
					myHandler.obtainMessage(BEGIN, name + context.getString(R.string.version_download_begin)).sendToTarget();
					InputStream is = null;
					FileOutputStream fops = null;
					File file = null;
					try {
						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(fileurl);
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						is = entity.getContent();
						if (is != null) {
							file = new File(outputFile);
							// An earlier file at the same path is deleted, so the new download
							// replaces it instead of being appended to it.
							if (file.exists()) {
								file.delete();
							}
							file.createNewFile();
							BufferedInputStream bis = new BufferedInputStream(is);
							fops = new FileOutputStream(file);
							BufferedOutputStream bos = new BufferedOutputStream(
									fops);
							byte[] buffer = new byte[1024];
							int len = 0;// 实际长度
							int progress = 0;
							long download = 0;// 已下载的数据长度

							while ((len = bis.read(buffer)) != -1) {
								if (cancelUpdate) {
									break;
								}
								bos.write(buffer, 0, len);
								// 计算当前下载的长度和百分比
								download += len;
								// Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50.
								progress = (int) (((double) download / length) * 100);
								// Example: with 49 stored, a new 50 gives 50 − 49 = 1, so the
								// worker stores 50 and sends it; later chunks that still give 50
								// send nothing, which caps updates near 100 per file.
								if (progress
										- DownloadAppHelper.download.get(_id) >= 1) {
									DownloadAppHelper.download.put(_id, progress);
									Message msg = myHandler.obtainMessage(DOWNLOADING, progress);
									Bundle data = new Bundle();
									data.putString("name",name);
									msg.setData(data);
									msg.arg1 = _id;
									myHandler.sendMessage(msg);
								}
							}
							bos.flush();
							bos.close();
							fops.flush();
							fops.close();
							is.close();
							bis.close();
						}
						// Also reached when the entity gave no stream; the success message then
						// carries a null file.
						if (!cancelUpdate) {
							//下载完成的时候就把文件路径保存起来，以便下载完成的时候直接调用安装
							Message msg = myHandler.obtainMessage(DOWNLOADSUCCESS, file);
							msg.arg1 = _id;
							Bundle data = new Bundle();
							data.putString("name", name);
							data.putString("appId",appId);
							msg.setData(data);
							myHandler.sendMessage(msg);
						} else {
							file.delete();
							return;
						}
					} catch (Exception e) {
						// Any failure, including a null entity, deletes the partial file and sends
						// DOWNLOADFAILED, whose handling clears the id so the download can be
						// retried.
						e.printStackTrace();
						downloadFailedSendMsg(file, name, _id,appId);
					} finally {
						closeQuietly(fops, is);
					}
					
				}
			});
			
		}

	/**
	 * Writes to outputFile without checking the map or deleting the old file. Progress messages go
	 * to the caller's handler with what left at 0, the percent in obj and the id in arg1, and any
	 * error sends an empty message with what 10102.
	 */
	public void downLCZNFile(final String fileurl, final int _id, final File outputFile, final Handler handler) {
		// Resets the stored percent for this id, so progress posting starts from zero.
		DownloadAppHelper.download.put(_id, 0);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fops = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(fileurl);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					is = entity.getContent();
					if (is != null) {
						BufferedInputStream bis = new BufferedInputStream(is);
						fops = new FileOutputStream(outputFile);
						BufferedOutputStream bos = new BufferedOutputStream(
								fops);
						byte[] buffer = new byte[1024];
						int len = 0;// 实际长度
						int progress = 0;
						long download = 0;// 已下载的数据长度

						while ((len = bis.read(buffer)) != -1) {
							if (cancelUpdate) {
								break;
							}
							bos.write(buffer, 0, len);
							// 计算当前下载的长度和百分比
							download += len;
							progress = (int) (((double) download / length) * 100);

							try {
								Log.v("TTTT", "precent===="+progress+"----download---"+DownloadAppHelper.download);
								// If the id has left the map, get returns null and unboxing
								// throws; the catch below then reports the error and stops this
								// worker.
								if (progress
										- DownloadAppHelper.download.get(_id) >= 1) {
									DownloadAppHelper.download.put(_id, progress);
									Message msg = new Message();
									msg.obj = progress;
									msg.arg1 = _id;
									handler.sendMessage(msg);

								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(10102);
								return;
							}
						}
						bos.flush();
						bos.close();
						fops.flush();
						fops.close();
						is.close();
						bis.close();
					} else {
						// With no stream, the id is dropped from the map, and the success message
						// below is still sent.
						DownloadAppHelper.download.put(_id, 0);
						DownloadAppHelper.download.remove(_id);
					}
					if (!cancelUpdate) {
						// sendMessage on the caller's handler re-targets the message, so it
						// reaches that handler, not myHandler, with what DOWNLOADSUCCESS and a
						// null obj.
						Message msg = myHandler.obtainMessage(DOWNLOADSUCCESS, null);
						msg.arg1 = _id;
						Bundle data = new Bundle();
						msg.setData(data);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(10102);
				} finally {
					closeQuietly(fops, is);
				}
			}
		});
	}

	// Closes the file and the download stream on every way out; a second close does nothing.
	private static void closeQuietly(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			try {
				if (closeable != null) closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void downloadFailedSendMsg(File file, String name,int id,String appId){
		// Errors while deleting the file or building the message are caught here, so the worker's
		// catch block cannot throw again.
		try {
			if (file != null && file.exists()) {
					file.delete();
			}
			Message msg = myHandler.obtainMessage(DOWNLOADFAILED, name + context.getString(R.string.version_file_download_failed));
			msg.arg1 = id;
			Bundle data = new Bundle();
			data.putString("name", name);
			data.putString("appId",appId);
			msg.setData(data);
			myHandler.sendMessage(msg);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
		    
		    /**
		     * 安装新版本
		     * 
		     * @param file 下载到本地的安装文件
		     * 
		     */
		    public static void install(File file, Context ctx) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the installer start from a Context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// A file Uri with the Android package-archive MIME type, so the system opens the
				// file with its package installer.
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				ctx.startActivity(intent);
		    }

	/**
	 * Called on the handler's thread: onStart at BEGIN, onDownloadProgress with each percent step,
	 * and onFinish with true or false at the end.
	 */
	public interface DownloadListener{
		void onStart();
		void onDownloadProgress(int progress);
		void onFinish(boolean isSuccess);
	}
}
