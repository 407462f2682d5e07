/*
 * Static helpers used across the app. Several are one-time start-up tasks whose completion is
 * recorded as a flag in the Config.Settings_NAME preferences. Others read and delete files and
 * streams, rewrite post HTML for display and count its pictures, keep a browsing history as JSON
 * in preferences, list and group gallery pictures, and compress or round bitmaps. The methods
 * share no state except those preference files. setNewContent feeds getContentPicUrlList, and copy
 * is the stream routine under readFile and getImageFromAssetsFile.
 */
package com.belrimex.szcity.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.ImageFileNameAndImageFileList;
import com.belrimex.szcity.data.PostBasic;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.main.Start_Activity;
import com.belrimex.szcity.net.GlobalSource;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 各处用到的工具方法
 */
public class Metheds {
	/** 浏览记录最多保存的条数，与最近浏览列表显示的条数相同 */
	private static final int LASTVIEWS_MAX = 40;

	/* 首次运行时在桌面创建快捷方式，创建过就记入设置 */
	public static void checkShortCut(Context c) {
		SharedPreferences sp = c.getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);
		if (sp.getBoolean("shortcut", false))
			return;
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(c, Start_Activity.class);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, c.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(c, R.drawable.icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra("duplicate", false);
		c.sendBroadcast(shortcut);
		// The flag is written right after the broadcast, whatever the launcher does with it, so
		// the shortcut is requested only once.
		sp.edit().putBoolean("shortcut", true).commit();
	}

	/* 手机没有注册成功过时在后台注册，成功后记入设置，以后不再注册 */
	public static void checkRegisterPhone(Context c, final String deviceId) {
		final SharedPreferences sp = c.getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);
		if (sp.getBoolean("registerphone", false))
			return;
		// The network call runs on the shared pool. The flag is saved only on success, so a failed
		// registration is tried again on the next call.
		DataDispose.threadPool.execute(new Runnable() {
			public void run() {
				if (DataDispose.registerPhone(deviceId))
					sp.edit().putBoolean("registerphone", true).commit();
			}
		});
	}

	/* 设备号：IMEI，取不到时用 ANDROID_ID，再没有就用保存下来的随机号 */
	public static String getImeiNumber(Context c) {
		String id = null;
		try {
			// A SecurityException, raised when the phone permission is missing, is swallowed and
			// the next source is tried.
			id = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}
		if (id == null || id.equals(""))
			id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.equals("")) {
			SharedPreferences sp = c.getSharedPreferences(Config.Settings_NAME, Context.MODE_PRIVATE);
			id = sp.getString("deviceid", null);
			if (id == null) {
				// A random 32-character hex id, saved so that later runs return the same value.
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("deviceid", id).commit();
			}
		}
		return id;
	}

	/* 指定类名的服务是否在运行 */
	public static boolean PushServiceIsStart(Context c, String className) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE means no limit on the list. Services are matched by their full class
		// name.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className))
				return true;
		}
		return false;
	}

	/* 本机第一个非回环的IPv4地址，没有时返回null */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4, since IPv6 addresses are 16 bytes.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4)
						return addr.getHostAddress();
				}
			}
		} catch (Exception e) {
		}
		// Also returned when the interface enumeration throws.
		return null;
	}

	public static String readFile(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// copy closes the file stream. The output is in memory and is decoded as UTF-8 afterwards.
		copy(new FileInputStream(path), out);
		return out.toString("UTF-8");
	}

	/* 把输入流写到输出流，完后关闭两者 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int len;
			// read returns -1 at end of stream, and only len bytes of the buffer are valid on each
			// pass.
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
		} finally {
			in.close();
			out.close();
		}
	}

	/* 删除文件或整个文件夹 */
	public static void delFile(File file) {
		// listFiles returns null for a plain file or an unreadable folder. Children are deleted
		// first because File.delete removes only empty folders.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delFile(child);
		file.delete();
	}

	/* 文件或文件夹的字节数 */
	public static long getFileSize(File file) {
		File[] children = file.listFiles();
		// A null result means a plain file, so its own length is the size.
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += getFileSize(child);
		return size;
	}

	/* 去掉字符串中的html标签 */
	public static String deleteHtmlLabelOfString(String str) {
		// Removes only the tags and keeps the text between them, so "<b>hi</b>" becomes "hi".
		return str.replaceAll("<[^>]*>", "");
	}

	/**
	 * 帖子内容整理成帖子界面显示的样子：去掉img标签的 onclick/onload/style/border 等属性，
	 * 图片（含表情）的相对地址补成 GlobalSource.url 下的完整地址，标签统一写成 <img src='...'/>。
	 */
	public static String setNewContent(String content) {
		// Matches of Config.MATCH_USELESS_FIELDS are removed before the picture tags are matched.
		String s = content.replaceAll(Config.MATCH_USELESS_FIELDS, "");
		Matcher m = Pattern.compile(Config.match_pic, Pattern.CASE_INSENSITIVE).matcher(s);
		Pattern src = Pattern.compile("src=['\"]?([^'\"\\s>]+)", Pattern.CASE_INSENSITIVE);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Matcher ms = src.matcher(m.group());
			// The first src value in the matched tag is used. A tag without one is dropped
			// entirely.
			String url = ms.find() ? ms.group(1) : null;
			// The check ignores case and also covers https. For anything else, leading slashes are
			// stripped and the rest is appended to GlobalSource.url, so "/a/b.gif" becomes
			// GlobalSource.url + "a/b.gif".
			if (url != null && !url.toLowerCase().startsWith("http"))
				url = GlobalSource.url + url.replaceFirst("^/+", "");
			// quoteReplacement keeps any $ or \ in the URL from being read as a group reference.
			m.appendReplacement(sb, url == null ? "" : Matcher.quoteReplacement("<img src='" + url + "'/>"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/* 内容中图片的地址（按出现顺序，不含 /post/smile/ 下的表情） */
	public static ArrayList<String> getContentPicUrlList(String content) {
		ArrayList<String> list = new ArrayList<String>(1);
		Matcher m = Pattern.compile("(?<=src=['\"])http://((?!/post/smile/).)*?(?=['\"])",
				Pattern.CASE_INSENSITIVE).matcher(setNewContent(content));
		while (m.find()) {
			// Duplicates are skipped, so each address appears once, in order of first appearance.
			if (!list.contains(m.group()))
				list.add(m.group());
		}
		return list;
	}

	public static PostBasic getLastViewsPost(String tid, String title, String author, String article,
			String topic, String url, String date) {
		PostBasic post = new PostBasic();
		post.setTid(tid);
		post.setTitle(title);
		post.setAuthor(author);
		try {
			// If article is not a number, topic is not parsed either, and both keep whatever
			// PostBasic starts with.
			post.setArticle(Integer.parseInt(article));
			post.setTopic(Integer.parseInt(topic));
		} catch (NumberFormatException e) {
		}
		post.setUrl(url);
		post.setDate(date);
		return post;
	}

	/**
	 * 把帖子记入浏览记录：SharedPreferences Config.LastViews_NAME 的 "lastviews"，
	 * 是 Gson 写出的 PostBasic 的 JSON 数组，最新的在最前，同一 tid 只留一条，最多 40 条。
	 */
	public static void recordLastViewsPost(Context c, PostBasic post) {
		SharedPreferences sp = c.getSharedPreferences(Config.LastViews_NAME, Context.MODE_PRIVATE);
		JsonArray old = new JsonArray();
		try {
			// A corrupt or non-array stored value is treated as an empty history.
			old = new JsonParser().parse(sp.getString("lastviews", "[]")).getAsJsonArray();
		} catch (RuntimeException e) {
		}
		Gson gson = new Gson();
		JsonArray views = new JsonArray();
		// The new post goes first, so the history reads newest first.
		views.add(gson.toJsonTree(post));
		// The limit counts the new post, so at most 39 old entries survive. With 40 stored, the
		// oldest falls off.
		for (int i = 0; i < old.size() && views.size() < LASTVIEWS_MAX; i++) {
			PostBasic p = PostBasic.getFromJsonObject(old.get(i).getAsJsonObject());
			// Old entries with the same tid are skipped, which moves a revisited post to the top
			// instead of duplicating it. Entries without a tid are always kept.
			if (p.getTid() == null || !p.getTid().equals(post.getTid()))
				views.add(old.get(i));
		}
		sp.edit().putString("lastviews", views.toString()).commit();
	}

	/* 内容中上传图片的张数（不算表情） */
	public static int getPicCount(String html) {
		Matcher m = Pattern.compile("<img[^<>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
		int count = 0;
		while (m.find()) {
			// Tags containing "fromFace" are taken as emoticons and not counted.
			if (!m.group().contains("fromFace"))
				count++;
		}
		return count;
	}

	/* 手机中所有图片的路径 */
	public static ArrayList<String> getImg(Context c) {
		ArrayList<String> list = new ArrayList<String>(1);
		Cursor cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null)
			return list;
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows whose file no longer exists are skipped.
			if (path != null && new File(path).exists())
				list.add(path);
		}
		cursor.close();
		return list;
	}

	/* 按所在文件夹分组 */
	public static ArrayList<ImageFileNameAndImageFileList> getImageData(ArrayList<String> paths) {
		// LinkedHashMap keeps folders in order of first appearance, so with newest-first input the
		// folder holding the latest picture comes first.
		LinkedHashMap<String, ImageFileNameAndImageFileList> map = new LinkedHashMap<String, ImageFileNameAndImageFileList>();
		for (String path : paths) {
			File dir = new File(path).getParentFile();
			// Paths with no parent folder are grouped under an empty key and an empty name.
			String key = dir == null ? "" : dir.getPath();
			ImageFileNameAndImageFileList group = map.get(key);
			if (group == null) {
				group = new ImageFileNameAndImageFileList();
				group.setImageFileName(dir == null ? "" : dir.getName());
				map.put(key, group);
			}
			group.getImageFileList().add(path);
		}
		return new ArrayList<ImageFileNameAndImageFileList>(map.values());
	}

	/**
	 * 压缩成不大于500k的jpg（上传限制），存到 cache/uploadimg 下，该文件夹由设置界面统计和清除。
	 */
	public static File compressImg(File file) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		opts.inSampleSize = 1;
		// Halves the resolution until the longer side is at most 1280. For 4000 px wide: 4000
		// becomes 2000 at 2, then 1000 at 4, and the image decodes at about 1000 px.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1280)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		// Also reached when the bounds decode fails: the loop is then skipped and the full decode
		// returns null.
		if (bitmap == null)
			throw new IOException("无法读取图片：" + file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		// Tries quality 90, 80 and so on down to 10, stopping at the first result under 500,000
		// bytes. At 10 the output may still be larger.
		do {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > 500 * 1000 && quality > 0);
		bitmap.recycle();
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Config.Save_RootFile
				+ File.separator + "cache/uploadimg");
		dir.mkdirs();
		// The extension is replaced, so "a.png" becomes "a.jpg". A second picture with the same
		// base name overwrites the first.
		File result = new File(dir, file.getName().replaceFirst("\\.\\w+$", "") + ".jpg");
		FileOutputStream fos = new FileOutputStream(result);
		try {
			out.writeTo(fos);
		} finally {
			fos.close();
		}
		return result;
	}

	/* 把assets中的文件复制到filePath */
	public static boolean getImageFromAssetsFile(Context c, String fileName, String filePath) {
		try {
			// copy closes both streams, including after a failed read.
			copy(c.getAssets().open(fileName), new FileOutputStream(filePath));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/* 圆角图片 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded shape is drawn first as a mask. SRC_IN then keeps the bitmap's pixels only
		// where the mask was drawn, leaving the corners transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
