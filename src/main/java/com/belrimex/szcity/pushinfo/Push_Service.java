/*
 * Polls for push messages while the service runs. onStartCommand starts a single thread, held in
 * the static worker, which calls askMessages every INTERVAL ms with the deviceID read once at
 * start. Each message becomes a notification that opens Start_Activity. Stopping clears worker and
 * interrupts the thread. Both the polling loop and the message loop compare worker with their own
 * thread, so a thread quits as soon as it is cleared or replaced.
 */
package com.belrimex.szcity.pushinfo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.Start_Activity;
import com.belrimex.szcity.net.GlobalSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 推送服务：运行期间每隔几秒向推送服务器询问本机（deviceID 存在 "Push_Service" 配置中）的新消息，
 * 每条消息显示为一条通知，点击打开应用。
 */
public class Push_Service extends Service {
	private static final String CHANNEL_ID = "push";
	private static final long INTERVAL = 3000;// 询问间隔（毫秒）
	private static Push_Service instance;
	private static volatile Thread worker;// 正在询问的线程，为 null 表示已停止
	/**
	 * Grows by one for every notification, so each one gets its own notification id and
	 * PendingIntent request code and none replaces an earlier one.
	 */
	private static int notifyId = 0;

	public static Push_Service getInstance() {
		if (instance == null)
			instance = new Push_Service();
		return instance;
	}

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, Push_Service.class));
	}

	public static void actionStop(Context ctx) {
		stopAsking();
		ctx.stopService(new Intent(ctx, Push_Service.class));
	}

	/**
	 * Locks the same class monitor as the block in onStartCommand, so a start and a stop cannot
	 * interleave.
	 */
	private static synchronized void stopAsking() {
		if (worker != null)
			worker.interrupt();
		worker = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (Push_Service.class) {
			// Later startService calls find the running thread and leave it alone.
			if (worker == null) {
				// Reads an empty string if no deviceID was ever stored.
				final String deviceID = getSharedPreferences("Push_Service", Context.MODE_PRIVATE).getString("deviceID", "");
				worker = new Thread() {
					public void run() {
						while (worker == this) {
							askMessages(deviceID, this);
							try {
								Thread.sleep(INTERVAL);
							} catch (InterruptedException e) {
								// An interrupt that lands during the sleep ends the thread at
								// once.
								return;
							}
						}
					}
				};
				worker.start();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, and the new
		// onStartCommand starts a fresh thread.
		return START_STICKY;
	}

	// 取本机的新消息，服务仍在运行时逐条显示为通知；网络不通时 getJsonArray 返回 null，等下次再问
	void askMessages(String deviceID, Thread asker) {
		try {
			JsonArray messages = DataDispose.getJsonArray(GlobalSource.pushMessages(deviceID));
			// Checking worker against asker stops the rest of a batch from showing once polling
			// has been stopped.
			for (int i = 0; messages != null && i < messages.size() && worker == asker; i++) {
				JsonObject m = messages.get(i).getAsJsonObject();
				showNotification(m.get("title").getAsString(), m.get("content").getAsString());
			}
		} catch (Exception e) {// 应答有误时等下次再问
			e.printStackTrace();
		}
	}

	void showNotification(String title, String content) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist only from Android O on. Older versions use the builder
		// without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else
			builder = new Notification.Builder(this);
		Intent intent = new Intent(this, Start_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = ++notifyId;
		builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(content).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_IMMUTABLE));
		nm.notify(id, builder.build());
	}

	@Override
	public void onDestroy() {
		stopAsking();
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
