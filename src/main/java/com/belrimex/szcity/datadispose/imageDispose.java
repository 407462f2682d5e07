/*
 * Loads remote pictures off the UI thread through one disk cache whose file names are a flattened
 * form of each picture's url. load and getTextImg share that cache and the requestingImgUrl list:
 * a url is listed while its download runs and is removed on the main thread when the download
 * ends. Downloads are written to a temporary file and then renamed into place, so a cache file
 * that exists is a complete one.
 */
package com.belrimex.szcity.datadispose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片的异步加载与缓存：先显示默认图片，在 DataDispose.threadPool 中向服务器取图（GlobalSource.requestImageUrl），
 * 存入 Config.CACHE_IMG_PATH，取到后若控件的 tag 仍是该 url 就在 UI 线程显示。
 */
public class imageDispose {
	/**
	 * 正在加载的图片url，清除缓存时清空
	 */
	public static ArrayList<String> requestingImgUrl = new ArrayList<String>();

	/* 加载指定宽高的图片到ImageView */
	public static void loadDrawable(String url, ImageView imageView, int defaultResId, int width, int height) {
		// The server is asked for the picture scaled to width by height, but the cache entry is
		// keyed by the bare url, so two sizes of one url share a single cache file and whichever
		// arrives first is reused.
		load(url, GlobalSource.requestImageUrl(width, height, Uri.encode(url)), imageView, defaultResId);
	}

	/* 加载图集中的大图，画廊每次新建ImageView，所以在这里标记url */
	public static void loadGalleryView(String url, ImageView imageView, int defaultResId, int width) {
		// Tagged here because load shows a result only when the view's tag equals url;
		// loadDrawable does not tag, so its caller must.
		imageView.setTag(url);
		load(url, GlobalSource.requestImageUrl(width, Uri.encode(url)), imageView, defaultResId);
	}

	private static void load(final String url, final String request, final ImageView imageView, int defaultResId) {
		// The default image goes in first so a reused row never keeps an earlier picture; a null
		// or empty url stops here with only the default.
		imageView.setImageResource(defaultResId);
		if (url == null || url.equals(""))
			return;
		if (!requestingImgUrl.contains(url))
			requestingImgUrl.add(url);
		final Handler handler = new Handler(Looper.getMainLooper());
		DataDispose.threadPool.execute(new Runnable() {
			public void run() {
				File file = getImgFile(url, request);
				final Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
				handler.post(new Runnable() {
					public void run() {
						// The url is removed on the main thread whether or not the picture was
						// obtained, so a failed url can be requested again.
						requestingImgUrl.remove(url);
						// 列表行被复用后tag已换成别的url时不再显示
						if (bitmap != null && url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static File cacheFile(String url) {
		return new File(Config.CACHE_IMG_PATH + url.replaceAll("[/|&|?|:|%]+", "_"));
	}

	/* 返回缓存的图片文件，没有时从服务器下载到缓存，失败返回null */
	private static File getImgFile(String url, String request) {
		File file = cacheFile(url);
		if (file.exists())
			return file;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(request).openConnection();
			con.setConnectTimeout(30 * 1000);
			con.setReadTimeout(30 * 1000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			file.getParentFile().mkdirs();
			// 先写临时文件，写完再改名，避免读到半张图
			File tmp = new File(file.getPath() + "." + Thread.currentThread().getId());
			// The temporary name carries the current thread id, so two pool threads fetching the
			// same url write separate files.
			Metheds.copy(con.getInputStream(), new FileOutputStream(tmp));
			return tmp.renameTo(file) ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 帖子内容中img标签的图片：表情取本地表情缓存（没有时从assets复制），图片取图片缓存；
	 * 图片不在缓存时返回null并在后台下载，下载完后若TextView仍显示该内容就重新设置文本。
	 */
	public static Drawable getTextImg(final Context context, final String source, final TextView textView,
			final String content) throws IOException {
		if (source.contains(Config.FACE_IMG_CONTAIN_PATH) || !source.startsWith("http")) {
			// 与发帖界面复制表情时相同：取路径最后的 /目录/文件名.gif
			Matcher matcher = Pattern.compile("/\\w*/\\w*\\.GIF|/\\w*/\\w*\\.gif").matcher(source);
			// Takes the /dir/name.gif piece (either case of GIF), so the local face path mirrors
			// the server's; when nothing matches, the whole source is appended to the face path.
			File face = new File(Config.CACHE_FACE_IMG_PATH + (matcher.find() ? matcher.group() : source));
			if (!face.exists()) {
				face.getParentFile().mkdirs();
				Metheds.getImageFromAssetsFile(context, face.getName(), face.getPath());
			}
			Drawable d = Drawable.createFromPath(face.getPath());
			if (d == null)
				throw new FileNotFoundException(face.getPath());
			// Faces are DEFAULT_FACE_WIDTH wide with height scaled by aspect ratio, so a 40x20
			// face gets half that width as its height; Math.max avoids dividing by zero.
			d.setBounds(0, 0, Config.DEFAULT_FACE_WIDTH,
					Config.DEFAULT_FACE_WIDTH * d.getIntrinsicHeight() / Math.max(1, d.getIntrinsicWidth()));
			return d;
		}
		// Text pictures may use up to eleven twelfths of the screen width: 720 px gives 660, and a
		// 1320x990 picture is then bounded to 660x495.
		final int width = GlobalSource.screenWidth * 11 / 12;
		File file = cacheFile(source);
		if (file.exists()) {
			Drawable d = Drawable.createFromPath(file.getPath());
			if (d != null) {
				// 宽于文字区域的图片按比例缩小
				if (width > 0 && d.getIntrinsicWidth() > width)
					d.setBounds(0, 0, width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
				else
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			}
			return d;
		}
		if (textView != null && !requestingImgUrl.contains(source)) {
			requestingImgUrl.add(source);
			final Handler handler = new Handler(Looper.getMainLooper());
			DataDispose.threadPool.execute(new Runnable() {
				public void run() {
					final File got = getImgFile(source, GlobalSource.requestImageUrl(width, Uri.encode(source)));
					handler.post(new Runnable() {
						public void run() {
							requestingImgUrl.remove(source);
							// Re-renders only if the view still shows this content, compared as
							// plain text; the new ImageGetter calls getTextImg again, which now
							// finds this picture cached.
							if (got != null && textView.getText().toString().equals(Html.fromHtml(content).toString()))
								textView.setText(Html.fromHtml(content, new Html.ImageGetter() {
									public Drawable getDrawable(String src) {
										try {
											return getTextImg(context, src, textView, content);
										} catch (IOException e) {
											return null;
										}
									}
								}, null));
						}
					});
				}
			});
		}
		return null;
	}

	public static boolean isImgExisted(String url) {
		return cacheFile(url).exists();
	}

	/* 把缓存的图片复制到 Config.CACHE_SAVE_IMG_PATH */
	public static boolean saveImgToPhoto(String url) {
		File file = cacheFile(url);
		if (!file.exists())
			return false;
		File dir = new File(Config.CACHE_SAVE_IMG_PATH);
		dir.mkdirs();
		try {
			Metheds.copy(new FileInputStream(file), new FileOutputStream(new File(dir, file.getName())));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
