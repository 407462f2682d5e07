/*
 * Starts the app with push enabled, runs the Push_Service it asks for as the system would, and
 * queues messages on the push server through its HTTP interface. Only messages addressed to this
 * device's ID become notifications, and each one opens Start_Activity. Once the settings screen
 * stops the service, a new message is never fetched and stays queued on the server. The @After
 * hook stops the service so that it does not keep polling during later tests.
 */
package com.belrimex.szcity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belrimex.szcity.main.Main_Activity;
import com.belrimex.szcity.main.More_Activity;
import com.belrimex.szcity.main.More_SystemSet_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.Start_Activity;
import com.belrimex.szcity.pushinfo.Push_Service;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push_Service, started by the start while push is on and stopped from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The push server's query base: the device ID is appended, followed by an action, either
	 * addpush or getpush.
	 */
	private static final String PUSH = "http://push.vendor.example:8001/push_information/htdocs/index.php?c=index&deviceid=";
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<Push_Service> service;

	@After
	public void stop() {
		Push_Service.actionStop(app);
	}

	private static String get(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The "\A" delimiter makes the Scanner return the whole response as a single token.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Puts a message for the phone into the push stand-in. */
	private static void push(String device, String title, String content) throws Exception {
		get(PUSH + device + "&a=addpush&title=" + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8"));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void messagesBecomeNotificationsUntilPushIsTurnedOff() throws Exception {
		Main_Activity main = Host.startApp();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Push_Service.class.getName(), started.getComponent().getClassName());
		// Robolectric only records started services, so the test builds and starts the service
		// itself from the recorded intent.
		service = Robolectric.buildService(Push_Service.class, started).create().startCommand(0, 1);// as the system would
		// The service keeps its device ID in its own preferences, and a message must carry that ID
		// to reach this phone.
		String device = app.getSharedPreferences("Push_Service", Context.MODE_PRIVATE).getString("deviceID", null);

		push(device, "新活动", "周末论坛聚会");
		// A message for another device must produce no notification, so exactly one is expected.
		push("another-phone", "别人的", "不该出现");
		Host.until(() -> shadowOf(notifications()).size() == 1);
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("新活动", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("周末论坛聚会", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Start_Activity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// the settings screen turns push off
		main.findViewById(R.id.main_radiobtn_more).performClick();
		More_Activity more = Host.tab(main);
		more.findViewById(R.id.more_systemsettings).performClick();
		More_SystemSet_Activity settings = Host.next(more);
		settings.findViewById(R.id.more_set5).performClick();
		// Turning push off stops the service; the controller is then destroyed by hand, because
		// Robolectric only records the stop.
		assertEquals(Push_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();

		push(device, "关闭后", "不该出现");
		long end = System.currentTimeMillis() + 7000;// two of the service's asking intervals
		Host.until(() -> System.currentTimeMillis() > end);
		// Still only the one notification from before push was turned off.
		assertEquals(1, shadowOf(notifications()).size());
		// nobody asked: the message still waits in the stand-in, and is handed out once
		assertEquals("[{\"title\":\"关闭后\",\"content\":\"不该出现\"}]", get(PUSH + device + "&a=getpush"));
		// A second fetch returns an empty array, which shows that a fetch removes the messages it
		// hands out.
		assertEquals("[]", get(PUSH + device + "&a=getpush"));
	}
}
