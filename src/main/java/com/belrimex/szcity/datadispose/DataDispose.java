/*
 * Fetches forum, post, activity, promotion and headline data over HTTP and turns the JSON or XML
 * replies into the app's data objects. It also sends logins, new posts, replies, picture uploads
 * and feedback. Most readers go through getJsonObject or getJsonArray, which download a URL, save
 * the body to a cache file named after the URL when a card is present, then parse that saved text.
 * isLogin fills Config.uid, userHash, userName and mailAdr and stores its cookie store in
 * ShareCookie; sendPost, replyPost, sendPicPost and both sendFeedBack overloads read those cookies
 * and Config fields, so they rely on a prior successful login. The class keeps no instance state;
 * shared state lives in static fields such as threadPool, Config and GlobalSource.postTypeList.
 */
package com.belrimex.szcity.datadispose;

import android.content.Context;

import com.belrimex.szcity.data.Activities;
import com.belrimex.szcity.data.ActivitiesInfo;
import com.belrimex.szcity.data.ColumnInfo;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.HandlinesBasicInfo;
import com.belrimex.szcity.data.HandlinesInfo;
import com.belrimex.szcity.data.HotColumn;
import com.belrimex.szcity.data.HotPost;
import com.belrimex.szcity.data.HotPostInfo;
import com.belrimex.szcity.data.PostInfo;
import com.belrimex.szcity.data.PostsListInfo;
import com.belrimex.szcity.data.PromotionPost;
import com.belrimex.szcity.data.PromotionPostInfo;
import com.belrimex.szcity.data.ReplyLandlord;
import com.belrimex.szcity.data.ShareCookie;
import com.belrimex.szcity.data.SubColumnInfo;
import com.belrimex.szcity.data.Type;
import com.belrimex.szcity.data.UrlInfo;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.net.NetConnection;
import com.belrimex.szcity.util.FileUtil.FileUtils;
import com.belrimex.szcity.util.Metheds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * This is data dispose class where will do such as read xml and create json and
 * analysis of these data. etc which are most import method.
 */

public class DataDispose {
	/**
	 * Shared pool with 4 core threads, a 30-thread maximum and a 6-second idle timeout. Because
	 * the LinkedBlockingQueue has no capacity bound, the executor queues new work once the 4 core
	 * threads are busy rather than starting extra threads. The maximum and keep-alive values
	 * therefore only apply to threads above the core count.
	 */
	public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(4, 30,
			6, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	/**
	 * Reads the whole stream as text in the platform default charset and appends a newline after
	 * every line, including the last, so "a\nb" comes back as "a\nb\n". The finally block closes
	 * the stream on every path. If a read fails, the text gathered so far is returned.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/* 获取网络数据 */
	public static InputStream readXMLDataFromInternet(String url)
			throws IOException {
		// Returns the open response stream only when the network is up and the server answers 200.
		// When offline or on any other status it returns null, and connection errors reach the
		// caller as IOException. Connect and read timeouts are both 60 seconds. The caller
		// receives the stream and must close it.
		InputStream in = null;

		String str = url.replaceAll("[/|&|?|:|%]+", "_");
		StringBuilder RequestFileP = new StringBuilder(Config.CACHE_FILE_PATH)
				.append(str).append(".dat");
		String strRequestFileP = RequestFileP.toString();

		if (NetConnection.isNetworkAvailable()) {
			URL infoUrl = new URL(url);
			URLConnection connection = infoUrl.openConnection();
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			HttpURLConnection HttpConn = (HttpURLConnection) connection;
			int respCode = HttpConn.getResponseCode();
			if (respCode == HttpURLConnection.HTTP_OK) {
				in = HttpConn.getInputStream();
			}
		}
		return in;
	}

	/* 读取XML文件 */
	public static String readXML(InputStream inputStream, String inputEncoding)
			throws Exception {
		// Pull-parses an update descriptor. As a side effect it copies the text of the verName,
		// apihost, apkUrl and verCode elements into static Config fields. It returns the text of
		// the updateInfo element, or "" when there is none. A verCode whose text is not an integer
		// throws NumberFormatException out of the method, and any Config fields set earlier in the
		// document stay set.
		String strMsg = "";
		XmlPullParserFactory pullParseFac = XmlPullParserFactory.newInstance();
		XmlPullParser xmlParser = pullParseFac.newPullParser();
		xmlParser.setInput(inputStream, inputEncoding);
		int eventType = xmlParser.getEventType(); // 获得事件类型
		String tagName;
		// Only START_TAG events do work; the loop advances one event per pass until END_DOCUMENT,
		// so elements are handled in document order.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagName = xmlParser.getName(); // 获得当前结点的名字
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:

				// nextText reads the element's text and leaves the parser on its END_TAG, so the
				// next() at the bottom of the loop moves past the element. If the same tag appears
				// twice, the later value overwrites the earlier one.
				if ("verName".equals(tagName)) {
					Config.lastVerName = xmlParser.nextText();
				}
				if ("apihost".equals(tagName)) {
					Config.apiHost = xmlParser.nextText();
				}
				if ("apkUrl".equals(tagName)) {
					Config.apkUrl = xmlParser.nextText();
				}
				if ("verCode".equals(tagName)) {
					Config.lastVerCode = Integer.parseInt(xmlParser.nextText());
				}
				if ("updateInfo".equals(tagName)) {
					strMsg = xmlParser.nextText();
				}

				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xmlParser.next(); // 获得下一个
		}
		return strMsg;
	}

	/* 根据URL地址获取服务器json数据 */
	public static JsonArray getJsonArray(String url) {
		// Downloads url and returns its body as a JSON array. It returns null when offline, on a
		// non-200 reply, on a request error, or when the body is not valid JSON. Timeouts here are
		// 60 seconds, twice those of getJsonObject. When a card is present the body is written to
		// the cache file and then read back, so the array is parsed from the stored text.
		JsonArray jsonArrayContents = null;
		JsonElement jsonElementContents = null;
		String result_con = null;

		String file_path1 = Config.CACHE_FILE_PATH;
		File file = new File(file_path1);

		String strTemp = "";
		// Creates the cache directory on first use so that writing the cache file below has a
		// parent directory to write into.
		if (!file.exists()) {
			file.mkdirs();
		}

		strTemp = url.replaceAll("[/|&|?|:|%]+", "_");
		file_path1 += strTemp + ".dat";
		File f = new File(file_path1);

		try {
			if (NetConnection.isNetworkAvailable()) {
				HttpGet httpGetRequest = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						60 * 1000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
				httpGetRequest.setParams(httpParameters);
				try {
					// createNewFile sits inside the inner try, so an IOException here is handled
					// like a failed download and sets the result to null.
					if (!f.exists()) {
						f.createNewFile();
					}

					HttpResponse response = new DefaultHttpClient()
							.execute(httpGetRequest);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result_con = EntityUtils
								.toString(response.getEntity());
						if (FileUtils.isHasSDCard()) {
							f = new File(file_path1);
							FileUtils.writeTextFile(f, result_con);
						}
					}
				} catch (Exception e) {
					result_con = null;
				}
			}

			// The cache file is read back only after a successful download. When offline,
			// result_con is still null here and no earlier cached copy is consulted.
			if (result_con != null) {
				if (FileUtils.isHasSDCard()) {
					result_con = Metheds.readFile(file_path1);
				}
			}
			if (result_con == null)
				return null;

			jsonElementContents = JsonMethed.getJsonElement(result_con);
			jsonArrayContents = JsonMethed.getJsonArray(jsonElementContents);

		} catch (JsonParseException e) {
			e.printStackTrace();
			if (result_con != null && FileUtils.isHasSDCard() && f.exists()) {
				f.delete();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonArrayContents;
	}

	/**
	 * Loads the bundled facetab.php asset, decoded as GB2312, and joins its lines with no
	 * separator. It parses the result as a JSON object and returns its "child" array. Any failure,
	 * such as a missing asset or malformed JSON, is swallowed and yields null. try-with-resources
	 * closes the stream and both readers.
	 */
	public static JsonArray getFaceTable(Context c) {
		JsonArray jsonArrayContents = null;
		String result_con = "";
		try (InputStream in = c.getAssets().open("facetab.php");
				InputStreamReader isr = new InputStreamReader(in, "GB2312");
				BufferedReader br = new BufferedReader(isr)) {
			String line = null;

			while ((line = br.readLine()) != null) {
				result_con += line;
			}

			JsonObject jo = JsonMethed.getJsonObject(JsonMethed
					.getJsonElement(result_con));

			jsonArrayContents = JsonMethed.getJsonArray(jo.get("child"));
		} catch (JsonParseException e) {

		} catch (Exception e) {
		}
		return jsonArrayContents;
	}

	/* 根据URL地址获取服务器json数据 */
	public static JsonObject getJsonObject(String url) {
		// Downloads url with 30-second timeouts and returns the body as a JSON object. It returns
		// null when offline, on a non-200 status, on a request error, on an empty body, or on
		// invalid JSON. Nearly every reader below goes through this method. As in getJsonArray,
		// when a card is present the body is saved to the URL-named cache file and the object is
		// parsed from that file's contents.
		JsonObject jsonObjectContents = null;
		JsonElement jsonElementContents = null;
		String result_con = null;
		File f = null;

		String file_path1 = Config.CACHE_FILE_PATH;
		String strTemp = "";

		strTemp = url.replaceAll("[/|&|?|:|%]+", "_");
		file_path1 += strTemp + ".dat";

		if (NetConnection.isNetworkAvailable()) {

			HttpGet httpGetRequest = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			// The 30-second connect and socket timeouts apply only to this request; the new
			// DefaultHttpClient has no other settings.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
			httpGetRequest.setParams(httpParameters);
			try {

				HttpResponse response = new DefaultHttpClient()
						.execute(httpGetRequest);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					result_con = EntityUtils.toString(response.getEntity());
					if (FileUtils.isHasSDCard()) {
						f = new File(file_path1);
						FileUtils.writeTextFile(f, result_con);
					}

				}
			} catch (Exception e) {

				result_con = null;
				e.printStackTrace();
			}
		}
		try {
			// The cache re-read happens only after a successful download; calls made while offline
			// return null without checking any earlier cached copy.
			if (result_con != null) {
				if (FileUtils.isHasSDCard()) {
					result_con = Metheds.readFile(file_path1);
				}
			}

			// An empty body is treated like a missing one, so callers get null instead of a parse
			// of "".
			if (result_con == null || result_con.equals(""))
				return null;

			jsonElementContents = JsonMethed.getJsonElement(result_con);
			jsonObjectContents = JsonMethed.getJsonObject(jsonElementContents);

		} catch (JsonParseException e) {
			e.printStackTrace();
			// Removes the cache entry holding unparseable text so it is not stored as a valid
			// reply; the card check runs before the file check.
			if (result_con != null && FileUtils.isHasSDCard() && f.exists()) {

				f.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonObjectContents;
	}

	/* 获取全部板块信息 列表分类 */
	public static ArrayList<ColumnInfo> getColumnInfosList() {
		// Builds the forum category list from the "forums" array. Each element supplies a
		// ColumnInfo name and a "list" array of sub-forums, each turned into a SubColumnInfo with
		// fid and name. Returns null when the download fails or when "forums" is missing or not an
		// array.
		ArrayList<ColumnInfo> list_ColumnInfos = null;
		JsonObject jsonObjContents1 = DataDispose
				.getJsonObject(GlobalSource.requestContentsUrl);
		if (jsonObjContents1 == null) {
			list_ColumnInfos = null;
		} else {
			JsonArray jsonArray_forums = JsonMethed
					.getJsonArray(jsonObjContents1.get("forums"));
			if (jsonArray_forums != null) {
				// The list starts with capacity 1 and grows as categories are added; an empty
				// "forums" array gives an empty list, not null.
				list_ColumnInfos = new ArrayList<ColumnInfo>(1);
				for (int i = 0; i < JsonMethed
						.getJsonArray(jsonObjContents1.get("forums")).size(); i++) {
					ColumnInfo ci = new ColumnInfo();
					JsonObject jsonObject_forumItem = JsonMethed
							.getJsonObject(JsonMethed.getJsonArray(
									jsonObjContents1.get("forums")).get(i));
					String strColumnName = JsonMethed
							.getJsonString(jsonObject_forumItem.get("name"));
					ci.setName(strColumnName);

					// 分类内板块信息
					JsonArray jsonArray_subforumItem = JsonMethed
							.getJsonArray(jsonObject_forumItem.get("list"));
					// A category without a "list" array ends the whole method early. The
					// categories added so far are returned, and this category and every later one
					// are dropped. For example, with three categories where the second lacks
					// "list", the result holds only the first.
					if (jsonArray_subforumItem == null)
						return list_ColumnInfos;

					for (int jl = 0; jl < jsonArray_subforumItem.size(); jl++) {
						SubColumnInfo sci = new SubColumnInfo();
						JsonObject jsonObject_subforumItem = JsonMethed
								.getJsonObject(jsonArray_subforumItem.get(jl));

						// Each sub-forum field is read in its own try, so a missing fid still
						// keeps the name and the entry is still added.
						try {
							String strFid = JsonMethed
									.getJsonString(jsonObject_subforumItem
											.get("fid"));
							sci.setFid(strFid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}

						try {
							String strSubColumnName = JsonMethed
									.getJsonString(jsonObject_subforumItem
											.get("name"));

							sci.setName(strSubColumnName);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}

						ci.getSubColumInfos().add(sci);
					}

					list_ColumnInfos.add(ci);

				}
			}
		}

		return list_ColumnInfos;
	}

	/* 获取全部帖子信息 */
	public static PostsListInfo getAllPostListInfo(String fid, String page) {
		// Reads one page of a forum's ordinary threads. The "page" array is read as [perPage,
		// curPage, topic], so [20, 2, 135] gives 20 per page, page 2 and 135 topics. Returns null
		// when the download fails.
		PostsListInfo postsListInfo = new PostsListInfo();
		int perPage = 0;
		int curPage = 0;
		int topic = 0;

		JsonObject jsonObjPosts = DataDispose.getJsonObject(GlobalSource
				.requestAllPostListUrl(fid, page));
		if (jsonObjPosts == null) {
			postsListInfo = null;
		} else {

			// All three reads come before any setter, so if one read fails, no page setter runs
			// and the result keeps its defaults while the local values already read stay in use
			// for the posts.
			try {
				perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjPosts.get("page")).get(0));
				curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjPosts.get("page")).get(1));
				topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjPosts.get("page")).get(2));
				postsListInfo.setCurPage(curPage);
				postsListInfo.setPerPage(perPage);
				postsListInfo.setTopic(topic);

			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
			Type tp;
			// GlobalSource.postTypeList is shared static state. It is cleared here and refilled
			// with the same Type objects added to this result's type list, so other readers of it
			// see the types of the forum loaded most recently.
			GlobalSource.postTypeList.clear();
			JsonArray jsonArray_topictype = JsonMethed.getJsonArray(JsonMethed
					.getJsonObject(jsonObjPosts.get("foruminfo")).get(
							"topictype"));
			if (jsonArray_topictype != null) {
				for (int i = 0; i < jsonArray_topictype.size(); i++) {
					tp = new Type();
					JsonObject jsonObject_type = JsonMethed
							.getJsonObject(jsonArray_topictype.get(i));
					try {
						String strTypename = JsonMethed
								.getJsonString(jsonObject_type.get("name"));
						tp.setName(strTypename);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						int intTypeid = JsonMethed
								.getJsonInt(jsonObject_type.get("id"));
						tp.setId(intTypeid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						int intTypefid = JsonMethed
								.getJsonInt(jsonObject_type.get("fid"));
						tp.setFid(intTypefid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					GlobalSource.postTypeList.add(tp);
					postsListInfo.getTypeList().add(tp);
				}
			} else {
				// A forum without a "topictype" array gets one placeholder type with id 0 and an
				// empty name, carrying the fid from "foruminfo". Both type lists therefore always
				// end with at least one entry on this path.
				tp = new Type();
				try {
					int intTypefid = JsonMethed.getJsonInt(JsonMethed
							.getJsonObject(jsonObjPosts.get("foruminfo")).get(
									"fid"));
					tp.setFid(intTypefid);
				} catch (JsonParseException e) {
				} catch (Exception e) {
				}
				tp.setId(0);
				tp.setName("");
				GlobalSource.postTypeList.add(tp);
				postsListInfo.getTypeList().add(tp);
			}

			JsonArray jsonArray_common = JsonMethed.getJsonArray(JsonMethed
					.getJsonObject(jsonObjPosts.get("threads")).get("common"));
			if (jsonArray_common != null) {
				for (int j = 0; j < jsonArray_common.size(); j++) {
					PostInfo postInfo = new PostInfo();

					JsonObject jsonObject_common = JsonMethed
							.getJsonObject(jsonArray_common.get(j));
					// Each field sits in its own try, so a missing or malformed value leaves only
					// that setter uncalled and the post is still added.
					try {
						String strTid = JsonMethed.getJsonString(jsonObject_common
								.get("tid"));
						postInfo.getPostBasic().setTid(strTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strFid = JsonMethed.getJsonString(jsonObject_common
								.get("fid"));
						postInfo.getPostBasic().setFid(strFid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strTitle = JsonMethed.getJsonString(jsonObject_common
								.get("subject"));
						postInfo.getPostBasic().setTitle(strTitle);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strAuthor = JsonMethed.getJsonString(jsonObject_common
								.get("author"));
						postInfo.getPostBasic().setAuthor(strAuthor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strType = JsonMethed.getJsonString(jsonObject_common
								.get("type"));
						postInfo.getPostBasic().setType(strType);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strDate = JsonMethed.getJsonString(jsonObject_common
								.get("postdate"));
						postInfo.getPostBasic().setDate(strDate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					// "replies" is stored through setTopic after Integer.valueOf. A non-numeric
					// string such as "" throws NumberFormatException, which the catch absorbs,
					// leaving that field at its default.
					try {
						String strReplies = JsonMethed
								.getJsonString(jsonObject_common.get("replies"));
						postInfo.getPostBasic().setTopic(
								Integer.valueOf(strReplies));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strViews = JsonMethed.getJsonString(jsonObject_common
								.get("hits"));
						// "hits" is stored through setArticle with the same parse-or-skip rule as
						// replies.
						postInfo.getPostBasic().setArticle(
								Integer.valueOf(strViews));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strIfUpload = JsonMethed
								.getJsonString(jsonObject_common.get("ifupload"));
						postInfo.getPostBasic().setIfupload(strIfUpload);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					// set current page
					postInfo.setCurPage(curPage);
					postInfo.setPerPage(perPage);

					postsListInfo.common.add(postInfo);

				}
			}
		}
		return postsListInfo;
	}

	/* 获取置顶帖子信息 */
	public static PostsListInfo getTopPostListInfo(String fid, String page) {
		// Uses the same page parsing as getAllPostListInfo but reads the "topped" array of
		// "threads" into the result's topped list. It does not touch GlobalSource.postTypeList and
		// reads no type information. Returns null when the download fails.
		PostsListInfo rlsListInfo = new PostsListInfo();
		int perPage = 0;
		int curPage = 0;
		int topic = 0;

		JsonObject jsonObjectRLS = DataDispose.getJsonObject(GlobalSource
				.requestTopPostListUrl(fid, page));
		if (jsonObjectRLS == null) {
			rlsListInfo = null;
		} else {

			try {
				perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectRLS.get("page")).get(0));
				curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectRLS.get("page")).get(1));
				topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectRLS.get("page")).get(2));
				rlsListInfo.setCurPage(curPage);
				rlsListInfo.setPerPage(perPage);
				rlsListInfo.setTopic(topic);

			} catch (JsonParseException e) {
			} catch (Exception e) {
			}

			// A missing "topped" array leaves the topped list empty while the page numbers already
			// read are kept.
			JsonArray jsonArray_topped = JsonMethed.getJsonArray(JsonMethed
					.getJsonObject(jsonObjectRLS.get("threads")).get("topped"));
			if (jsonArray_topped != null) {
				for (int j = 0; j < jsonArray_topped.size(); j++) {
					PostInfo postInfo = new PostInfo();

					JsonObject jsonObject_topped = JsonMethed
							.getJsonObject(jsonArray_topped.get(j));
					try {
						String strTid = JsonMethed.getJsonString(jsonObject_topped
								.get("tid"));
						postInfo.getPostBasic().setTid(strTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strFid = JsonMethed.getJsonString(jsonObject_topped
								.get("fid"));
						postInfo.getPostBasic().setFid(strFid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strTitle = JsonMethed
								.getJsonString(jsonObject_topped.get("subject"));
						postInfo.getPostBasic().setTitle(strTitle);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strAuthor = JsonMethed.getJsonString(jsonObject_topped
								.get("author"));
						postInfo.getPostBasic().setAuthor(strAuthor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strType = JsonMethed.getJsonString(jsonObject_topped
								.get("type"));
						postInfo.getPostBasic().setType(strType);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strDate = JsonMethed.getJsonString(jsonObject_topped
								.get("postdate"));
						postInfo.getPostBasic().setDate(strDate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strReplies = JsonMethed.getJsonString(jsonObject_topped
								.get("replies"));
						postInfo.getPostBasic().setTopic(
								Integer.valueOf(strReplies));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strViews = JsonMethed.getJsonString(jsonObject_topped
								.get("hits"));
						postInfo.getPostBasic().setArticle(
								Integer.valueOf(strViews));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strIfUpload = JsonMethed.getJsonString(jsonObject_topped
								.get("ifupload"));
						postInfo.getPostBasic().setIfupload(strIfUpload);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					// set current page
					postInfo.setCurPage(curPage);
					postInfo.setPerPage(perPage);

					rlsListInfo.topped.add(postInfo);

				}
			}
		}

		return rlsListInfo;
	}

	/* 获取某一个帖子信息 */
	public static PostInfo getPostInfo(String _tid, String page,
			String uid, int ordertypeType) {
		// Loads one page of a thread's posts. ordertypeType 1 selects the newest-first URL.
		// ordertypeType 0 with a null or empty uid selects the plain thread URL. Every other case,
		// such as 0 with a uid or 2 with an empty uid, uses the uid-filtered URL. Returns null
		// when the download fails.
		PostInfo posts = null;
		JsonObject jsonObjectRLS;

		if (ordertypeType == 1) { // 最新帖
			try {
				jsonObjectRLS = DataDispose.getJsonObject(GlobalSource
						.requestLastPostUrl(_tid, page));
			} catch (JsonParseException e) {
				return null;
			} catch (Exception e) {
				return null;
			}
		} else if (ordertypeType == 0
				&& (uid == null || uid.equals(""))) {
			try {
				jsonObjectRLS = DataDispose.getJsonObject(GlobalSource
						.requestPostUrl(_tid, page));
			} catch (JsonParseException e) {
				return null;
			} catch (Exception e) {
				return null;
			}
		} else {
			jsonObjectRLS = DataDispose.getJsonObject(GlobalSource
					.requestPostUrl(_tid, page, uid));
		}
		if (jsonObjectRLS == null) {
			posts = null;
		} else {
			posts = new PostInfo();
			try {
				// The "page" array is read as [perpage, curpage, replies], and replies is stored
				// as a string. For example, a page value of [20, 3, 57] sets curPage 3, perPage 20
				// and replies "57".
				int curpage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectRLS.get("page")).get(1));
				String replies = String.valueOf(JsonMethed
						.getJsonInt(JsonMethed.getJsonArray(
								jsonObjectRLS.get("page")).get(2)));
				int perpage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectRLS.get("page")).get(0));
				posts.setCurPage(curpage);
				posts.setPerPage(perpage);
				posts.setReplies(replies);
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}

			// post list
			JsonArray jsonArrayPost = JsonMethed.getJsonArray(jsonObjectRLS
					.get("postlist"));
			if (jsonArrayPost != null) {
				for (int i = 0; i < jsonArrayPost.size(); i++) {

					ReplyLandlord rl = new ReplyLandlord();
					// The list starts empty, so a post whose content cannot be read contributes no
					// inline images to the merge below.
					ArrayList<String> list_contentImg = new ArrayList<String>(1);
					list_contentImg.clear();

					JsonObject jsonObject_post = JsonMethed
							.getJsonObject(jsonArrayPost.get(i));
					try {
						int intFid = JsonMethed.getJsonInt(jsonObject_post
								.get("fid"));
						rl.setFid(intFid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						int intTid = JsonMethed.getJsonInt(jsonObject_post
								.get("tid"));
						rl.setTid(intTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					// "lou" holds the post's floor position and is parsed as an int like fid, tid
					// and authorid; a failure leaves the default.
					try {
						int intFloor = JsonMethed.getJsonInt(jsonObject_post
								.get("lou"));
						rl.setLou(intFloor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						int intUid = JsonMethed.getJsonInt(jsonObject_post
								.get("authorid"));
						rl.setAuthorid(intUid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strTitle = JsonMethed.getJsonString(jsonObject_post
								.get("subject"));
						rl.setSubject(strTitle);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					// The stored content is the text returned by Metheds.setNewContent, while
					// picture URLs are taken from the raw content before that processing.
					try {
						String strContent = JsonMethed
								.getJsonString(jsonObject_post.get("content"));
						String newcontentString = Metheds
								.setNewContent(strContent);
						list_contentImg = Metheds
								.getContentPicUrlList(strContent);
						rl.setContent(newcontentString);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strAuthor = JsonMethed.getJsonString(jsonObject_post
								.get("author"));
						rl.setAuthor(strAuthor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strDate = JsonMethed.getJsonString(jsonObject_post
								.get("postdate"));
						rl.setPostdate(strDate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strIcon = JsonMethed.getJsonString(jsonObject_post
								.get("micon"));
						// ".jpg" is appended to the micon value as-is; when micon is missing, no
						// image URL is set.
						rl.setImgUrl(strIcon + ".jpg");
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					// attachement
					JsonArray jsonArrayImg = JsonMethed
							.getJsonArray(jsonObject_post.get("attachments"));
					rl.imgs.clear(); // clear pic list
					// A text-only reply comes without an attachments array.
					for (int j = 0; jsonArrayImg != null && j < jsonArrayImg.size(); j++) {
						try {
							String strImgUrl = JsonMethed
									.getJsonString(JsonMethed.getJsonObject(
											jsonArrayImg.get(j)).get("url"));
							rl.imgs.add(strImgUrl);
						} catch (Exception e) {
						}
					}
					// Inline content images not already in the attachment list are inserted at the
					// front one at a time, so they end up ahead of the attachments in reverse
					// order. For example, attachments [a, b] and content images [c, d] give [c, a,
					// b], then [d, c, a, b]. A content image equal to an attachment URL is not
					// added twice.
					for (int m = 0; m < list_contentImg.size(); m++) {
						if (!rl.imgs.contains(list_contentImg.get(m))) {
							rl.imgs.add(0, list_contentImg.get(m));
						}
					}

					// Each post is appended in the order of "postlist", so the reply list matches
					// the server's order for this page.
					posts.getReplyList().add(rl);
				}
			}
		}
		return posts;
	}

	/* 登录 */
	public static Boolean isLogin(String userName, String password) {

		// Posts the credentials as a UTF-8 form with step=2 and 10-second timeouts. It returns
		// true only when the reply is a JSON array whose first element is a non-zero uid. The
		// expect-continue flag is switched off so the body is sent with the request rather than
		// after a 100 Continue reply.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(GlobalSource.loginUrl);
		httpRequest.getParams().setBooleanParameter(
				"http.protocol.expect-continue", false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pwuser", userName));
		params.add(new BasicNameValuePair("pwpwd", password));
		params.add(new BasicNameValuePair("step", "2"));

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpParams httpParameters = httpRequest.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				JsonElement jsonElement = JsonMethed.getJsonElement(strResult);
				if (jsonElement != null) {
					JsonArray jsonArray_loginInfo = JsonMethed
							.getJsonArray(jsonElement);
					// On success the array is read as [uid, hash, unused, name, mail]. The cookie
					// store saved into ShareCookie is what the posting and feedback methods reuse.
					// An array with uid 0 instead resets Config.uid to 0 and returns false.
					if (jsonArray_loginInfo != null
							&& JsonMethed.getJsonInt(jsonArray_loginInfo.get(0)) != 0) {
						Config.uid = JsonMethed
								.getJsonInt(jsonArray_loginInfo.get(0));
						Config.userHash = JsonMethed
								.getJsonString(jsonArray_loginInfo.get(1));
						Config.userName = JsonMethed
								.getJsonString(jsonArray_loginInfo.get(3));
						Config.mailAdr = JsonMethed
								.getJsonString(jsonArray_loginInfo.get(4));
						// 登陆成功，获取cookie并保存到静态变量中
						ShareCookie.setCookie(httpclient.getCookieStore());
						return true;
					}
					// not login
					Config.uid = 0;
					return false;
				}
			}
			// A status other than 200, or a body that yields no element, returns false without
			// changing Config. Any exception also ends in false after its stack trace is printed.
			return false;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * fid 板块id sortID为分组
	 */
	public static String sendPost(int fid, int sortID, String title,
			String content) {
		// Creates a new thread in forum fid with type sortID. It always calls sendPicPost first,
		// even with no local images, and then sends a multipart form carrying the returned
		// attachment ids. It returns the server reply text read as GBK, a {"result":"0",...}
		// string when the picture upload fails, the exception message on a request error, or null
		// when the upload returned nothing.
		String RecodeInfo = null;
		int recode = 0;
		boolean isUploadImg = true;

		// send pic
		String strPics = sendPicPost();
		JsonArray jsonArray_Pics = null;
		String aids = "";
		try {
			if (strPics != null && !strPics.equals("")) {
				JsonElement jsonElement = JsonMethed.getJsonElement(strPics);
				// A JSON object from sendPicPost is an error reply, including sendPicPost's own
				// size and format messages. Its "message" is passed back wrapped as a result-0
				// JSON string and nothing is posted.
				if (jsonElement.isJsonObject()) {

					String recodenameString = jsonElement.getAsJsonObject()
							.get("message").getAsString();
					return "{\"result\":\"0\",\"message\":\"" + recodenameString
							+ "\"}";

				} else if (jsonElement.isJsonArray()) {

					jsonArray_Pics = new JsonParser().parse(strPics)
							.getAsJsonArray();
					// Joins the attachment ids with commas and no trailing comma, so an array
					// ["12","15"] becomes "12,15".
					for (int i = 0; i < jsonArray_Pics.size(); i++) {
						if (i == jsonArray_Pics.size() - 1) {
							aids += jsonArray_Pics.get(i).getAsString();
						} else {
							aids += jsonArray_Pics.get(i).getAsString() + ",";
						}
					}
				}
			} else {
				return null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

		// && binds tighter than ||. Posting therefore goes ahead when ids came back, or when no
		// local images were selected. If images were selected but no id came back, the
		// upload-failure JSON is returned instead.
		if (jsonArray_Pics != null && !aids.equals("")
				|| GlobalSource.localImgUrl.size() <= 0) {
			isUploadImg = true;
		} else {
			isUploadImg = false;
			recode = 0;
			RecodeInfo = "{\"result\":\"" + recode
					+ "\",\"message\":\"附件图片上传失败！\"}";
			return RecodeInfo;
		}

		if (isUploadImg) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Reuses the cookie store saved by isLogin, together with the HttpContext passed to
			// execute below. The verify field carries Config.userHash and the author field carries
			// Config.userName.
			httpclient.setCookieStore(ShareCookie.getCookie());
			// 屏蔽http expect 请求头
			httpclient.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			MultipartEntity multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			HttpPost httpRequest = new HttpPost(GlobalSource.sendPostUrl);

			try {
				String strkey = "";

				strkey = "fid";
				multiEntity.addPart(strkey, new StringBody(String.valueOf(fid)));

				strkey = "aids";
				multiEntity.addPart(strkey, new StringBody(aids));

				strkey = "author";
				multiEntity.addPart(strkey, new StringBody(Config.userName));

				strkey = "verify";
				multiEntity.addPart(strkey, new StringBody(Config.userHash));

				strkey = "step";
				multiEntity.addPart(strkey, new StringBody("2"));

				strkey = "p_type";
				multiEntity.addPart(strkey,
						new StringBody(String.valueOf(sortID)));

				strkey = "action";
				multiEntity.addPart(strkey, new StringBody("new"));

				strkey = "cid";
				multiEntity.addPart(strkey, new StringBody("0"));

				strkey = "atc_title";
				multiEntity.addPart(strkey, new StringBody(title, Charset
						.forName(HTTP.UTF_8)));

				strkey = "atc_content";
				String contentString = "";
				// Strips <u> and </u> tags from the body and appends GlobalSource.sendFromString
				// between newlines. The title and content are encoded as UTF-8, while the other
				// fields use StringBody's default charset.
				contentString = content.replaceAll("<u>|</u>", "");
				contentString = contentString + "\n"
						+ GlobalSource.sendFromString + "\n";
				multiEntity.addPart(strkey, new StringBody(contentString, Charset
						.forName(HTTP.UTF_8)));

				httpRequest.setEntity(multiEntity);
				// 通过httpcontext修改httpclient 使posttest 用上cookie
				HttpResponse httpResponse = httpclient.execute(httpRequest,
						ShareCookie.getHttpContext());
				// The reply is decoded as GBK with a 10240-character buffer, and its lines are
				// joined with no separator, so a multi-line reply becomes one string.
				InputStream instream = httpResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "GBK"), 10240);
				StringBuilder sb = new StringBuilder();
				String m_read = reader.readLine();
				while (m_read != null) {
					sb.append(m_read);
					m_read = reader.readLine();
				}
				RecodeInfo = sb.toString();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				RecodeInfo = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				RecodeInfo = e.getMessage();
			} catch (Exception e) {

				e.printStackTrace();
				RecodeInfo = e.getMessage();
			}
		}
		return RecodeInfo;
	}

	/* 回复帖子 */
	public static String replyPost(int fid, int tid, String title,
			String content) {
		// Follows the same flow as sendPost but posts a reply to thread tid in forum fid. The form
		// adds tid, uses action "reply" and sends no p_type. The picture reply is parsed with
		// JsonParser directly instead of JsonMethed.getJsonElement.
		String RecodeInfo = null;
		int recode = 0;
		boolean isUploadImg = true;

		// send pic
		String strPics = sendPicPost();
		JsonArray jsonArray_Pics = null;
		String aids = "";
		try {
			if (strPics != null && !strPics.equals("")) {
				JsonElement jsonElement = new JsonParser().parse(strPics);
				if (jsonElement.isJsonObject()) {

					String recodenameString = jsonElement.getAsJsonObject()
							.get("message").getAsString();

					return "{\"result\":\"0\",\"message\":\"" + recodenameString
							+ "\"}";
				} else if (jsonElement.isJsonArray()) {
					jsonArray_Pics = new JsonParser().parse(strPics)
							.getAsJsonArray();

					for (int i = 0; i < jsonArray_Pics.size(); i++) {
						if (i == jsonArray_Pics.size() - 1) {
							aids += jsonArray_Pics.get(i).getAsString();
						} else {
							aids += jsonArray_Pics.get(i).getAsString() + ",";
						}
					}
				}
			} else {
				return null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

		// Uses the same rule as sendPost: go ahead when ids came back or no local image is queued;
		// otherwise return the upload-failure JSON without posting.
		if (jsonArray_Pics != null && !aids.equals("")
				|| GlobalSource.localImgUrl.size() <= 0) {
			isUploadImg = true;
		} else {
			isUploadImg = false;
			recode = 0;
			RecodeInfo = "{\"result\":\"" + recode
					+ "\",\"message\":\"附件图片上传失败！\"}";
			return RecodeInfo;
		}

		if (isUploadImg) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(ShareCookie.getCookie());
			// 屏蔽http expect 请求头
			httpclient.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			MultipartEntity multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			HttpPost httpRequest = new HttpPost(GlobalSource.sendPostUrl);

			try {
				String strkey = "";

				strkey = "fid";
				multiEntity.addPart(strkey, new StringBody(String.valueOf(fid)));

				strkey = "tid";
				multiEntity.addPart(strkey, new StringBody(String.valueOf(tid)));

				strkey = "aids";
				multiEntity.addPart(strkey, new StringBody(aids));

				strkey = "author";
				multiEntity.addPart(strkey, new StringBody(Config.userName));

				strkey = "verify";
				multiEntity.addPart(strkey, new StringBody(Config.userHash));

				strkey = "step";
				multiEntity.addPart(strkey, new StringBody("2"));

				strkey = "action";
				multiEntity.addPart(strkey, new StringBody("reply"));

				strkey = "cid";
				multiEntity.addPart(strkey, new StringBody("0"));

				strkey = "atc_title";
				multiEntity.addPart(strkey, new StringBody(title,
						Charset.forName(HTTP.UTF_8)));

				strkey = "atc_content";
				String contentString = "";
				contentString = content.replaceAll("<u>|</u>", "");
				contentString = contentString + "\n"
						+ GlobalSource.sendFromString + "\n";
				multiEntity.addPart(strkey, new StringBody(contentString, Charset
						.forName(HTTP.UTF_8)));

				httpRequest.setEntity(multiEntity);
				HttpResponse httpResponse = httpclient.execute(httpRequest,
						ShareCookie.getHttpContext());
				InputStream instream = httpResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "GBK"), 10240);
				StringBuilder sb = new StringBuilder();
				String m_read = reader.readLine();
				while (m_read != null) {
					sb.append(m_read);
					m_read = reader.readLine();
				}
				RecodeInfo = sb.toString();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				RecodeInfo = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				RecodeInfo = e.getMessage();
			} catch (Exception e) {

				e.printStackTrace();
				RecodeInfo = e.getMessage();
			}
		}
		return RecodeInfo;
	}

	/* 上传帖子图片方法 */
	public static String sendPicPost() {
		// Uploads every path in GlobalSource.localImgUrl in one multipart request with attcount,
		// uid and parts named attachment_0, attachment_1 and so on. It returns the raw reply text
		// read in the default charset. isUploadImg starts false, so the upload block always runs,
		// including when the list is empty and attcount is "0".
		String RecodeInfo = null;
		int recode = 0;
		boolean isUploadImg = false;
		if (!isUploadImg) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.setCookieStore(ShareCookie.getCookie());
			// 屏蔽http expect 请求头
			httpclient.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			MultipartEntity multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			HttpPost httpRequest = new HttpPost(GlobalSource.sendPicPostUrl);

			try {
				String strkey = "";

				strkey = "attcount";
				multiEntity.addPart(strkey,
						new StringBody(String.valueOf(GlobalSource.localImgUrl
								.size())));

				strkey = "uid";
				multiEntity.addPart(strkey,
						new StringBody(String.valueOf(Config.uid)));

				// Each file is checked before anything is sent. The lower-cased name must contain
				// "gif" or "jpg" anywhere, and the size must be under 500 * 1024 = 512000 bytes.
				// The first file that fails aborts the whole upload with a result-0 JSON message.
				// A 512000-byte file is rejected and a 511999-byte one is accepted.
				for (int i = 0; i < GlobalSource.localImgUrl.size(); i++) {
					File f = new File(GlobalSource.localImgUrl.get(i));
					String fileNameType = f.getName().toLowerCase();
					if (fileNameType.contains("gif")
							|| fileNameType.contains("jpg")) {
						if (f.length() < 500 * 1024) { // 文件小于500k
							strkey = "attachment_" + String.valueOf(i);
							multiEntity.addPart(strkey, new FileBody(f));
							isUploadImg = true;
						} else {
							isUploadImg = false;
							recode = 0;
							RecodeInfo = "{\"result\":\""
									+ recode
									+ "\",\"message\":\"请确保单个文件大小小于500k！\"}";
							return RecodeInfo;
						}
					} else {
						isUploadImg = false;
						recode = 0;
						RecodeInfo = "{\"result\":\""
								+ recode
								+ "\",\"message\":\"请选择正确文件格式（gif或jpg）！\"}";
						return RecodeInfo;
					}
				}
				httpRequest.setEntity(multiEntity);
				HttpResponse httpResponse = httpclient.execute(httpRequest,
						ShareCookie.getHttpContext());
				// The reply lines are joined with no separator, and a request error returns the
				// exception message instead of JSON, which the callers then try to parse.
				InputStream instream = httpResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));
				StringBuilder sb = new StringBuilder();
				String m_read = reader.readLine();
				while (m_read != null) {
					sb.append(m_read);
					m_read = reader.readLine();
				}
				RecodeInfo = sb.toString();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				RecodeInfo = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				RecodeInfo = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				RecodeInfo = e.getMessage();
			}
		}
		return RecodeInfo;
	}

	/* 活动列表方法 */
	public static ActivitiesInfo getActivitiesInfo(String page) {
		// Reads one page of the activity list. "page" is read as [perPage, curPage, pages], and
		// each "list" element becomes an Activities object with aid, classid, title, href, logo,
		// stime, etime, address, tid and depict. Returns null when the download fails; a missing
		// "list" yields an object with no activities.
		ActivitiesInfo Info;
		JsonObject jsonObjectActivities;
		jsonObjectActivities = DataDispose.getJsonObject(GlobalSource
				.requestActivitiesUrl(page));
		if (jsonObjectActivities == null) {
			Info = null;
		} else {
			Info = new ActivitiesInfo();
			int curPage = 0;
			int pages = 0;
			int perPage = 0;
			try {
				curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectActivities.get("page")).get(1));
				pages = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectActivities.get("page")).get(2));
				perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectActivities.get("page")).get(0));
				Info.setCurPage(curPage);
				Info.setPerPage(perPage);
				Info.setPages(pages);

			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
			JsonArray jsonArrayActivities = JsonMethed
					.getJsonArray(jsonObjectActivities.get("list"));
			Activities activities;
			if (jsonArrayActivities != null) {
				for (int i = 0; i < jsonArrayActivities.size(); i++) {
					activities = new Activities();
					JsonObject jsonObject_item = JsonMethed
							.getJsonObject(jsonArrayActivities.get(i));
					try {
						String strAid = JsonMethed.getJsonString(jsonObject_item
								.get("aid"));
						activities.setAid(strAid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strClassid = JsonMethed
								.getJsonString(jsonObject_item.get("classid"));
						activities.setClassid(strClassid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strTitle = JsonMethed.getJsonString(jsonObject_item
								.get("title"));
						activities.setTitle(strTitle);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strHref = JsonMethed.getJsonString(jsonObject_item
								.get("href"));
						activities.setHref(strHref);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strLogo = JsonMethed.getJsonString(jsonObject_item
								.get("logo"));
						activities.setLogo(strLogo);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strStime = JsonMethed.getJsonString(jsonObject_item
								.get("stime"));
						activities.setStime(strStime);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strEtime = JsonMethed.getJsonString(jsonObject_item
								.get("etime"));
						activities.setEtime(strEtime);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strAddress = JsonMethed
								.getJsonString(jsonObject_item.get("address"));
						activities.setAddress(strAddress);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strTid = JsonMethed.getJsonString(jsonObject_item
								.get("tid"));
						activities.setTid(strTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strDepict = JsonMethed.getJsonString(jsonObject_item
								.get("depict"));
						activities.setDepict(strDepict);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					Info.getActivities().add(activities);

				}
			}
		}
		return Info;
	}

	/* 关键字搜索帖子方法 */
	/* keyword 关键词 */
	public static PostsListInfo getSearchPostInfo(String verify,
			String keyword, String page) {
		// Searches all forums for keyword. The keyword is URL-encoded as GBK for the request; if
		// that charset were unavailable, the raw keyword would be sent. Returns null when the
		// download fails.
		PostsListInfo postsListInfo = new PostsListInfo();
		String newkeyword = keyword;
		try {
			newkeyword = URLEncoder.encode(keyword, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JsonObject jsonObjectPosts = DataDispose.getJsonObject(GlobalSource
				.searchPostsUrl(verify, newkeyword, page));
		if (jsonObjectPosts == null) {
			postsListInfo = null;
		} else {

			try {
				// This reader takes perpage from index 2 and topic from index 0 of "page"; curpage
				// is index 1 as in the other readers.
				int perpage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(2));
				int curpage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(1));
				int topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(0));
				postsListInfo.setCurPage(curpage);
				postsListInfo.setPerPage(perpage);
				postsListInfo.setTopic(topic);
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
			JsonArray jsonArray_list = JsonMethed.getJsonArray(jsonObjectPosts
					.get("list"));
			if (jsonArray_list != null) {
				for (int j = 0; j < jsonArray_list.size(); j++) {
					PostInfo postInfo = new PostInfo();

					JsonObject jsonObject_list = JsonMethed
							.getJsonObject(jsonArray_list.get(j));
					try {
						String strFid = JsonMethed.getJsonString(jsonObject_list
								.get("fid"));
						postInfo.getPostBasic().setFid(strFid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strTid = JsonMethed.getJsonString(jsonObject_list
								.get("tid"));
						postInfo.getPostBasic().setTid(strTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strTitle = JsonMethed
								.getJsonString(jsonObject_list.get("subject"));
						// String.replace is literal, so every occurrence of the raw, unencoded
						// keyword in the subject is wrapped in bold orange font tags, and regex
						// characters in the keyword have no special meaning. For example, keyword
						// "car" turns "car car" into two highlighted copies.
						strTitle = strTitle.replace(keyword,
								"<b><font color=#ff7f27>" + keyword
										+ "</font></b>");
						postInfo.getPostBasic().setTitle(strTitle);
					} catch (JsonParseException e) {
					} catch (Exception e) {

					}

					try {
						String strAuthor = JsonMethed.getJsonString(jsonObject_list
								.get("author"));
						postInfo.getPostBasic().setAuthor(strAuthor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strDate = JsonMethed.getJsonString(jsonObject_list
								.get("postdate"));
						postInfo.getPostBasic().setDate(strDate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strViews = JsonMethed.getJsonString(jsonObject_list
								.get("hits"));
						postInfo.getPostBasic().setArticle(
								Integer.valueOf(strViews));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strReplies = JsonMethed
								.getJsonString(jsonObject_list.get("replies"));
						postInfo.getPostBasic().setTopic(
								Integer.valueOf(strReplies));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strIfUpload = JsonMethed
								.getJsonString(jsonObject_list.get("ifupload"));
						postInfo.getPostBasic().setIfupload(strIfUpload);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					// Unlike the forum list readers, this method does not set per-post curPage and
					// perPage.
					postsListInfo.common.add(postInfo);
				}

			}
		}
		return postsListInfo;
	}

	/* 关键字在板块内搜索帖子方法 */
	/* keyword 关键词 */
	public static PostsListInfo getSearchPostInfoOfForums(String verify,
			String keyword, String fid, String page) {
		// Works like getSearchPostInfo but limits the search to forum fid through
		// searchPostsOfForumsUrl. The page index order, GBK encoding and keyword highlighting are
		// the same.
		PostsListInfo classinfo = new PostsListInfo();

		String newkeyword = keyword;
		try {
			newkeyword = URLEncoder.encode(keyword, "GBK");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		JsonObject jsonObjectPosts = DataDispose.getJsonObject(GlobalSource
				.searchPostsOfForumsUrl(verify, newkeyword, fid, page));
		if (jsonObjectPosts == null) {
			classinfo = null;
		} else {

			try {
				int perpage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(2));
				int curpage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(1));
				int topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(0));
				classinfo.setCurPage(curpage);
				classinfo.setPerPage(perpage);
				classinfo.setTopic(topic);
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
			JsonArray jsonArray_list = JsonMethed.getJsonArray(jsonObjectPosts
					.get("list"));
			if (jsonArray_list != null) {
				for (int j = 0; j < jsonArray_list.size(); j++) {
					PostInfo info = new PostInfo();

					JsonObject jsonObject_item = JsonMethed
							.getJsonObject(jsonArray_list.get(j));
					try {
						String strFid = JsonMethed.getJsonString(jsonObject_item
								.get("fid"));
						info.getPostBasic().setFid(strFid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strTid = JsonMethed.getJsonString(jsonObject_item
								.get("tid"));
						info.getPostBasic().setTid(strTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strTitle = JsonMethed
								.getJsonString(jsonObject_item.get("subject"));
						strTitle = strTitle.replace(keyword,
								"<b><font color=#ff7f27>" + keyword
										+ "</font></b>");
						info.getPostBasic().setTitle(strTitle);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strAuthor = JsonMethed.getJsonString(jsonObject_item
								.get("author"));
						info.getPostBasic().setAuthor(strAuthor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strDate = JsonMethed.getJsonString(jsonObject_item
								.get("postdate"));
						info.getPostBasic().setDate(strDate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strViews = JsonMethed.getJsonString(jsonObject_item
								.get("hits"));
						info.getPostBasic().setArticle(
								Integer.valueOf(strViews));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strReplies = JsonMethed
								.getJsonString(jsonObject_item.get("replies"));
						info.getPostBasic()
								.setTopic(Integer.valueOf(strReplies));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strIfUpload = JsonMethed
								.getJsonString(jsonObject_item.get("ifupload"));
						info.getPostBasic().setIfupload(strIfUpload);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					classinfo.common.add(info);
				}
			}
		}
		return classinfo;
	}

	/* 热门帖子方法 */
	public static HotPostInfo getHotPostInfo(String page) {
		// Reads one page of hot threads. "page" is read as [curPage, perPage, pages], and each
		// "list" item becomes a HotPost. views and replies are kept as strings, so no number
		// parsing happens here. Returns null when the download fails.
		HotPostInfo hotPostInfo = new HotPostInfo();
		String url = GlobalSource.requestHotPostUrl(page);
		JsonObject jsonObjecthotposts = DataDispose.getJsonObject(url);
		if (jsonObjecthotposts == null) {
			hotPostInfo = null;
		} else {
			try {
				int curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjecthotposts.get("page")).get(0));
				int perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjecthotposts.get("page")).get(1));
				int pages = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjecthotposts.get("page")).get(2));
				hotPostInfo.setCurPage(curPage);
				hotPostInfo.setPerPage(perPage);
				hotPostInfo.setPages(pages);
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
			// A missing "list" leaves the hot post list empty while the page values already set
			// are kept.
			JsonArray jsonArrayhotposts = JsonMethed
					.getJsonArray(jsonObjecthotposts.get("list"));
			HotPost hotpost = null;
			if (jsonArrayhotposts != null) {
				for (int i = 0; i < jsonArrayhotposts.size(); i++) {
					hotpost = new HotPost();

					JsonObject jsonObject_item = JsonMethed
							.getJsonObject(jsonArrayhotposts.get(i));
					{
						try {
							String strTid = JsonMethed
									.getJsonString(jsonObject_item.get("tid"));
							hotpost.setTid(strTid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strFid = JsonMethed
									.getJsonString(jsonObject_item.get("fid"));
							hotpost.setFid(strFid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strTitle = JsonMethed
									.getJsonString(jsonObject_item
											.get("title"));
							hotpost.setTitle(strTitle);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strAuthor = JsonMethed
									.getJsonString(jsonObject_item
											.get("author"));
							hotpost.setAuthor(strAuthor);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strUId = JsonMethed
									.getJsonString(jsonObject_item
											.get("authorid"));
							hotpost.setAuthorid(strUId);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strDate = JsonMethed
									.getJsonString(jsonObject_item
											.get("postdate"));
							hotpost.setPostdate(strDate);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}

						try {
							String strIfUpload = JsonMethed
									.getJsonString(jsonObject_item
											.get("ifupload"));
							hotpost.setIfupload(strIfUpload);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strViews = JsonMethed
									.getJsonString(jsonObject_item.get("views"));
							hotpost.setViews(strViews);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strReplies = JsonMethed
									.getJsonString(jsonObject_item
											.get("replies"));
							hotpost.setReplies(strReplies);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}

						// hot post list
						hotPostInfo.getHotPosts().add(hotpost);
					}
				}
			}
		}

		return hotPostInfo;
	}

	/* 精选帖子方法 */
	public static PostsListInfo getDigestPostInfo(String fid, String page) {
		// Produces the same output shape as getAllPostListInfo but reads the digest URL and its
		// "list" array, and it does not touch GlobalSource.postTypeList. Page values are read with
		// Gson's getAsJsonArray and getAsInt directly, so a missing "page" throws inside the try
		// and leaves all three at 0.
		PostsListInfo postsListInfo = new PostsListInfo();
		int perPage = 0;
		int curPage = 0;
		int topic = 0;

		String url = GlobalSource.requestDigestPostUrl(fid, page);
		JsonObject jsonObjHost = DataDispose.getJsonObject(url);

		if (jsonObjHost == null) {
			postsListInfo = null;
		} else {
			try {
				perPage = jsonObjHost.get("page").getAsJsonArray().get(0)
						.getAsInt();
				curPage = jsonObjHost.get("page").getAsJsonArray().get(1)
						.getAsInt();
				topic = jsonObjHost.get("page").getAsJsonArray().get(2)
						.getAsInt();
				postsListInfo.setCurPage(curPage);
				postsListInfo.setPerPage(perPage);
				postsListInfo.setTopic(topic);
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}

			JsonArray jsonArray_list = JsonMethed.getJsonArray(jsonObjHost
					.get("list"));
			if (jsonArray_list != null) {
				for (int j = 0; j < jsonArray_list.size(); j++) {
					PostInfo postInfo = new PostInfo();

					JsonObject jsonObject_list = JsonMethed
							.getJsonObject(jsonArray_list.get(j));
					try {
						String strTid = JsonMethed.getJsonString(jsonObject_list
								.get("tid"));
						postInfo.getPostBasic().setTid(strTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strFid = JsonMethed.getJsonString(jsonObject_list
								.get("fid"));
						postInfo.getPostBasic().setFid(strFid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strTitle = JsonMethed
								.getJsonString(jsonObject_list.get("subject"));
						postInfo.getPostBasic().setTitle(strTitle);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strAuthor = JsonMethed.getJsonString(jsonObject_list
								.get("author"));
						postInfo.getPostBasic().setAuthor(strAuthor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strType = JsonMethed.getJsonString(jsonObject_list
								.get("type"));
						postInfo.getPostBasic().setType(strType);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strDate = JsonMethed.getJsonString(jsonObject_list
								.get("postdate"));
						postInfo.getPostBasic().setDate(strDate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strReplies = JsonMethed
								.getJsonString(jsonObject_list.get("replies"));
						postInfo.getPostBasic().setTopic(
								Integer.valueOf(strReplies));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strViews = JsonMethed.getJsonString(jsonObject_list
								.get("hits"));
						postInfo.getPostBasic().setArticle(
								Integer.valueOf(strViews));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strIfUpload = JsonMethed
								.getJsonString(jsonObject_list.get("ifupload"));
						postInfo.getPostBasic().setIfupload(strIfUpload);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					// set current page
					postInfo.setCurPage(curPage);
					postInfo.setPerPage(perPage);

					postsListInfo.common.add(postInfo);

				}
			}
		}

		return postsListInfo;
	}

	/* 热门板块方法 */
	public static ArrayList<HotColumn> getHotColumns() {
		// Builds a fixed list of 20 forums without network access. Each row is {fid, title, forum
		// admin}, and the admin is always an empty string. The rows come out in the order listed.
		ArrayList<HotColumn> columns = new ArrayList<HotColumn>();
		ArrayList<String[]> list = new ArrayList<String[]>(1);
		list.add(new String[] { "103", "龙城茶座", "" });
		list.add(new String[] { "104", "谈天说地", "" });
		list.add(new String[] { "100", "交友征婚", "" });
		list.add(new String[] { "1054", "娱乐八卦", "" });
		list.add(new String[] { "203", "龙城美食", "" });
		list.add(new String[] { "306", "游山玩水", "" });
		list.add(new String[] { "1041", "风尚男女", "" });
		list.add(new String[] { "1068", "上班这点事", "" });
		list.add(new String[] { "707", "家有宠物", "" });
		list.add(new String[] { "202", "我要买房", "" });
		list.add(new String[] { "206", "装修讨论", "" });
		list.add(new String[] { "1253", "家装建材", "" });
		list.add(new String[] { "1210", "家装日记", "" });
		list.add(new String[] { "1218", "准车主俱乐部", "" });
		list.add(new String[] { "201", "龙城车友", "" });
		list.add(new String[] { "98", "谈婚论嫁", "" });
		list.add(new String[] { "1038", "婚姻生活", "" });
		list.add(new String[] { "1225", "准妈俱乐部", "" });
		list.add(new String[] { "99", "亲子俱乐部", "" });
		list.add(new String[] { "1617", "理财学院", "" });

		for (int i = 0; i < list.size(); i++) {
			HotColumn column = new HotColumn();

			column.setFid(list.get(i)[0]);
			column.setTitle(list.get(i)[1]);
			column.setForumAdmin(list.get(i)[2]);

			columns.add(column);
		}

		return columns;
	}

	/* 团购信息 */
	public static ArrayList<UrlInfo> getUrlInfo() {
		// Downloads the XML at GlobalSource.tuangouUrl and turns each <url> element into a
		// UrlInfo. Each entry takes its <loc> text and the texts of the first <data> element's
		// child fields. A <url> lacking any of these elements, or having an empty one, raises
		// NullPointerException, which is outside the catch list and reaches the caller.
		ArrayList<UrlInfo> urlInfos = new ArrayList<UrlInfo>(1);
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			try {
				// Parsers that lack these features throw ParserConfigurationException, which is
				// ignored, so parsing continues with the factory defaults.
				dbf.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				dbf.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (ParserConfigurationException e) {
			}
			DocumentBuilder db = null;

			db = dbf.newDocumentBuilder();

			Document dt = db
					.parse(DataDispose
							.readXMLDataFromInternet(GlobalSource.tuangouUrl));
			Element root = dt.getDocumentElement();

			// getElementsByTagName searches all descendants, so nested <url> elements are
			// collected too. For each field only the first match, item(0), is used.
			NodeList items = root.getElementsByTagName("url");
			for (int i = 0; i < items.getLength(); i++) {
				Element element = (Element) items.item(i);
				Element locElement = (Element) element.getElementsByTagName(
						"loc").item(0);
				UrlInfo currenturlInfo = new UrlInfo();
				currenturlInfo.setLoc(locElement.getFirstChild()
						.getNodeValue());
				NodeList datas = element.getElementsByTagName("data");
				Element displays = (Element) datas.item(0);

				Element websites = (Element) displays.getElementsByTagName(
						"website").item(0);
				Element siteurls = (Element) displays.getElementsByTagName(
						"siteurl").item(0);
				Element citys = (Element) displays.getElementsByTagName("city")
						.item(0);
				Element types = (Element) displays.getElementsByTagName("type")
						.item(0);
				Element signids = (Element) displays.getElementsByTagName(
						"signid").item(0);
				Element titles = (Element) displays
						.getElementsByTagName("title").item(0);
				Element images = (Element) displays
						.getElementsByTagName("image").item(0);
				Element startTimes = (Element) displays.getElementsByTagName(
						"startTime").item(0);
				Element endTimes = (Element) displays.getElementsByTagName(
						"endTime").item(0);
				Element values = (Element) displays
						.getElementsByTagName("value").item(0);
				Element prices = (Element) displays
						.getElementsByTagName("price").item(0);
				Element rebates = (Element) displays
						.getElementsByTagName("rebate").item(0);
				Element boughts = (Element) displays
						.getElementsByTagName("bought").item(0);

				currenturlInfo.getData().setWebsite(
						websites.getFirstChild().getNodeValue());
				currenturlInfo.getData().setSiteurl(
						siteurls.getFirstChild().getNodeValue());
				currenturlInfo.getData().setCity(citys.getFirstChild()
						.getNodeValue());
				currenturlInfo.getData().setType(types.getFirstChild()
						.getNodeValue());
				currenturlInfo.getData().setSignid(
						signids.getFirstChild().getNodeValue());
				currenturlInfo.getData().setTitle(
						titles.getFirstChild().getNodeValue());
				currenturlInfo.getData().setImage(
						images.getFirstChild().getNodeValue());
				currenturlInfo.getData().setStartTime(
						startTimes.getFirstChild().getNodeValue());
				currenturlInfo.getData().setEndTime(
						endTimes.getFirstChild().getNodeValue());
				currenturlInfo.getData().setValue(
						values.getFirstChild().getNodeValue());
				currenturlInfo.getData().setPrice(
						prices.getFirstChild().getNodeValue());
				currenturlInfo.getData().setRebate(
						rebates.getFirstChild().getNodeValue());
				currenturlInfo.getData().setBought(
						boughts.getFirstChild().getNodeValue());

				urlInfos.add(currenturlInfo);
			}
		} catch (ParserConfigurationException | IOException | SAXException | IllegalArgumentException e) {
			// Offline or a status other than 200 gives no stream, and parse(null) throws
			// IllegalArgumentException. Any caught failure discards the entries parsed so far and
			// returns null.
			urlInfos = null;
		}
		return urlInfos;
	}

	/* 促销列表 */
	public static PromotionPostInfo getPromotionPostInfo(String page) {
		// Reads one page of promotions. "page" is read as [perpage, curpage, pages], and each
		// "list" item becomes a PromotionPost with url, allpushtime, title, author, postdate,
		// views, replies and tid, all kept as strings. Returns null when the download fails.
		PromotionPostInfo info = new PromotionPostInfo();
		String requesturl = GlobalSource.requestPromotionPostUrl(page);
		JsonObject jsonObjectPosts = DataDispose.getJsonObject(requesturl);
		if (jsonObjectPosts == null) {
			info = null;
		} else {

			try {
				int perpage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(0));
				int curpage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(1));
				int pages = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(2));
				info.setCurPage(curpage);
				info.setPerPage(perpage);
				info.setPages(pages);
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
			JsonArray jsonArrayList = JsonMethed.getJsonArray(jsonObjectPosts
					.get("list"));
			PromotionPost promotionPost;
			if (jsonArrayList != null) {
				for (int i = 0; i < jsonArrayList.size(); i++) {
					promotionPost = new PromotionPost();
					JsonObject jsonObject_item = JsonMethed
							.getJsonObject(jsonArrayList.get(i));
					{
						try {
							String strUrl = JsonMethed
									.getJsonString(jsonObject_item.get("url"));
							promotionPost.setUrl(strUrl);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strTime = JsonMethed
									.getJsonString(jsonObject_item
											.get("allpushtime"));
							promotionPost.setAllPushTime(strTime);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strTitle = JsonMethed
									.getJsonString(jsonObject_item.get("title"));
							promotionPost.setTitle(strTitle);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strAuthor = JsonMethed
									.getJsonString(jsonObject_item
											.get("author"));
							promotionPost.setAuthor(strAuthor);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strDate = JsonMethed
									.getJsonString(jsonObject_item
											.get("postdate"));
							promotionPost.setPostdate(strDate);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strViews = JsonMethed
									.getJsonString(jsonObject_item.get("views"));
							promotionPost.setViews(strViews);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strReplies = JsonMethed
									.getJsonString(jsonObject_item
											.get("replies"));
							promotionPost.setReplies(strReplies);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}
						try {
							String strTid = JsonMethed
									.getJsonString(jsonObject_item.get("tid"));
							promotionPost.setTid(strTid);
						} catch (JsonParseException e) {
						} catch (Exception e) {
						}

						info.getPromotionPosts().add(promotionPost);
					}
				}
			}
		}
		return info;
	}

	/* 意见反馈方法 */
	public static String sendFeedBack(String ip, String feedbacktype,
			String email, String qq, String content) {
		// Posts feedback as a GBK form to sendfeedbackUrlOfHLX, with uid and name taken from
		// Config and the login cookie store shared. The reply is read as a JSON array, and its
		// element 1 is returned as a string. "error" is returned when JsonMethed.getJsonElement
		// gives null, and the exception message is returned when the request or reading fails.
		String backstr = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// 一定要分享cookie 否则获取不到session
		httpclient.setCookieStore(ShareCookie.getCookie());
		HttpPost httpRequest = new HttpPost(GlobalSource.sendfeedbackUrlOfHLX);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("c1", "41"));
		params.add(new BasicNameValuePair("c2", feedbacktype));
		params.add(new BasicNameValuePair("Memo", content));
		params.add(new BasicNameValuePair("ip", ip));
		params.add(new BasicNameValuePair("uid", String.valueOf(Config.uid)));
		params.add(new BasicNameValuePair("name", Config.userName));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("qq", qq));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "GBK"));
			HttpResponse httpResponse = httpclient.execute(httpRequest,
					ShareCookie.getHttpContext());
			InputStream instream = httpResponse.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(instream));
			// Lines are read in the default charset and joined with no separator before parsing.
			StringBuilder sb = new StringBuilder();
			String m_read = reader.readLine();
			while (m_read != null) {
				sb.append(m_read);
				m_read = reader.readLine();
			}
			String strResult = sb.toString();
			JsonElement jsonElement = JsonMethed.getJsonElement(strResult);
			if (jsonElement != null) {
				JsonArray jsonArray = JsonMethed.getJsonArray(jsonElement);
				backstr = JsonMethed.getJsonString(jsonArray.get(1));
			} else {
				backstr = "error";
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			backstr = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			backstr = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			backstr = e.getMessage();
		}
		return backstr;
	}

	/**
	 * Seven-argument variant that posts to sendfeedbackUrl. Its field names differ (company_id,
	 * phone_type, back_type, memo, username), and the reply is read as a JSON object whose
	 * "scalar" string is returned. Failure handling matches the other overload: "error" when no
	 * element is parsed, and the exception message on request errors.
	 */
	public static String sendFeedBack(String company_id, String phone_type,
			String backtype, String memo, String ip, String email, String qq) {
		String backstr = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// 一定要分享cookie 否则获取不到session
		httpclient.setCookieStore(ShareCookie.getCookie());
		HttpPost httpRequest = new HttpPost(GlobalSource.sendfeedbackUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("company_id", company_id));
		params.add(new BasicNameValuePair("phone_type", phone_type));
		params.add(new BasicNameValuePair("back_type", backtype));
		params.add(new BasicNameValuePair("memo", memo));
		params.add(new BasicNameValuePair("ip", ip));
		params.add(new BasicNameValuePair("uid", String.valueOf(Config.uid)));
		params.add(new BasicNameValuePair("username", Config.userName));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("qq", qq));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "GBK"));
			HttpResponse httpResponse = httpclient.execute(httpRequest,
					ShareCookie.getHttpContext());
			InputStream instream = httpResponse.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(instream));
			StringBuilder sb = new StringBuilder();
			String m_read = reader.readLine();
			while (m_read != null) {
				sb.append(m_read);
				m_read = reader.readLine();
			}
			String strResult = sb.toString();
			JsonElement jsonElement = JsonMethed.getJsonElement(strResult);
			if (jsonElement != null) {
				JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
				backstr = JsonMethed.getJsonString(jsonObject.get("scalar"));
			} else {
				backstr = "error";
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			backstr = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			backstr = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			backstr = e.getMessage();
		}
		return backstr;
	}

	/* 推荐帖子列表 */
	public static PostsListInfo getRecommendPostInfo(String fid, String page) {
		// Reads recommended threads from the "list" array. Titles come from "title" rather than
		// "subject", and each post gets curPage and perPage before its other fields. Returns null
		// when the download fails.
		PostsListInfo postsListInfo = new PostsListInfo();
		int perPage = 0;
		int curPage = 0;
		int topic = 0;
		JsonObject jsonObjectPosts = DataDispose.getJsonObject(GlobalSource
				.requestRecommendPostListUrl(fid, page));
		if (jsonObjectPosts == null) {
			postsListInfo = null;
		} else {
			try {
				perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(0));
				curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(1));
				topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectPosts.get("page")).get(2));
				postsListInfo.setCurPage(curPage);
				postsListInfo.setPerPage(perPage);
				postsListInfo.setTopic(topic);
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}

			// GlobalSource.postTypeList is cleared and not refilled here, so after this call the
			// shared type list is empty.
			GlobalSource.postTypeList.clear();
			JsonArray jsonArray_list = JsonMethed.getJsonArray(jsonObjectPosts
					.get("list"));
			PostInfo postInfo;
			if (jsonArray_list != null) {
				for (int i = 0; i < jsonArray_list.size(); i++) {

					postInfo = new PostInfo();
					JsonObject jsonObject_list = JsonMethed
							.getJsonObject(jsonArray_list.get(i));
					postInfo.setCurPage(curPage);
					postInfo.setPerPage(perPage);

					try {
						String strTid = JsonMethed.getJsonString(jsonObject_list
								.get("tid"));
						postInfo.getPostBasic().setTid(strTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					try {
						String strFid = JsonMethed.getJsonString(jsonObject_list
								.get("fid"));
						postInfo.getPostBasic().setFid(strFid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strTitle = JsonMethed
								.getJsonString(jsonObject_list.get("title"));
						postInfo.getPostBasic().setTitle(strTitle);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strAuthor = JsonMethed.getJsonString(jsonObject_list
								.get("author"));
						postInfo.getPostBasic().setAuthor(strAuthor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strDate = JsonMethed.getJsonString(jsonObject_list
								.get("postdate"));
						postInfo.getPostBasic().setDate(strDate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strViews = JsonMethed.getJsonString(jsonObject_list
								.get("hits"));
						postInfo.getPostBasic().setArticle(
								Integer.valueOf(strViews));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strReplies = JsonMethed
								.getJsonString(jsonObject_list.get("replies"));
						postInfo.getPostBasic().setTopic(
								Integer.valueOf(strReplies));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strIfUpload = JsonMethed
								.getJsonString(jsonObject_list.get("ifupload"));
						postInfo.getPostBasic().setIfupload(strIfUpload);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					postsListInfo.common.add(postInfo);
				}
			}
		}
		return postsListInfo;
	}

	/* 头条信息 */
	public static HandlinesInfo getHandlinesInfo(String page, int type) {
		// Fetches two feeds for a headline screen. type 0 uses the headline picture and list URLs,
		// and type 1 uses the activity picture and list URLs. Any other type leaves both null and
		// returns null without a request. Both feeds must download, and each must have a non-empty
		// "list", or the result is null. The two requests run one after another on the calling
		// thread.
		JsonObject jsonObjectimg = null, jsonObjectlist = null;
		HandlinesInfo tlInfo = new HandlinesInfo();
		if (type == 0) {
			jsonObjectimg = DataDispose.getJsonObject(GlobalSource
					.requestHandlinesPicUrl(page));
			jsonObjectlist = DataDispose.getJsonObject(GlobalSource
					.requestHandlinesListUrl(page));
		} else if (type == 1) {
			jsonObjectimg = DataDispose.getJsonObject(GlobalSource
					.requestActivitiesPicUrl(page));
			jsonObjectlist = DataDispose.getJsonObject(GlobalSource
					.requestActivitiesUrl(page));
		}
		if (jsonObjectimg == null || jsonObjectlist == null) {
			tlInfo = null;
		} else {
			JsonArray jsonArrayimg = JsonMethed.getJsonArray(jsonObjectimg
					.get("list"));
			JsonArray jsonArraylist = JsonMethed.getJsonArray(jsonObjectlist
					.get("list"));
			if (jsonArrayimg == null || jsonArrayimg.size() == 0
					|| jsonArraylist == null || jsonArraylist.size() == 0) {
				tlInfo = null;
			} else {
				// Fields here are read without per-field try blocks, so an exception from any one
				// field leaves the method instead of being skipped. fid is set to "" on every
				// entry in both lists.
				for (int i = 0; i < jsonArrayimg.size(); i++) {
					JsonObject jsonObject_list_img = JsonMethed
							.getJsonObject(jsonArrayimg.get(i));

					HandlinesBasicInfo tl_img = new HandlinesBasicInfo();
					String strImg = JsonMethed.getJsonString(jsonObject_list_img
							.get("img"));
					String strAuthor = JsonMethed.getJsonString(jsonObject_list_img
							.get("author"));
					String strUrl = JsonMethed.getJsonString(jsonObject_list_img
							.get("url"));
					String strTitle = JsonMethed.getJsonString(jsonObject_list_img
							.get("title"));
					String strTid = JsonMethed.getJsonString(jsonObject_list_img
							.get("tid"));
					String strDescrip = JsonMethed
							.getJsonString(jsonObject_list_img.get("descrip"));

					tl_img.setAuthor(strAuthor);
					tl_img.setImg(strImg);
					tl_img.setUrl(strUrl);
					tl_img.setTitle(strTitle);
					tl_img.setTid(strTid);
					tl_img.setFid("");
					tl_img.setDescrip(strDescrip);

					tlInfo.getHandlinesImg().add(tl_img);
				}
				for (int i = 0; i < jsonArraylist.size(); i++) {
					JsonObject jsonObject_list_list = JsonMethed
							.getJsonObject(jsonArraylist.get(i));
					HandlinesBasicInfo tl_list = new HandlinesBasicInfo();

					String strImg = JsonMethed
							.getJsonString(jsonObject_list_list.get("img"));
					String strAuthor = JsonMethed
							.getJsonString(jsonObject_list_list.get("author"));
					String strUrl = JsonMethed
							.getJsonString(jsonObject_list_list.get("url"));
					String strTitle = JsonMethed
							.getJsonString(jsonObject_list_list.get("title"));
					String strTid = JsonMethed.getJsonString(jsonObject_list_list
							.get("tid"));
					String strDescrip = JsonMethed
							.getJsonString(jsonObject_list_list.get("descrip"));
					tl_list.setAuthor(strAuthor);
					tl_list.setImg(strImg);
					tl_list.setUrl(strUrl);
					tl_list.setTitle(strTitle);
					tl_list.setTid(strTid);
					tl_list.setFid("");
					tl_list.setDescrip(strDescrip);

					tlInfo.getHandlinesList().add(tl_list);
				}
			}
		}
		return tlInfo;
	}

	/* 图板块帖子信息 方法 */
	public static PostsListInfo getFocusPostInfo(String fid, String page) {
		// Reads the focus list for page into the common post list. Each item's url is stored, and
		// fid is set to "" for every post. "page" is read as [perPage, curPage, topic]. Returns
		// null when the download fails.
		PostsListInfo rlsListInfo = new PostsListInfo();
		int perPage = 0;
		int curPage = 0;
		int topic = 0;
		JsonObject jsonObjectRLS = DataDispose.getJsonObject(GlobalSource
				.requestFocusPostListUrl(page));
		if (jsonObjectRLS == null) {
			rlsListInfo = null;
		} else {
			try {
				perPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectRLS.get("page")).get(0));
				curPage = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectRLS.get("page")).get(1));
				topic = JsonMethed.getJsonInt(JsonMethed.getJsonArray(
						jsonObjectRLS.get("page")).get(2));
				rlsListInfo.setCurPage(curPage);
				rlsListInfo.setPerPage(perPage);
				rlsListInfo.setTopic(topic);
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}

			// As in getRecommendPostInfo, postTypeList is cleared and left empty.
			GlobalSource.postTypeList.clear();
			JsonArray jsonArray_list = JsonMethed.getJsonArray(jsonObjectRLS
					.get("list"));
			PostInfo postInfo;
			if (jsonArray_list != null) {
				for (int i = 0; i < jsonArray_list.size(); i++) {
					postInfo = new PostInfo();
					JsonObject jsonObject_list = JsonMethed
							.getJsonObject(jsonArray_list.get(i));
					try {
						String strTid = JsonMethed.getJsonString(jsonObject_list
								.get("tid"));
						postInfo.getPostBasic().setTid(strTid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strTitle = JsonMethed
								.getJsonString(jsonObject_list.get("title"));
						postInfo.getPostBasic().setTitle(strTitle);
					} catch (Exception e) {
					}

					try {
						String strAuthor = JsonMethed.getJsonString(jsonObject_list
								.get("author"));
						postInfo.getPostBasic().setAuthor(strAuthor);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strDate = JsonMethed.getJsonString(jsonObject_list
								.get("postdate"));
						postInfo.getPostBasic().setDate(strDate);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strViews = JsonMethed.getJsonString(jsonObject_list
								.get("hits"));
						postInfo.getPostBasic().setArticle(
								Integer.valueOf(strViews));
					} catch (Exception e) {
					}

					try {
						String strReplies = JsonMethed
								.getJsonString(jsonObject_list.get("replies"));
						postInfo.getPostBasic().setTopic(
								Integer.valueOf(strReplies));
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strIfUpload = JsonMethed
								.getJsonString(jsonObject_list.get("ifupload"));
						postInfo.getPostBasic().setIfupload(strIfUpload);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					// The url field is stored only by this reader among the post list readers.
					try {
						String strUrl = JsonMethed.getJsonString(jsonObject_list
								.get("url"));
						postInfo.getPostBasic().setUrl(strUrl);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					postInfo.setCurPage(curPage);
					postInfo.setPerPage(perPage);
					postInfo.getPostBasic().setFid("");
					rlsListInfo.common.add(postInfo);
				}

			}
		}
		return rlsListInfo;
	}

	/* 统计登录信息 */
	public static int sendLoginUserInfo(String forumname) {
		// Returns the reply's scalar field as an int, or -1 when offline or when the request
		// produced no object.
		String RecodeType = "-1";
		// When online, a reply whose "scalar" is not numeric makes Integer.parseInt throw
		// NumberFormatException to the caller.
		if (NetConnection.isNetworkAvailable()) {
			String url = GlobalSource.sendLoginUserInfo(forumname);
			JsonObject jsonObjectType = DataDispose.getJsonObject(url);
			if (jsonObjectType == null) {
				return -1;
			} else {
				RecodeType = JsonMethed
						.getJsonString(jsonObjectType.get("scalar"));
			}
		}
		return Integer.parseInt(RecodeType);
	}

	/**
	 * Sends the logout-count request with 60-second timeouts and returns true only for a 200
	 * status. It returns false when offline or on any exception, and the reply body is not read.
	 */
	public static boolean sendLogoutUserInfo(String id) {
		boolean isoffline = false;
		String url = GlobalSource.sendLogoutUserInfo(id);

		if (NetConnection.isNetworkAvailable()) {

			HttpGet httpGetRequest = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
			httpGetRequest.setParams(httpParameters);
			try {

				HttpResponse response = new DefaultHttpClient()
						.execute(httpGetRequest);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					isoffline = true;
				}
			} catch (Exception e) {
			}
		}
		return isoffline;
	}

	/* 收藏 */
	public static ColumnInfo disposeColumnCollection(String uid,
			String fid, String action) {
		// 返回收藏板块的信息
		ColumnInfo info = new ColumnInfo();
		// Sends a collection action for uid and fid and packs the reply into a ColumnInfo. The
		// "flag" string goes into the name, and each "content" item becomes a SubColumnInfo with
		// fid and a name stripped of HTML by Metheds.deleteHtmlLabelOfString. Returns null when
		// the download fails.
		JsonObject jsonObject = DataDispose.getJsonObject(GlobalSource
				.disposeColumnCollection(uid, fid, action));
		if (jsonObject == null) {
			info = null;
		} else {
			try {
				String strFlag = JsonMethed.getJsonString(jsonObject
						.get("flag"));
				info.setName(strFlag);
			} catch (JsonParseException e) {
			} catch (Exception e) {

			}
			JsonArray jsonArray_Content = JsonMethed.getJsonArray(jsonObject
					.get("content"));
			// An empty or missing "content" array leaves the sub-column list empty while the flag
			// is still returned.
			if (jsonArray_Content != null && jsonArray_Content.size() != 0) {
				for (int i = 0; i < jsonArray_Content.size(); i++) {
					SubColumnInfo subinfo = new SubColumnInfo();

					try {
						String strFid = JsonMethed.getJsonString(JsonMethed
								.getJsonObject(jsonArray_Content.get(i)).get(
										"fid"));
						subinfo.setFid(strFid);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}

					try {
						String strName = JsonMethed.getJsonString(JsonMethed
								.getJsonObject(jsonArray_Content.get(i)).get(
										"name"));
						strName = Metheds.deleteHtmlLabelOfString(strName);
						subinfo.setName(strName);
					} catch (JsonParseException e) {
					} catch (Exception e) {
					}
					info.getSubColumInfos().add(subinfo);
				}
			}

		}
		return info;
	}

	// 统计手机注册信息
	public static boolean registerPhone(String deviceId) {
		// Reports the device id and returns true only when the reply's "scalar" equals "1". It
		// returns false when offline or when the download fails.
		boolean isSuccess = false;
		if (NetConnection.isNetworkAvailable()) {
			String url = GlobalSource.registerPhone(deviceId);
			JsonObject jsonObjectType = DataDispose.getJsonObject(url);
			if(jsonObjectType!=null&&JsonMethed.getJsonString(jsonObjectType
					.get("scalar")).equals("1")){
				isSuccess=true;
			}
		}
		return isSuccess;
	}
}
