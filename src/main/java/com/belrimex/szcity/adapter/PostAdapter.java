/*
 * Shows the replies of one thread, one ReplyLandlord per row: author, date, a floor label and the
 * HTML body, whose inline images come from imageDispose.getTextImg. When Config hides images off
 * WIFI, img tags are cut from the shown body, and the avatar, picture and view-all button are
 * hidden. Otherwise the avatar and first picture load through imageDispose.loadDrawable, with the
 * URL put in the view's tag first. Tapping the picture offers to save it, and the button opens
 * PostImg_Activity with all image URLs.
 */
package com.belrimex.szcity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.ReplyLandlord;
import com.belrimex.szcity.datadispose.imageDispose;
import com.belrimex.szcity.main.PostImg_Activity;
import com.belrimex.szcity.main.R;
import com.belrimex.szcity.net.GlobalSource;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostAdapter extends BaseAdapter {

	/**
	 * These maps are static, so they outlive any one adapter and every instance shares them. Their
	 * values are soft references, which the garbage collector may clear when memory is short.
	 */
	public static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	public static HashMap<String, SoftReference<Drawable>> postImgCache = new HashMap<String, SoftReference<Drawable>>();
	public static HashMap<String, Object> requestImgUrl = new HashMap<String, Object>();
	private ArrayList<ReplyLandlord> replyLandlords = null;
	/**
	 * Size passed for the large picture. On a 1080×1920 screen this gives 990×1680, and the int
	 * casts drop any fraction.
	 */
	public int default_width = (int) ((GlobalSource.screenWidth) * (11.0 / 12));
	public int default_height = (int) ((GlobalSource.screenHeight) * (7.0 / 8));
	/**
	 * Matches an img tag whose src is an absolute http URL in single or double quotes.
	 */
	Pattern pattern = Pattern.compile("<img[^<>]+src=['\"]http://[^<>]+>",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Matches any img tag up to the first closing > with no < before it. It is used to strip tags
	 * when images are hidden.
	 */
	Pattern pattern_pic = Pattern.compile("<img(.[^<]*)?()>",
			Pattern.CASE_INSENSITIVE);
	/**
	 * The lookbehind and lookahead keep only the URL between the src quotes. The tempered dot
	 * rejects any URL containing /post/smile/.
	 */
	Pattern pattern_src = Pattern
			.compile(
					"(?<=src=['\"])http://((?!/post/smile/).)*?(?=['\"])",
					Pattern.CASE_INSENSITIVE);
	private Context _context;

	public PostAdapter(Context c, ArrayList<ReplyLandlord> replyLandlords) {
		_context = c;
		this.replyLandlords = replyLandlords;
	}

	public int getCount() {
		return replyLandlords.size();
	}

	public ReplyLandlord getItem(int position) {

		return replyLandlords.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * A ViewClass kept in the row's tag spares recycled rows the lookups. Each field is set again
	 * on every call, because a recycled row still shows the previous reply.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewClass view;
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.listview_posts, null);
			view = new ViewClass();
			view.content = convertView.findViewById(R.id.content);
			view.author = convertView.findViewById(R.id.author2);
			view.imgButton = convertView.findViewById(R.id.imgbutton);
			view.picimg = convertView
					.findViewById(R.id.content_img);
			view.author2_content = convertView
					.findViewById(R.id.author2_content);
			view.view_replies2 = convertView
					.findViewById(R.id.view_replies2);
			view.dateline = convertView
					.findViewById(R.id.dateline2);
			convertView.setTag(view);
		} else {
			view = (ViewClass) convertView.getTag();
		}
		final ReplyLandlord tmp = replyLandlords.get(position);
		view.author2_content.setText(tmp.getAuthor());
		view.dateline.setText(tmp.getPostdate());
		view.view_replies2.setVisibility(View.GONE);
		final String tvContent = tmp.getContent();
		String tmpString = tvContent;
		Matcher matcher = pattern.matcher(tvContent);

		int imgCount = 0;
		while (matcher.find()) {
			imgCount++;
		}
		Matcher matcher2 = pattern.matcher(tvContent);
		// 非WIFI下不显示图片时，去掉内容中的img标签
		if(Config.noWIFI_image_show_mode && !Config.linetype.equals("WIFI")){
			Matcher m1 = pattern_pic.matcher(tmpString);
			// The matcher keeps scanning the text it was built on while tmpString shrinks. replace
			// removes every copy of that exact tag, so a repeated tag is already gone when it is
			// matched again.
			while (m1.find()) {
				String imgTmpString = m1.group();
				tmpString = tmpString.replace(imgTmpString, "");
			}
			// Only the shown text is stripped; the reply keeps its images for when WIFI is back.
		}

		final String ContentString = tmpString;
		final ViewClass vc = view;
		// fromHtml calls the ImageGetter for each img tag left in ContentString and passes the
		// row's TextView to getTextImg. An IOException yields a null drawable for that image.
		view.content.setText(Html.fromHtml(ContentString,
				new Html.ImageGetter() {
					public Drawable getDrawable(String source) {

						Drawable drawable = null;

						try {
							drawable = imageDispose.getTextImg(_context, source,
									vc.content, ContentString);
						} catch (IOException e) {
							e.printStackTrace();
						}

						return drawable;
					}
				}, null));
		// The second clause is true whenever the first is, so this holds exactly when images are
		// hidden off WIFI and the line is not WIFI. That is the same test used for stripping tags
		// above.
		if ((Config.noWIFI_image_show_mode) && (!Config.noWIFI_image_show_mode || !Config.linetype.equals("WIFI"))) {
			view.imgButton.setVisibility(View.GONE);
		} else {
			if (tmp.getImgs().size() > 0) {
				// A reply with 5 images shows 查看所有图片，共5张. The button is made non-focusable so the
				// list row can still take focus.
				view.imgButton.setText("查看所有图片，共" + tmp.getImgs().size()
						+ "张");
				view.imgButton.setFocusable(false);
				view.imgButton.setClickable(true);
				view.imgButton.setVisibility(View.VISIBLE);
				view.imgButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(_context, PostImg_Activity.class);
						intent.putExtra("UrlList", tmp.getImgs());
						_context.startActivity(intent);
					}
				});
			} else {
				view.imgButton.setVisibility(View.GONE);
			}
		}

		// Floors 1 to 4 get fixed names. Any other value, such as 7, falls through to the number
		// and shows 7楼：.
		if (tmp.getLou() == 1) {
			view.author.setText("楼主：");
		} else if (tmp.getLou() == 2) {
			view.author.setText("沙发：");
		} else if (tmp.getLou() == 3) {
			view.author.setText("板凳：");
		} else if (tmp.getLou() == 4) {
			view.author.setText("地板：");
		} else {
			view.author.setText(tmp.getLou() + "楼：");
		}
		ImageView imageView = convertView
				.findViewById(R.id.post_image);
		// The listener is set even when the picture is hidden. It offers the save dialog only once
		// imageDispose reports the first image as present, and it reads the reply this row held
		// when the listener was made.
		view.picimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (imageDispose.isImgExisted(tmp.getImgs().get(0))) {
					new AlertDialog.Builder(_context)
							.setTitle("提示")
							.setMessage("是否保存图片到相册？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											imageDispose.saveImgToPhoto(tmp
													.getImgs().get(0));

										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});
		if ((Config.noWIFI_image_show_mode) && (!Config.noWIFI_image_show_mode || !Config.linetype.equals("WIFI"))) {
			imageView.setVisibility(View.GONE);
			view.picimg.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			if (tmp.getImgUrl() != null && !tmp.getImgUrl().equals("")) {
				// The URL goes into the tag before loading starts, and the other branch clears the
				// tag, so the tag always matches what this row should show.
				imageView.setTag(tmp.getImgUrl());
				imageDispose.loadDrawable(tmp.getImgUrl(), imageView,
						R.drawable.defaulticon, 40, 40);
			} else {
				// A recycled row keeps no other user's avatar, nor one still loading for it.
				imageView.setTag(null);
				imageView.setImageResource(R.drawable.defaulticon);
			}
			view.picimg.setVisibility(View.VISIBLE);
			// An empty list, or a null or empty first entry, hides the picture. Only the first URL
			// is loaded, with default_width and default_height as its size.
			if (tmp.getImgs().size() == 0 || tmp.getImgs().get(0)==null|| tmp.getImgs().get(0).equals("")) {
				view.picimg.setVisibility(View.GONE);
			} else {
				view.picimg.setTag(tmp.getImgs().get(0));

				imageDispose.loadDrawable(tmp.getImgs().get(0), view.picimg,
						R.drawable.defalut_img_big, default_width,
						default_height);

			}
		}
		return convertView;
	}

	/**
	 * Holds the views found once at inflation. The avatar ImageView is not kept here and is looked
	 * up on every call.
	 */
	private static class ViewClass {
		TextView content;
		TextView author;
		TextView author2_content;
		TextView view_replies2;
		TextView dateline;
		Button imgButton;
		ImageView picimg;

	}
}
