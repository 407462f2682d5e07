/*
 * Shows the saved login accounts as list rows. Each row has the user name, an icon telling whether
 * it is the logged-in user, and a delete control that responds only while Config.isEdit is true. A
 * delete asks for confirmation, then edits the AccountManager_NAME preferences. If the name
 * matches the stored "lastLogin" entry, that entry is blanked and the Config session fields are
 * reset. The in-memory list is then written back as JSON under "userlogininfo" and the list
 * redrawn.
 */
package com.belrimex.szcity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.szcity.main.R;
import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.UserLoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter{

	private Context _context;
	/**
	 * The caller's list is held directly, not copied, so a delete here also changes the caller's
	 * list. It is also the list serialized back to preferences after a delete.
	 */
	private ArrayList<UserLoginInfo> userLoginInfo;
	public AccountListAdapter(Context _context,ArrayList<UserLoginInfo> listInfo){
		this._context=_context;
		userLoginInfo=listInfo;
	}
	
	@Override
	public int getCount() {
		return userLoginInfo.size();
	}

	@Override
	public UserLoginInfo getItem(int position) {
		return userLoginInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=LayoutInflater.from(_context).inflate(R.layout.account_listview, null);
		UserLoginInfo info=userLoginInfo.get(position);
		ImageView image = convertView.findViewById(R.id.account_image);
		TextView userName_text=convertView.findViewById(R.id.account_username);
		userName_text.setText(info.getUserName());
		TextView account_del=convertView.findViewById(R.id.account_del);
		// Edit mode switches the delete control's background and clickability. In both modes it
		// stays unfocusable, because a focusable child in a ListView row can keep the row itself
		// from being clicked.
		if(Config.isEdit){
			account_del.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.delbtn_bg));
			account_del.setFocusable(false);
			account_del.setClickable(true);
		}else{
			account_del.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.selector_4));
			account_del.setFocusable(false);
			account_del.setClickable(false);
		}
		// A new listener replaces the old one on each bind, since convertView may be recycled. It
		// captures this bind's position, not the user name.
		account_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(_context).setTitle("提示信息")
				.setMessage("是否删除账户？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is read when the dialog is confirmed, from whatever item sits
						// at the captured position at that moment.
						String userName=userLoginInfo.get(position).getUserName();
						SharedPreferences sharedata=_context.getSharedPreferences(Config.AccountManager_NAME,Context.MODE_PRIVATE);
						// "lastLogin" holds a single JSON object. A missing or empty value skips
						// this block entirely.
						if(sharedata.getString("lastLogin",null)!=null&&!sharedata.getString("lastLogin",null).equals("")){
							JsonParser parser=new JsonParser();
							JsonObject jsonObject=parser.parse(sharedata.getString("lastLogin",null)).getAsJsonObject();
							UserLoginInfo  info=UserLoginInfo.getFromJsonObject(jsonObject);
							if(info.getUserName().equals(userName)){
								sharedata.edit().putString("lastLogin","").commit();
								// Deleting the account that is currently logged in clears the
								// in-memory session as well as the stored entry.
								Config.uid=0;
								Config.userName="";
								Config.userHash="";
							}
						}
						// The row at position is removed only when its name appears in the stored
						// array. Afterwards the whole in-memory list, changed or not, overwrites
						// the stored value.
						if(sharedata.getString("userlogininfo",null)!=null&&!sharedata.getString("userlogininfo",null).equals("")){
							JsonParser parser=new JsonParser();
							JsonArray jsonArray=parser.parse(sharedata.getString("userlogininfo",null)).getAsJsonArray();
							for(int i=0;i<jsonArray.size();i++){
								UserLoginInfo  info=UserLoginInfo.getFromJsonObject(jsonArray.get(i).getAsJsonObject());
								if(info.getUserName().equals(userName)){
									userLoginInfo.remove(position);
								}
							}
						}
						Gson gson=new Gson();
						String gsonString=gson.toJson(userLoginInfo);
						sharedata.edit().putString("userlogininfo",gsonString).commit();
						// Redraws the list, so the removed row disappears and the later rows move
						// up.
						notifyDataSetChanged();
					}}).setNegativeButton("取消", null).show();
			}
		});
		// setOnClickListener makes a view clickable, so outside edit mode it is made unclickable again.
		account_del.setClickable(Config.isEdit);
		// Both names are trimmed, so surrounding spaces do not break the match with the current
		// user name.
		if(info.getUserName().trim().equals(Config.userName.trim())){
			image.setBackgroundResource(R.drawable.islogin);
		}else{
			image.setBackgroundResource(R.drawable.unlogin);
		}
		return convertView;
	}

}
