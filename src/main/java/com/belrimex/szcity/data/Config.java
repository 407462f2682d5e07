/*
 * Holds the app's shared settings and session state as public, mutable static fields with no
 * locking. These cover server settings, the signed-in user, update details, display and push
 * preferences, the posts in view, device details, and regular expressions for cleaning post HTML.
 * The preference names and cache folders are built from Save_RootFile once, when the class
 * initialises. The cache paths also read the external storage folder only at that moment, so a
 * later change to either value does not reach them.
 */
package com.belrimex.szcity.data;

import android.os.Environment;

import com.belrimex.szcity.main.R;

import java.io.File;
import java.util.ArrayList;

public class Config {
	public static String apiHost;
	public static boolean online;

	/**
	 * Find 版块
	 */
	public static int perpage = 20;
	
	/**
	 * User 信息为空
	 */
	public static String userName = "";
	public static int uid = 0;
	public static String userHash = "";
	public static String mailAdr = "";
	public static String icq = "";
	
	/**
	 * 软件版本号
	 */
	public static String localversionCode = "1.0.1.0";
	
	// 更新时用到的常量标记
	public static int lastVerCode;
	public static String lastVerName;
	public static String apkUrl;
	/**
	 * verCode and verName start as 0 and null until update data is assigned, unlike
	 * localversionCode, which is a fixed literal.
	 */
	public static int verCode;
	public static String verName;
	
	// 图片标记,文件链接标记
	public static int result_picture = 1;
	/**
	 * The two values differ so that a result from the picture source can be told apart from one
	 * from the camera.
	 */
	public static int result_camera = 2;
	
	/**
	 * 是否处于编辑状态
	 */
	public static boolean isEdit = false;
	
	/**
	 * 显示栏目的快捷方式
	 */
	public static int isShortCutOfColumn=0;
	
	/**
	 * Unlike the fields around it this one is final, so it is a compile-time constant that the
	 * compiler inlines into the code that reads it.
	 */
	public final static int result_Column = 0;
	/**
	 * 分析匹配图片的正则表达式
	 */
	public static String match_pic = "<img(.[^<]*)?()/>";
	public static String pictureUri = "";
	/**
	 * 帖子展示所采用的模式
	 */
	public static String posts_show_mode = "查看所有内容";
	/**
	 * 文件存储的整体文件夹名称
	 */
	public static String Save_RootFile = "szcity";
	/**
	 * Built once, when the class initialises. Save_RootFile must stay declared above these lines,
	 * or they would read null. With "szcity" this gives "com.belrimex.szcity.settings". Changing
	 * Save_RootFile later does not update these names.
	 */
	public static String Settings_NAME = "com.belrimex." + Save_RootFile + ".settings";
	public static String AccountManager_NAME = "com.belrimex." + Save_RootFile + ".accountmanager";
	public static String UPDATE_NAME = "com.belrimex." + Save_RootFile + ".update";
	public static String ColumnCollection_NAME = "com.belrimex." + Save_RootFile + ".columncollention";
	public static String LastViews_NAME = "com.belrimex." + Save_RootFile + ".lastviews";
	
	/**
	 * Built with the same prefix scheme, so with the default root name this gives
	 * com.belrimex.szcity.pushinfo.Push_Service.
	 */
	public static String PushInfoServiceName = "com.belrimex." + Save_RootFile + ".pushinfo.Push_Service";

	/**
	 * 二级内容初始menu中的的信息数组
	 */
	public static int[] menu_image_array = { R.drawable.menu_refresh,
			R.drawable.menu_set, R.drawable.menu_about, R.drawable.menu_exit

	};
	/**
	 * Parallel to menu_image_array: the label at index i goes with the icon at index i. Both
	 * arrays must keep the same order and the same length of four.
	 */
	public static String[] menu_name_array = { "刷新", "设置", "关于", "退出"

	};
	/**
	 * 是否自动登录
	 */
	public static Boolean autologin = false;
	/**
	 * 全屏显示标记
	 */
	public static int fullscreen = 0;
	/**
	 * 用于设置底部tab图标
	 */
	public static int select_tab=0;
	public static String linetype="";
	/**
	 * 非WIFI网络环境下显示图片的模式
	 */
	public static boolean noWIFI_image_show_mode = false;
	/**
	 * 针对以webview形式加载的图片提供是否显示的开关变量
	 */
	public static boolean image_show = false;
	/**
	 * 推送服务是否打开的变量
	 */
	public static boolean pushInfo_mode = true;
	/**
	 * 当前显示的栏目集合
	 */
	public static ArrayList<ColumnInfo> columnInfo = null;
	/**
	 * The posts and replies in view start as null and stay null until something assigns them, so
	 * every reader has to check for null first.
	 */
	public static PostInfo postInfo  = null;
	public static PostInfo postLandLordInfo = null;//更多回复楼主的帖子
	public static PostInfo lastPostInfo = null;//已查看过的帖子
	public static ReplyLandlord louzhu = null;
	public static ArrayList<ImageFileNameAndImageFileList> imgList = null;//引用到的图片
	
	/*设备名 型号*/
	public static String mobilemodel="";
	/*系统软件版本号*/
	
	public static String mobileversion="";
	/*本机的号码*/
	public static String mobilenumber="";
	
	/*用于判断客户端是否为解除安装或者首次安装进入了程序*/
	public static int id=-1;
	public static String forumname = "";
	/*保存用户安装后的是否为首次进入程序，用于判断是否需要去服务器中下载最新的文件列表*/
	public static boolean refresh=false;
	
	public static boolean changeToForumTab = false;
	
	public static boolean isDataAnalysis = true;
	
	/**
	 * Images for the new-feature hints, in the order they are listed; it holds one image.
	 */
	public static int [] newFunctionHintPics={
		 R.drawable.hint1
	};
	
	/**
	 * 发布帖子的标记
	 */
	public static int sendpostType = 0;

	/**
	 * 爆料所在的版块Bid
	 */
	public static int BrokeNewsFid = 103;
	/**
	 * 焦点话题分类Id
	 */
	public static int BrokeNewsSortID = 617;
	/**
	 * 焦点话题菜单项名称
	 */
	public static String BrokeNewsString = "焦点话题";
	/**
	 * 文件缓存根目录
	 */
	public static String CACHE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator
			+ Config.Save_RootFile + File.separator + "cache/filecache/";
	/**
	 * 图片缓存根目录
	 */
	public static String CACHE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator
			+ Config.Save_RootFile + File.separator + "cache/imgcache/";
	/**
	 * 图片保存外部根目录
	 */
	public static String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator
			+ Config.Save_RootFile + File.separator + "Imgs/";

	
	/**
	 * 表情图片的缓存根目录
	 */
	public static String CACHE_FACE_IMG_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + Config.Save_RootFile + File.separator	+ "cache/face/";
	/**
	 * A relative path ending in a slash, not rooted at external storage like the cache folders
	 * above.
	 */
	public static String FACE_IMG_CONTAIN_PATH = "images/post/smile/";
	public static int DEFAULT_FACE_WIDTH = 50;
	/**
	 * 用于在正则过滤匹配中去掉多余的各类属性
	 * （1）onclick="xxx"
	 * （2）onload="xxx"
	 * （3）style="xxx"
	 * （4）border="xxx"
	 */
	public static String MATCH_USELESS_FIELDS = "(onclick+=\".*?\")|(onload+=\".*?\")|(style+=\".*?\")|(border+=\".*?\")";
}
