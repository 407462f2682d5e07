/*
 * Provides the screen for writing a reply to the thread given by the "tid" and "fid" intent
 * extras, in one rich-text field that mixes text, emoticons and local pictures. Each inline image
 * sits in the Spanned text as an img tag whose src is the Gson JSON of an ImagePath, and
 * imageGetter turns that JSON back into a drawable whenever the text is parsed. LoadImg copies the
 * emoticon files from assets into the external cache at creation, while onTouch drives the camera,
 * album, keyboard and emoticon-grid buttons. On submit, onClick converts the content to HTML and
 * normalises it. It then strips picture tags into the shared GlobalSource.localImgUrl list and
 * swaps emoticon tags for their codes from faceMap, and SendPostTask sends the result through
 * DataDispose.replyPost.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Acts as its own click and touch listener; both callbacks dispatch on the view id, so one view id
 * must not be handled in both.
 */
public class ReplyPost_Activity extends Activity implements View.OnClickListener,View.OnTouchListener{
	EditText editTextContent,editTextTitle;
	TextView buttonReturn,buttonSubmit;// 取消、确认
	GridView gridView;
	ImageButton sendpost_keyboard_btn,sendpost_camer_btn,sendpost_face_btn,sendpost_photo_btn;
	RelativeLayout sendpost_keyboard,sendpost_camer,sendpost_face,sendpost_photo;
	
	InputMethodManager imm;
	Spinner spinner;
	ProgressDialog pdialog;
	
	/**
	 * Read from the intent with a default of 0 when the extra is missing, and passed unchanged to
	 * DataDispose.replyPost.
	 */
	int fid,tid;
	
	private ImageView picture;//从相册返回的小图片
	/**
	 * Request codes that onActivityResult matches to tell an album result from a camera result.
	 */
	public final int getImgLibActivity = 1;//从图库返回
	public final int getImgCarActivity = 2;//从相机返回
	/**
	 * Shared by the camera launch in onTouch, onActivityResult and the ComImg worker thread; the
	 * camera writes its photo to this path before the result arrives.
	 */
	private String picPathString = "";
	
	/**
	 * Used by LoadImg; ComImg declares its own local dialog with the same name instead.
	 */
	ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sendpost_activity);
		ExitApplication.getInstance().addActivity(this);
        
		// The list is static and shared, so paths left by another screen are dropped before this
		// reply starts.
		GlobalSource.localImgUrl.clear();
		
        TextView title = findViewById(R.id.titlecenter_btn);
        title.setText("回帖");
        LinearLayout linearTitle = findViewById(R.id.sendpost_title);
        linearTitle.setVisibility(View.GONE);
        Intent intent = getIntent();
        tid = intent.getIntExtra("tid", 0);
        fid = intent.getIntExtra("fid", 0);
        
        // faceMap maps each emoticon path to its "code" string, which replaces the emoticon tag
        // when the reply is submitted.
        faceMap.clear();//清空原有数据
        for(JsonElement face : DataDispose.getFaceTable(this)){
        	FaceInfo faceInfo = new Gson().fromJson(face, FaceInfo.class);
        	faceInfoList.add(faceInfo);
        	faceMap.put(faceInfo.getPath(), face.getAsJsonObject().get("code").getAsString());
        }
        // Started only after faceInfoList is filled, because the task iterates that list.
        new LoadImg().execute();
         
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		sendpost_camer = findViewById(R.id.sendpost_camer);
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
		// Focus on the content field re-enables the emoticon button, since emoticons are inserted
		// only into the content.
		editTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeGridView();
				if(hasFocus)
					sendpost_face.setClickable(true);
			}
		});
		editTextTitle = findViewById(R.id.sendpost_editText_title);
		editTextTitle.setOnClickListener(this);
		editTextTitle.setHint("请输入标题（可以为空）");
		// The emoticon button is disabled while the title has focus, so emoticons cannot be aimed
		// at the title.
		editTextTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeGridView();
				if(hasFocus)
					sendpost_face.setClickable(false);
				else
					sendpost_face.setClickable(true);
			}
		});
		
		buttonReturn = findViewById(R.id.sendpost_return_button);
		buttonReturn.setOnClickListener(this);
		buttonSubmit = findViewById(R.id.sendpost_submit_button);
		buttonSubmit.setOnClickListener(this);
		// The button style shows login state; onResume repeats this because submitting while
		// logged out opens the account screen.
		if(Config.userName!=null && !Config.userName.equals(""))
			buttonSubmit.setBackgroundResource(R.drawable.sendpostbtn_bg);
		else
			buttonSubmit.setBackgroundResource(R.drawable.loginbtn_bg);
		
		spinner = findViewById(R.id.sendpost_spiner);
		spinner.setVisibility(View.GONE);
		
		gridView = findViewById(R.id.sendpost_gridView1);
		gridView.setVisibility(View.GONE);
		gridView.setAdapter(new GridViewAdapter(this, faceInfoList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//在光标处插入表情
				editTextContent.getText().insert(editTextContent.getSelectionStart(), Html.fromHtml("<img src='"
						+new Gson().toJson(new ImagePath(ImageGetType.fromFace,faceInfoList.get(position).getPath()))+"'/>", imageGetter, null));
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Config.userName!=null && !Config.userName.equals(""))
			buttonSubmit.setBackgroundResource(R.drawable.sendpostbtn_bg);
		else
			buttonSubmit.setBackgroundResource(R.drawable.loginbtn_bg);
	}
	
	
	//获取图片路径
	protected String getAbsoluteImagePath(Uri uri) {
		// Reads the DATA column of the first row and assumes the query returns at least one row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any result other than RESULT_OK, including a cancelled camera or album, shows the
		// failure toast.
		if( resultCode == android.app.Activity.RESULT_OK){
			if(requestCode == getImgLibActivity){
				// The album screen returns its path in the "imageurl" extra; for the camera,
				// picPathString was already set before launch.
				picPathString = data.getExtras().getString("imageurl");
				File file = new File(picPathString);
				if(file.exists())
					ComImg(file);
			}else if(requestCode ==getImgCarActivity){
				File file = new File(picPathString);
				if(file.exists())
					ComImg(file);
			}
			
		}else{
			Toast.makeText(ReplyPost_Activity.this,"获取图像失败！", Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The worker thread compresses new File(picPathString), not the file argument, so callers must
	 * set picPathString first. The Handler is created on the UI thread, so handleMessage runs
	 * there and can update the views. An empty path in the message signals that compression
	 * failed.
	 */
	void ComImg(File file){
		final ProgressDialog pDialog = new ProgressDialog(ReplyPost_Activity.this); 
		pDialog.setMessage("图片压缩中，请稍后……");
		pDialog.show();
		final Handler handler = new Handler(){	
    		@Override
    		public void handleMessage(Message msg){
    			pDialog.dismiss();
    			
    			String path = (String)msg.obj;//压缩后的图片路径
    			if(path.equals("")){
    				Toast.makeText(ReplyPost_Activity.this, "压缩图片失败，请重新选择图片！", Toast.LENGTH_SHORT).show();
    			}else{
    				// The tag is appended to the end of the HTML for the whole content, not at the
    				// cursor, and the whole text is rebuilt below.
    				String editString = Html.toHtml(editTextContent.getText());
    				Gson gson = new Gson();
    				//内容转化为json格式
    				editString +="<img src='"+gson.toJson(new ImagePath(ImageGetType.fromImg,path))+"'/>";
    				
    				// Html.toHtml wraps text in p tags and writes src in double quotes, which
    				// clash with the JSON's own quotes. These replacements turn
    				// src="{"path":"/a.jpg","type":"fromImg"}" into
    				// src='{"path":"/a.jpg","type":"fromImg"}', which the regexes in onClick and
    				// onTouch expect.
    				editString = editString.replaceAll("<p>|</p>\\n", "");
    				editString = editString.replaceAll("src=\"", "src='");
    				editString = editString.replaceAll("\"\\}\"", "\"}'");
    				
    				// Re-parsing calls imageGetter again for every image already in the content.
    				editTextContent.setText( Html.fromHtml(editString, imageGetter, null));
    			}
    		}	
    	};
    	
    	new Thread(new Runnable() {			
    		@Override
    		public void run() {
    			Message msg;
    			try {
    				// Any IOException from compressImg becomes the empty-string failure message.
    				msg = handler.obtainMessage(0,Metheds.compressImg(new File(picPathString)).getAbsolutePath());
    			} catch (IOException e) {
    				msg = handler.obtainMessage(0,"");
    			}
    			handler.sendMessage(msg);
    		}
    	}).start();
	}
	
	
	
	/**
	 * Gson serializes these field names as the JSON keys "type" and "path". imageGetter and the
	 * regexes in onClick and onTouch read those keys, so renaming a field breaks them.
	 * The regexes expect "path" before "type", the order the fields are declared in.
	 */
	class ImagePath{
		private String path;
		private ImageGetType type;
		public ImagePath(ImageGetType t,String p){
			type=t;
			path=p;
		}
	}

	public static enum ImageGetType{
		fromFace,fromImg
	}
	/**
	 * Parses the src JSON written from ImagePath. The default icon is returned when the type
	 * matches neither value, and also when loading an emoticon throws.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() { 
        public Drawable getDrawable(String source) {
            JsonObject jsonObject=new JsonParser().parse(source).getAsJsonObject();
            Drawable d=getResources().getDrawable(R.drawable.icon);  
    		if(jsonObject.get("type").getAsString().equals(ImageGetType.fromFace.toString())){
    			try {
    				d=imageDispose.getTextImg(ReplyPost_Activity.this, jsonObject.get("path").getAsString(), null, null);
    				
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}else if(jsonObject.get("type").getAsString().equals(ImageGetType.fromImg.toString())){
    			//处理图片
        		d = Drawable.createFromPath(jsonObject.get("path").getAsString());
        		//判断图片宽度是否大于 文字域宽度
        		int width = (int)((double)22/24*GlobalSource.screenWidth);
        		if(d.getIntrinsicWidth() > width){
        			//如果图片宽度 > 文字域宽度 缩放
        			int height = (int)((float)width*d.getIntrinsicHeight()/d.getIntrinsicWidth());
        			d.setBounds(0, 0,width,height);
        		}else{
        			d.setBounds(0, 0,  d.getIntrinsicWidth(), d.getIntrinsicHeight());
        		}
        		
    		}
    		return d;  
        } 
    };
	
	Map<String,String> faceMap = new HashMap<String, String>();
	/**
	 * The task takes the processed content as its single argument and reads the title from the
	 * field when it runs.
	 */
	class SendPostTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
			
			try{
	    		JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
	    		// A result of 1 shows success and closes the screen, 0 shows the server message,
	    		// and other values show nothing. A reply that cannot be parsed or has no "result"
	    		// field lands in the catch and shows the file-format toast.
	    		if(jsonObject.get("result").getAsInt()==1 ){
	    			Toast.makeText(ReplyPost_Activity.this, "恭喜您，回帖成功!", Toast.LENGTH_SHORT).show();
	    			finish();
	    		}else if(jsonObject.get("result").getAsInt()==0)
	    			Toast.makeText(ReplyPost_Activity.this, "真遗憾，回帖出错啦..."+"\n"+jsonObject.get("message"),
	    					Toast.LENGTH_SHORT).show();
			}catch(Exception e){
				Toast.makeText(ReplyPost_Activity.this, "请确认文件格式为gif或jpg格式，且单个文件不大于500k",
						Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pdialog = new ProgressDialog(ReplyPost_Activity.this);
            pdialog.setMessage("数据传输中，请耐心等候！");
            pdialog.setCancelable(false);
            pdialog.show();
		}

		@Override
		protected String doInBackground(String... editString) {
			// Returns the raw server response, which onPostExecute parses as JSON.
			return DataDispose.replyPost(fid, tid,editTextTitle.getText().toString(), editString[0]);
		}
	}
	
	//获取表情
	ArrayList<FaceInfo> faceInfoList = new ArrayList<FaceInfo>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendpost_return_button:
			finish();
			break;
		case R.id.sendpost_submit_button:
			// A missing uid or empty user name opens the account screen instead of sending.
			if(Config.uid == 0 || Config.userName.equals("")){
				Intent logIntent = new Intent();
				logIntent.setClass(this, More_Accountmanager_Activity.class);
				startActivity(logIntent);
			}else{
				String editString = Html.toHtml(editTextContent.getText());
				editString = editString.replaceAll("<p>|</p>\\n", "");
				editString = editString.replaceAll("src=\"", "src='");
				editString = editString.replaceAll("\"\\}\"", "\"}'");
				
				//处理相册选取图片
				Pattern p = Pattern.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");//验证字符串是否符合要求
				Matcher m = p.matcher(editString);
				GlobalSource.localImgUrl.clear();
				while(m.find()){
					String tmp = m.group();
					editString = editString.replace(tmp, "");
					tmp = tmp.replace("<img src='", "");
					tmp = tmp.replace("'>", "");
					JsonObject jsonObject = new JsonParser().parse(tmp).getAsJsonObject();
					tmp = jsonObject.get("path").getAsString();
					GlobalSource.localImgUrl.add(tmp);
				}
				
				//处理表情
				p = Pattern.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromFace\"\\}'>");//验证字符串是否符合要求
				m = p.matcher(editString);
				while(m.find()){
					String tmp = m.group();
					String tmp2 = tmp.replace("<img src='", "");
					tmp2 = tmp2.replace("'>", "");
					JsonObject jsonObject = new JsonParser().parse(tmp2).getAsJsonObject();
					tmp2 = jsonObject.get("path").getAsString();//得到文件名称
					tmp2 = faceMap.get(tmp2);//根据文件名称提取其表情记录串
					editString = editString.replace(tmp, tmp2);
				}
				
				// Picture tags were already stripped, so a reply that holds only pictures counts
				// as empty here.
				editString = editString.trim();
				if(editString.equals(""))
					Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				else if(GlobalSource.localImgUrl.size()>GlobalSource.pic_total)
					Toast.makeText(this, "最多可传3张图片！", Toast.LENGTH_SHORT).show();
				else{
					new SendPostTask().execute(editString);
				}
			}
			break;
		//打开键盘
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
	//关闭表情gridview
	public void closeGridView(){
		// Hides the emoticon grid and stops it from taking clicks.
		gridView.setVisibility(View.GONE);
		gridView.setClickable(false);
	}
	//打开表情gridview
	public void openGridView(){

		gridView.setVisibility(View.VISIBLE);
		//使键盘不显示
		imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
		gridView.setClickable(true);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN highlights the button and ACTION_UP performs its action. Returning true
		// consumes every event, so these views never run their own click handling.
		switch (v.getId()) {
		case R.id.sendpost_camer_btn:
			
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				sendpost_camer.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.sendpost_btn_select));
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				sendpost_camer.setBackgroundDrawable(null);
				//生成文件名称
	     		Calendar c=Calendar.getInstance();
	     		String year=String.valueOf(c.get(Calendar.YEAR));
	     		String month=String.valueOf(c.get(Calendar.MONTH)+1);
	     		String day=String.valueOf(c.get(Calendar.DAY_OF_MONTH));
	     		String hour=String.valueOf(c.get(Calendar.HOUR_OF_DAY));
	     		String minute=String.valueOf(c.get(Calendar.MINUTE));
	     		String second = String.valueOf(c.get(Calendar.SECOND));
	     		String name = "IMG_"+year+"_"+month+"_"+day+"_"+hour+"_"+minute+"_"+second;
	     		
	    		String status = Environment.getExternalStorageState();// 判断SD卡是否存在
            	if (!status.equals(Environment.MEDIA_MOUNTED)) {
            		Toast.makeText(ReplyPost_Activity.this,"无SD卡,无法启用本功能！",
    						Toast.LENGTH_SHORT).show();
            	}else{
            		//创建缓存图像（相机拍照保存的图像）
            		picPathString = Environment.getExternalStorageDirectory()+File.separator+Config.Save_RootFile+File.separator+"cache/pic/";
            		File destDir = new File(picPathString);
    				if (!destDir.exists()) {
    					destDir.mkdirs();
    				}
    				picPathString+= name+".jpg";
    				File imgFile=new File(picPathString);
    				Uri mImageUri=Uri.fromFile(imgFile);
    				//判断图片数量是否超过
    				int count = Metheds.getPicCount(Html.toHtml(editTextContent.getText()));
    				// The camera opens only while the content holds fewer than pic_total pictures.
    				if(count >= GlobalSource.pic_total)
    					Toast.makeText(ReplyPost_Activity.this, "最多可传3张图片！", Toast.LENGTH_SHORT).show();
    				else{
    					//打开系统照相
    					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    				// EXTRA_OUTPUT makes the camera write to the file itself, which is why
	    				// onActivityResult reads picPathString and not the returned intent.
	    				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
	    				startActivityForResult(intent, getImgCarActivity);
    				}
	    			   
            	}
             	
			}
			break;
		case R.id.sendpost_photo_btn:
			 
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				sendpost_photo.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.sendpost_btn_select));
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				sendpost_photo.setBackgroundDrawable(null);
				//判断图片数量是否超过
				int count = Metheds.getPicCount(Html.toHtml(editTextContent.getText()));
				if(count >= GlobalSource.pic_total)
					Toast.makeText(ReplyPost_Activity.this, "最多可传3张图片！", Toast.LENGTH_SHORT).show();
				else{
					//构造已存在的list列表
					String editString = Html.toHtml(editTextContent.getText());
					editString = editString.replaceAll("<p>|</p>\\n", "");
					editString = editString.replaceAll("src=\"", "src='");
					editString = editString.replaceAll("\"\\}\"", "\"}'");
					
					//处理相册选取图片
					Pattern p = Pattern.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");//验证字符串是否符合要求
					Matcher m = p.matcher(editString);
					GlobalSource.localImgUrl.clear();
					while(m.find()){
						String tmp = m.group();
						editString = editString.replace(tmp, "");
						tmp = tmp.replace("<img src='", "");
						tmp = tmp.replace("'>", "");
						JsonObject jsonObject = new JsonParser().parse(tmp).getAsJsonObject();
						tmp = jsonObject.get("path").getAsString();
						GlobalSource.localImgUrl.add(tmp);
					}

					Intent intent = new Intent();
	                intent.setClass(ReplyPost_Activity.this, MyPhotoList_Activity.class);
	                startActivityForResult(intent, getImgLibActivity);
					
				}
			}
			break;
		case R.id.sendpost_keyboard:
		case R.id.sendpost_keyboard_btn:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				sendpost_keyboard.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.sendpost_btn_select));
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				sendpost_keyboard.setBackgroundDrawable(null);
				// Toggles the soft keyboard and hides the emoticon grid, so the keyboard and grid
				// are not both shown.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				gridView.setVisibility(View.GONE);
			}
			break;
		case R.id.sendpost_face:
		case R.id.sendpost_face_btn:
			
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				sendpost_face.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.sendpost_btn_select));
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				sendpost_face.setBackgroundDrawable(null);
				
				// Toggles the grid: opens it when hidden, otherwise closes it.
				if(gridView.getVisibility() != View.VISIBLE){
					//如果未打开表情框，完成打开表情框工作
					openGridView();
				}	
				else
					closeGridView();
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * For each emoticon, builds its path under the external cache and copies the file from assets
	 * only when it is missing, publishing the index after each one.
	 */
	class LoadImg extends AsyncTask<Void,Integer,Void>{
		@Override
		protected Void doInBackground(Void... params) {
			Boolean isFinish=true;
			for(int i=0;i<faceInfoList.size();i++){
				//01/20120326095948667.gif
				String filePath = faceInfoList.get(i).getPath();
				String fileName = filePath.substring(filePath.lastIndexOf('/')+1);//文件名
				
				// When the path contains a "/dir/name.gif" segment, only that segment is kept;
				// otherwise the whole path is appended directly after "cache/face".
				String rexString = "/\\w*/\\w*\\.GIF|/\\w*/\\w*\\.gif";//正则表达式 验证
				Pattern pattern = Pattern.compile(rexString);
		        Matcher matcher = pattern.matcher(filePath);
		        if(matcher.find())
		        	filePath = matcher.group();
		        
				filePath = Environment.getExternalStorageDirectory()+File.separator+Config.Save_RootFile+File.separator+"cache/face"+filePath;
				
				//创建存储文件夹
				String fileDir = filePath.replace(fileName, "");
				File destDir = new File(fileDir);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				
				File file = new File(filePath);
				if(!file.exists()){
					// The asset is looked up by bare file name, so two emoticons with the same
					// name in different folders read the same asset.
					if(!Metheds.getImageFromAssetsFile(ReplyPost_Activity.this, fileName, filePath)){
						isFinish=false;
					}
				}
				publishProgress(i);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			//dialog关闭
			pDialog.dismiss();
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			//启动dialog
			pDialog = new ProgressDialog(ReplyPost_Activity.this); 
			pDialog.setMessage("本地加载表情，请耐心等候……");
			pDialog.show();
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			//变换dialog文字
			pDialog.setMessage("本地加载表情，请耐心等候……"+"\n"+"正在加载第 "+String.valueOf(values[0]+1)+" 张表情(共21张)");
			super.onProgressUpdate(values);
		}
	}
}
