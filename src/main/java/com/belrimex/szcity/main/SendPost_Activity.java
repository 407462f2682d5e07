/*
 * Lets a user compose and submit a forum post made of a title and rich content. Face emoticons
 * from a grid and compressed local pictures from the camera or a photo list go into the content as
 * image spans. Each span's source is a Gson-serialized ImagePath that imageGetter decodes to pick
 * a drawable. On submit the content is turned back into HTML, and local picture tags are cut out
 * with their paths collected in GlobalSource.localImgUrl. Face tags become codes from faceMap, and
 * SendPostTask hands the rest to DataDispose.sendPost. pDialog, picPathString, fid and sortID are
 * shared across callbacks and tasks.
 */
package com.belrimex.szcity.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.szcity.adapter.GridViewAdapter;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.FaceInfo;
import com.belrimex.szcity.datadispose.DataDispose;
import com.belrimex.szcity.datadispose.imageDispose;
import com.belrimex.szcity.net.GlobalSource;
import com.belrimex.szcity.util.Metheds;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendPost_Activity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	TextView titlecenter_btn;
	RelativeLayout sendpost_camer, sendpost_face, sendpost_keyboard,
			sendpost_photo;
	ImageButton sendpost_camer_btn, sendpost_face_btn, sendpost_keyboard_btn,
			sendpost_photo_btn;
	EditText editTextTitle, editTextContent;
	TextView buttonSubmit, buttonReturn;
	Spinner spinner;
	GridView gridView;
	private ImageView picture;
	/**
	 * Request codes that onActivityResult uses to tell a photo-list result from a camera capture.
	 */
	private final int getImgLibActivity = 1;
	private final int getImgCarActivity = 2;
	InputMethodManager imm;

	/**
	 * fid and sortID are the board and sub-type ids passed to DataDispose.sendPost; when
	 * sendpostType is neither 0 nor 1 they stay at 0.
	 */
	int fid, sortID, sendpostType;

	/**
	 * Shared by LoadImg and SendPostTask, each of which assigns it in onPreExecute and dismisses
	 * it in onPostExecute; ComImg uses its own local dialog instead.
	 */
	ProgressDialog pDialog;
	ArrayList<FaceInfo> faceInfoList = new ArrayList<FaceInfo>();
	/**
	 * Maps a face's path to its "code" value, filled in onCreate; submit uses it to replace each
	 * face image tag with that code.
	 */
	Map<String, String> faceMap = new HashMap<String, String>();

	/**
	 * Target file for the next picture: set to the capture file before the camera starts, or to
	 * the "imageurl" extra returned by the photo list, then read by ComImg's worker thread.
	 */
	private String picPathString = "";
	Pattern pattern = Pattern.compile(
			"<img[^<>]+src=['\"]http://[^<>]+>",
			Pattern.CASE_INSENSITIVE);
	Pattern p = Pattern.compile(
			"(?<=src=['\"])http://((?!/post/smile/).)*?(?=['\"])",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Turns an image span's source back into a drawable: the source is the JSON from an ImagePath,
	 * and its "type" picks the branch; the app icon is returned if neither type matches.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {

			JsonObject jsonObject = new JsonParser().parse(source)
					.getAsJsonObject();
			Drawable drawable = getResources().getDrawable(R.drawable.icon);

			if (jsonObject.get("type").getAsString()
					.equals(ImageGetType.fromFace.toString())) {
				try {
					drawable = imageDispose.getTextImg(SendPost_Activity.this,
							jsonObject.get("path").getAsString(), null, null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (jsonObject.get("type").getAsString()
					.equals(ImageGetType.fromImg.toString())) {
				drawable = Drawable
						.createFromPath(jsonObject.get("path").getAsString());
				// Wide pictures are scaled to 22/24 of the screen width with the aspect ratio
				// kept, e.g. screen 720 gives a limit of 660, so a 1320x990 picture gets bounds
				// 660x495; narrower ones keep their own size.
				int width = (int) (GlobalSource.screenWidth * (22.0 / 24));
				if (drawable.getIntrinsicWidth() > width) {
					int height = (int) ((float) width
							* drawable.getIntrinsicHeight() / drawable
							.getIntrinsicWidth());
					drawable.setBounds(0, 0, width, height);
				} else {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				}
			}

			return drawable;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendpost_activity);
		ExitApplication.getInstance().addActivity(this);
		// Clears state left by an earlier post so that stale local paths and face codes are not
		// reused.
		GlobalSource.localImgUrl.clear();
		faceMap.clear();

		sendpostType = getIntent().getIntExtra("sendpostType", 0);
	
		// Each face's JSON element is both mapped to a FaceInfo for the grid and read directly for
		// its "code" field.
		for (JsonElement face : DataDispose.getFaceTable(this)) {
			FaceInfo faceInfo = new Gson().fromJson(face, FaceInfo.class);
			faceInfoList.add(faceInfo);
			faceMap.put(faceInfo.getPath(), face.getAsJsonObject().get("code").getAsString());
		}
		// Starts copying the face images to local storage while the rest of the screen is set up.
		new LoadImg().execute();

		titlecenter_btn = findViewById(R.id.titlecenter_btn);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		sendpost_camer = findViewById(R.id.sendpost_camer);
		// Both the container and its inner button share the onTouch handler, which highlights the
		// container and acts on release.
		sendpost_camer.setOnTouchListener(this);

		sendpost_camer_btn = findViewById(R.id.sendpost_camer_btn);
		sendpost_camer_btn.setOnTouchListener(this);

		sendpost_face = findViewById(R.id.sendpost_face);
		sendpost_face.setOnTouchListener(this);

		sendpost_face_btn = findViewById(R.id.sendpost_face_btn);
		sendpost_face_btn.setOnTouchListener(this);

		sendpost_keyboard = findViewById(R.id.sendpost_keyboard);
		sendpost_keyboard.setOnTouchListener(this);

		sendpost_keyboard_btn = findViewById(R.id.sendpost_keyboard_btn);
		sendpost_keyboard_btn.setOnTouchListener(this);

		sendpost_photo = findViewById(R.id.sendpost_photo);
		sendpost_photo.setOnTouchListener(this);

		sendpost_photo_btn = findViewById(R.id.sendpost_photo_btn);
		sendpost_photo_btn.setOnTouchListener(this);

		editTextContent = findViewById(R.id.sendpost_editText_content);
		editTextContent.setOnClickListener(this);
		editTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Faces may only go into the content, so the face button is enabled when the
				// content gains focus and disabled while the title has it.
				closeGridView();
				if (hasFocus)
					sendpost_face.setClickable(true);
			}
		});

		editTextTitle = findViewById(R.id.sendpost_editText_title);
		editTextTitle.setOnClickListener(this);
		editTextTitle.setHint("请输入标题");
		editTextTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeGridView();

				if (hasFocus) {
					sendpost_face.setClickable(false);
				} else
					sendpost_face.setClickable(true);
			}
		});

		buttonReturn = findViewById(R.id.sendpost_return_button);
		buttonReturn.setOnClickListener(this);
		buttonSubmit = findViewById(R.id.sendpost_submit_button);
		buttonSubmit.setOnClickListener(this);
		// The submit button background depends on whether a user name is set; onResume repeats
		// this so it updates after returning from the login screen.
		if(Config.userName!=null&&!Config.userName.equals("")){
			buttonSubmit.setBackgroundResource(R.drawable.sendpostbtn_bg);
		}else {
			buttonSubmit.setBackgroundResource(R.drawable.loginbtn_bg);
		}
	

		spinner = findViewById(R.id.sendpost_spiner);

		if (sendpostType == 0) {
			spinner.setVisibility(View.VISIBLE);
			titlecenter_btn.setText("发帖");
			spinner.setFocusable(true);
			// The spinner is filled only when the first type has a non-zero id; otherwise the
			// first entry's fid is used and the spinner is hidden, leaving sortID at 0.
			if (GlobalSource.postTypeList.size() > 0
					&& GlobalSource.postTypeList.get(0).getId() != 0) {
				ArrayList<String> spinerArrayList = new ArrayList<String>();
				for (int i = 0; i < GlobalSource.postTypeList.size(); i++) {
					spinerArrayList.add(GlobalSource.postTypeList.get(i)
							.getName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, spinerArrayList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
			} else {
				fid = GlobalSource.postTypeList.get(0).getFid();
				spinner.setVisibility(View.GONE);
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					// Relies on the adapter holding the names in the same order as
					// GlobalSource.postTypeList, so pos indexes both.
					fid = GlobalSource.postTypeList.get(pos).getFid();
					sortID = GlobalSource.postTypeList.get(pos).getId();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					fid = GlobalSource.postTypeList.get(0).getFid();
					sortID = GlobalSource.postTypeList.get(0).getId();

				}
			});
		} else if (sendpostType == 1) {
			// Disclosure posts use fixed ids from Config and a single non-focusable spinner entry,
			// so the user cannot change the board.
			fid = Config.BrokeNewsFid;
			sortID = Config.BrokeNewsSortID;
			
			ArrayList<String> spinerArrayList = new ArrayList<String>();
			spinerArrayList.add(Config.BrokeNewsString);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, spinerArrayList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			titlecenter_btn.setText("爆料");
			spinner.setFocusable(false);
		}
		spinner.setPrompt("请选择子版块类型：");

		gridView = findViewById(R.id.sendpost_gridView1);
		gridView.setVisibility(View.GONE);
		gridView.setAdapter(new GridViewAdapter(this, faceInfoList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Inserts the face at the cursor as a Spanned built from an img tag whose src is
				// the ImagePath JSON; imageGetter supplies the drawable during parsing.
				editTextContent.getText().insert(editTextContent.getSelectionStart(), Html.fromHtml("<img src='"
						+ new Gson().toJson(new ImagePath(ImageGetType.fromFace, faceInfoList.get(position).getPath())) + "'/>", imageGetter, null));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();		
		if (Config.userName != null && !Config.userName.equals("")) {
			buttonSubmit.setBackgroundResource(R.drawable.sendpostbtn_bg);
		} else {
			buttonSubmit.setBackgroundResource(R.drawable.loginbtn_bg);
		}
	}

	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column of the first row
	 * returned.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, // Which columns to
												// return
				null, // WHERE clause; which rows to return (all
						// rows)
				null, // WHERE clause selection arguments (none)
				null);

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The photo list returns its chosen path in the "imageurl" extra; for the camera no
			// path comes back, because picPathString was set to the capture file before launching
			// it.
			if (requestCode == getImgLibActivity) {
				/* Extract the saved values from intent */
				 
				picPathString = data.getExtras().getString("imageurl");

				File file = new File(picPathString);
				// The file is compressed only if it exists, so a capture that wrote nothing is
				// silently ignored.
				if (file.exists()) {
					ComImg(file);
				}
			} else if (requestCode == getImgCarActivity) {
				
				File file = new File(picPathString);
				if (file.exists()) {
					ComImg(file);
				}
			}
		} else {
			Toast.makeText(SendPost_Activity.this, "获取图像失败！", Toast.LENGTH_SHORT).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compresses picPathString on a worker thread and appends the result to the content. The
	 * Handler is created on the main thread, so handleMessage runs there and may touch the views;
	 * an empty path in the message signals that compression threw an IOException.
	 */
	void ComImg(File file) {

		final ProgressDialog pDialog = new ProgressDialog(
				SendPost_Activity.this);
		pDialog.setMessage("图片压缩中，请稍后……");
		pDialog.show();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				pDialog.dismiss();
				String path = (String) message.obj;
				if (path.equals("")) {
					Toast.makeText(SendPost_Activity.this, "压缩图片失败，请重新选择图片！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The content is rebuilt as HTML with the new tag appended, then reparsed so
					// every span goes through imageGetter again.
					String editString = Html.toHtml(editTextContent.getText());
					Gson gson = new Gson();
					editString += "<img src='"
							+ gson.toJson(new ImagePath(
									ImageGetType.fromImg, path)) + "'/>";
					// Html.toHtml writes src="...", which clashes with the JSON's own double
					// quotes; after these replacements a tag like
					// src="{"path":"/a.jpg","type":"fromImg"}" becomes
					// src='{"path":"/a.jpg","type":"fromImg"}', which Html.fromHtml can read.
					editString = editString.replaceAll("<p>|</p>\\n", "")
							.replaceAll("src=\"", "src='")
							.replaceAll("\"\\}\"", "\"}'");

					editTextContent.setText(Html.fromHtml(editString,
							imageGetter, null));
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message;
				try {
					message = handler.obtainMessage(
							0,
							Metheds.compressImg(new File(picPathString))
									.getAbsolutePath());
				} catch (IOException e) {
					message = handler.obtainMessage(0, "");
				}
				handler.sendMessage(message);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendpost_return_button:
			finish();
			break;
		case R.id.sendpost_submit_button:
			// A user with uid 0 or an empty name is sent to the account screen instead of posting.
			if (Config.uid == 0||Config.userName.equals("")) {
				Intent logIntent = new Intent();
				logIntent.setClass(this, More_Accountmanager_Activity.class);
				startActivity(logIntent);
			}else {
				if (editTextTitle.getText() == null
						|| editTextTitle.getText().toString().equals("")) {
					Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					String editString = Html.toHtml(editTextContent.getText())
							.replaceAll("<p>|</p>", "")
							.replaceAll("src=\"", "src='")
							.replaceAll("\"\\}\"", "\"}'");

					// The lazy [^<]*? makes each match end at its own closing "}'>, so adjacent
					// picture tags are matched one by one.
					Pattern p = Pattern
							.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");

					Matcher m = p.matcher(editString);

					GlobalSource.localImgUrl.clear();

					// 本地图片从正文中移除，路径单独上传
					while (m.find()) {
						String tmp = m.group();
						editString = editString.replace(tmp, "");

						tmp = tmp.replace("<img src='", "").replace("'>", "");
						JsonObject jsonObject = new JsonParser().parse(tmp)
								.getAsJsonObject();

						tmp = jsonObject.get("path").getAsString();

						GlobalSource.localImgUrl.add(tmp);
					}

					// 表情图片替换为对应的表情代码
					Pattern face = Pattern
							.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromFace\"\\}'>");

					Matcher matcher = face.matcher(editString);

					while (matcher.find()) {

						String find_face = matcher.group();
						String tmp = find_face.replace("<img src='", "")
								.replace("'>", "");

						JsonObject jsonObject = new JsonParser().parse(tmp)
								.getAsJsonObject();

						tmp = jsonObject.get("path").getAsString();

						String faceHtml = faceMap.get(tmp);

						// Each distinct face tag is replaced at every occurrence, so later matches
						// of the same face find nothing left to replace.
						editString = editString.replace(find_face, faceHtml);

					}
					// The emptiness check runs after picture tags are removed, so a post with
					// pictures but no text or faces is rejected.
					editString = editString.trim();
					if (editString.equals("")) {
						Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
					} else if (GlobalSource.localImgUrl.size() > GlobalSource.pic_total) {
						Toast.makeText(this, "最多可传3张图片！", Toast.LENGTH_SHORT).show();
					} else {
						new SendPostTask().execute(editString);
					}
				}
			}

			break;
		case R.id.sendpost_editText_title:
			closeGridView();

			sendpost_face.setClickable(false);
			break;
		case R.id.sendpost_editText_content:
			closeGridView();

			sendpost_face.setClickable(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies each face image from assets to external storage when no copy exists yet, reporting
	 * the index of each face as progress.
	 */
	class LoadImg extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Boolean success = true;
			for (int i = 0; i < faceInfoList.size(); i++) {
				String filePath = faceInfoList.get(i).getPath();
				String fileName = filePath
						.substring(filePath.lastIndexOf('/') + 1);

				// Keeps only the last two path segments of a .gif path, e.g. "faces/smile/1.gif"
				// becomes "/smile/1.gif", which is appended under cache/face/.
				String rexString = "/\\w*/\\w*\\.GIF|/\\w*/\\w*\\.gif";
				Pattern pattern = Pattern.compile(rexString);
				Matcher matcher = pattern.matcher(filePath);

				if (matcher.find()) {
					filePath = matcher.group();
				}
				filePath = Environment.getExternalStorageDirectory()
						+ File.separator + Config.Save_RootFile
						+ File.separator + "cache/face/" + filePath;
				// The directory is found by deleting the file name from the full target path, then
				// created if missing before the asset copy.
				String fileDir = filePath.replace(fileName, "");

				File destDir = new File(fileDir);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				File file = new File(filePath);
				if (!file.exists()) {
					if (!Metheds.getImageFromAssetsFile(SendPost_Activity.this,
							fileName, filePath)) {
						success = false;
					}
				}

				// onProgressUpdate shows this zero-based index plus one.
				publishProgress(i);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 更新UI
			pDialog.dismiss();

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(SendPost_Activity.this);
			pDialog.setMessage("本地加载表情，请耐心等候……");
			pDialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 更改进度条，进度条显示当前已经加载到了哪一步。
			pDialog.setMessage("本地加载表情，请耐心等候……" + "\n正在加载第 "
					+ String.valueOf(values[0] + 1) + " 张表情(共21张)");
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Sends the post off the main thread with a non-cancelable dialog; the reply must be JSON with
	 * an integer "result", where 1 means success and closes the screen, and 0 shows the server's
	 * "message".
	 */
	class SendPostTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			try {
				JsonObject jsonObject = new JsonParser().parse(result)
						.getAsJsonObject();
				if (jsonObject.get("result").getAsInt() == 1) {
					Toast.makeText(SendPost_Activity.this, "恭喜您，发帖成功!", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else if (jsonObject.get("result").getAsInt() == 0) {
					Toast.makeText(
							SendPost_Activity.this,
							"真遗憾，发帖出错啦..." + "\n"
									+ jsonObject.get("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any exception while reading the reply, such as a body that is not JSON or lacks
				// "result", ends here with a general hint toast.
				Toast.makeText(
						SendPost_Activity.this,
						"请确认您已经登录，且文件格式为gif或jpg格式，且单个文件不大于500k",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(SendPost_Activity.this);
			pDialog.setMessage("数据传输中，请耐心等候！");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... editString) {
			return DataDispose.sendPost(fid, sortID, editTextTitle
					.getText().toString(), editString[0]);
		}
	}

	// 关闭表情的gridView

	public void closeGridView() {
		gridView.setVisibility(View.GONE);
		gridView.setClickable(false);
	}

	/**
	 * Hides the soft keyboard so the face grid is not covered by it.
	 */
	public void openGridView() {
		gridView.setVisibility(View.VISIBLE);
		// 隐藏键盘
		imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
		gridView.setClickable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch event, so these views never get click callbacks;
		// actions happen on ACTION_UP after the ACTION_DOWN highlight is cleared.
		switch (v.getId()) {
		case R.id.sendpost_camer_btn:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				sendpost_camer.setBackgroundDrawable(v.getResources()
						.getDrawable(R.drawable.sendpost_btn_select));

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				sendpost_camer.setBackgroundDrawable(null);

				// 调用系统相机获取图像
				Calendar c = Calendar.getInstance();
				String year = String.valueOf(c.get(Calendar.YEAR));
				// Calendar months are zero-based, hence the +1; the parts are not zero-padded, so
				// names follow IMG_year_month_day_hour_minute_second.
				String month = String.valueOf(c.get(Calendar.MONTH) + 1);
				String day = String.valueOf(c.get(Calendar.DATE));
				String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
				String minute = String.valueOf(c.get(Calendar.MINUTE));
				String second = String.valueOf(c.get(Calendar.SECOND));

				String name = "IMG_" + year + "_" + month + "_" + day + "_"
						+ hour + "_" + minute + "_" + second;

				String status = Environment.getExternalStorageState();

				if (!status.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(SendPost_Activity.this, "无SD卡,无法启用本功能！",
							Toast.LENGTH_SHORT).show();
				} else {

					picPathString = Environment.getExternalStorageDirectory()
							+ File.separator + Config.Save_RootFile
							+ File.separator + "cache/pic/";

					File destDir = new File(picPathString);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}

					picPathString += name + ".jpg";
					File imgFile = new File(picPathString);

					Uri mImageUri = Uri.fromFile(imgFile);

					// The limit is checked against the images currently in the content before the
					// camera is launched.
					if (Metheds.getPicCount(Html
							.toHtml(editTextContent.getText())) >= GlobalSource.pic_total) {
						Toast.makeText(SendPost_Activity.this, "最多可传3张图片！", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

						startActivityForResult(intent, getImgCarActivity);
					}

				}
			}
			break;
		case R.id.sendpost_photo_btn:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				sendpost_photo.setBackgroundDrawable(v.getResources()
						.getDrawable(R.drawable.sendpost_btn_select));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				sendpost_photo.setBackgroundDrawable(null);

				if (Metheds.getPicCount(Html.toHtml(editTextContent.getText())) >= GlobalSource.pic_total) {
					Toast.makeText(SendPost_Activity.this, "最多可传3张图片！", Toast.LENGTH_SHORT).show();
				} else {

					String editString = Html.toHtml(editTextContent.getText());

					// 去掉回车
					editString = editString.replaceAll("<p>|</p>\\n", "");

					// 去掉 <img src 中的双引号（"），换成单引号（'）,json中出现双引号，解析的时候会出错
					editString = editString.replaceAll("src=\"", "src='");

					// 去掉json中出现的双引号（"）
					editString = editString.replaceAll("\"\\}\"", "\"}'");

					Pattern p = Pattern
							.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");

					Matcher m = p.matcher(editString);

					// localImgUrl is rebuilt from the current content so it lists the pictures
					// already inserted when MyPhotoList_Activity opens.
					GlobalSource.localImgUrl.clear();

					while (m.find()) {
						String tmp = m.group();
						editString = editString.replace(tmp, "");

						tmp = tmp.replace("<img src='", "");
						tmp = tmp.replace("'>", "");

						JsonObject jsonObject = new JsonParser().parse(tmp)
								.getAsJsonObject();

						tmp = jsonObject.get("path").getAsString();

						GlobalSource.localImgUrl.add(tmp);
					}
					Intent intent = new Intent();
					/* 调用Activity */
					intent.setClass(this, MyPhotoList_Activity.class);

					startActivityForResult(intent, getImgLibActivity);
				}
			}

			break;
		case R.id.sendpost_keyboard:
		case R.id.sendpost_keyboard_btn:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				sendpost_keyboard.setBackgroundDrawable(v.getResources()
						.getDrawable(R.drawable.sendpost_btn_select));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				sendpost_keyboard.setBackgroundDrawable(null);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				gridView.setVisibility(View.GONE);
			}
			break;
		case R.id.sendpost_face:
		case R.id.sendpost_face_btn:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				sendpost_face.setBackgroundDrawable(v.getResources()
						.getDrawable(R.drawable.sendpost_btn_select));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				sendpost_face.setBackgroundDrawable(null);

				if (gridView.getVisibility() == View.VISIBLE) {
					closeGridView();
				} else {
					openGridView();

				}
			}
			break;
		}
		return true;
	}

	/**
	 * Gson writes these constant names as the "type" string, which imageGetter compares via
	 * toString and the submit patterns match literally, so renaming a constant breaks both.
	 */
	public enum ImageGetType {
		fromFace, fromImg
	}

	/**
	 * Gson uses the field names as JSON keys. The names "type" and "path" are read back by
	 * imageGetter and by the submit parsing, so renaming them breaks both.
	 * The submit patterns expect "path" before "type", the order the fields are declared in.
	 */
	class ImagePath {
		private String path;
		private ImageGetType type;

		public ImagePath(ImageGetType type, String path) {
			this.type = type;
			this.path = path;
		}

	}

}
