/*
 * Holds app-wide mutable statics (screen metrics, shared lists, page size, forum and block ids)
 * and builds request URLs by joining base addresses with query parameters. Fields derived from
 * urlString are fixed once at class load, but the builder methods read urlString and perpage at
 * call time, so changes to those apply to later calls. Parameters are joined without encoding, so
 * callers must pass text that is already URL-safe.
 */
package com.belrimex.szcity.net;

import android.os.Environment;

import com.belrimex.szcity.data.Config;
import com.belrimex.szcity.data.Type;

import java.io.File;
import java.util.ArrayList;

/**
 * 所有的全局变量和地址等
 * */
public class GlobalSource {
	/**
	 * These lists are shared by reference across the process; their contents stay until something
	 * clears them.
	 */
	public static ArrayList<Type> postTypeList=new ArrayList<Type>();
	public static ArrayList<String> localImgUrl=new ArrayList<String>();
	//自定义标记，用来判断是哪个Activity发出的请求
	public static String sendFromString="";
	/**
	 * perpage (20 by default) is appended by the builders that end with "&perpage="; several
	 * others hard-code perpage=20 instead.
	 */
	public  static int perpage=20;
	public static int cachePageSize=6;
	//取出Face表的高度
	public static final int faceHeight=50;
	//手机屏幕分辨率变量
	public static int screenHeight=0;
	public static int screenWidth=0;
	public static float screenDensity=1;//手机屏幕密度
	//通过头条列表获取头条图片的id
	public static String headlines_img_big_fid="87";//87
	public static String headlines_img_small_fid="88";//88
	//通过活动列表获取对应的活动图片的id
	public static String activities_img_big_fid="89";//89
	public static String activities_img_small_fid="90";//90
	//关注信息对应的id
	public static String focus_fid="bbs_%BD%B9%B5%E3%B7%C3%CC%B31";
	//茶楼分类下的帖子id
	public static String teahouse_fid="103";//103
	public static String entertainment_fid="1054";
	public static String emotional_fid="1038";
	//美食
	public static String food_fid="203";
	//房产
	public static String house_fid="202";
	//汽车
	public static String car_fid="201";
	//母婴儿童
	public static String mother_kids_fid="99";
	//婚庆
	public static String marriage_fid="98";
	//房屋装修
	public static String housedecorate_fid="206";
	//人在深圳界面所需要的fid
	public static String tab1_fid_1="223";
	public static String tab1_fid_2="253";
	public static String tab1_fid_3="853";
	//通过标签的获取h5界面的url
	public static String tab1_1_url="http://lady.portal.example/sj/gl/index.shtml";
	//美丽美容
	public static String tab1_2_url="http://lady.portal.example/mobile/index-mobile.asp";
	//时尚待定
		
   	public static String tab2_1_url="http://house.portal.example/sj/tt/index.shtml";
   	//深圳租房
	public static String tab2_2_url="http://house.portal.example/sj/tt/index.shtml";
	//汽车之家
	public static String tab2_3_url="http://auto.portal.example/sj/tt/index.shtml";
	//深圳楼盘（每日更新数据显示）
	public static String tab2_4_url="http://house.portal.example/housedata/wap/index.asp";
	//当日优惠（每日更新数据显示）
	public static String tab2_5_url="http://auto.portal.example/autodata/wap/index.asp";
	//滨海艺术（特点数据显示）
	public static String tab3_1_url="http://ly.portal.example/travel/sj/tt/index.shtml";
	//世界湾
	public static String tab3_2_url="http://ly.portal.example/mobile/ly_m.asp";
	
	//深圳热点
	public static String hotpoint_url="http://bbs.portal.example/sj/rd/index.shtml";
	
	/**
	 *设置每次取帖子的个数 
	 */
	public void  setPerPage(int perpage){
		// Although this is an instance method, it assigns the static field, so it changes every
		// URL built afterwards; for example, after setPerPage(10), requestAllPostListUrl("5","1")
		// ends with "&page=1&perpage=10".
		this.perpage=perpage;
	}
	
	public  int  getPerPage(){
		return perpage;
	}
	//企业ID
	public static String companyid="13";
	
    public static String url="http://bbs.portal.example/";
	//android接口主url
    public static String urlString="http://bbs.portal.example/bbs/iphoneapi/";
	//版本更新文件地址
	public static String checkupdate="http://go.vendor.example/app/android_update.xml";
	//获取帖子数据的url
	public static String requestContentsUrl=urlString+"gs_android_forums.php";
	//登陆接口
	public static String loginUrl=urlString+"gs_android_user.php";
	//发表话题接口
	public static String sendPostUrl=urlString+"gs_android_post.php";
	
	//获取热门板块
	public static String hotcolumnUrl=urlString+"gs_android_hotforums.php";
	
	//发表意见反馈的url
	//原来的意见反馈接口地址
	public static String sendfeedbackUrlOfHLX = "http://app.forum.example/veryide/modules/feeback/gs_iphone_dofeeback.php";
	public static String sendfeedbackUrl="http://push.vendor.example:8001/push_information/htdocs/index.php?c=index&a=dofeeback";
		
	//团购接口地址
	public static String tuangouUrl="http://super.forum.example/init.php?m=openapi&a=standard";
	
	
	/**分享人生账号**/
	public static String shareDataName="com.belrimex.hlx.loginAccount";
	
	//发图片的接口
	public static String sendPicPostUrl=urlString+"gs_android_attpost.php";
	//定义要显示图像的数量
	public static int showImgCount=1;
	
	//默认加载横图界面加载的图标的数量
		public static int pic_total=3;
	
	//意见反馈分类编号
	public static String advice="19";
	/**
	 * Together with advice, these are the category numbers for the two kinds of feedback.
	 */
	public static String bug="18";
	
	/**nomedia全局路径*/
	public static String nomedia_path=Environment.getExternalStorageDirectory()
			.getPath()+File.separator+Config.Save_RootFile+File.separator+"cache/.nomedia";
	
	
	/**
	 * 所有的接口地址
	 * */	
	
	/**
	 * 通过关键字搜索帖子地址
	 * */
	public static String searchPostsUrl(String verify,String keyString,String page){
		// Only verify, keyword and page change; step, type and threadrange are fixed. For example,
		// verify "v", keyword "abc" and page "2" give
		// gs_android_search.php?verify=v&step=2&type=thread&threadrange=3&keyword=abc&page=2.
		return urlString+"gs_android_search.php?verify="+verify+
				"&step=2&type=thread&threadrange=3&"+"keyword="+keyString+"&page="+page;
	}
	
	/**
	 * 通过关键字搜索某个版块帖子地址
	 * */
	public static String searchPostsOfForumsUrl(String verify,String keyString,String fid,String page){
		// Same as searchPostsUrl but limited to one fid, with sch_area=1 and sch_time=all added.
		return urlString+"gs_android_search.php?verify="+verify+
				"&step=2&type=thread&threadrange=3&"+"fid="+fid+"&sch_area=1&sch_time=all"+"&keyword="+keyString+"&page="+page;
	}
	
	
	/**
	 * 请求促销帖子列表的url地址
	 * */
	public static String requestPromotionPostUrl(String page){
		// The id here is fixed and already percent-encoded; only page changes, and no perpage is
		// sent.
		return urlString+"gs_android_sales.php?id=bbs_%C9%CC%BC%D2%BB%EE%B6%AF%B4%D9%CF%FA&page="+page;
	}
			
	/**
	 * 请求版块相关推荐列表的url地址
	 * */
	public static String requestRecommendPostListUrl(String fid,String page){
		
		// Uses the current perpage value, as do the digest, topic, all-post and top-post builders.
		return urlString+"gs_android_highlightsubject.php?fid="+fid+"&page="+page+"&perpage="+perpage;
		
	}
	
	/**
	 * 请求焦点帖子列表的url地址
	 * */
	public static String requestFocusPostListUrl(String page){
		
		return urlString+"gs_android_jiaodian.php?id=bbs_%BD%B9%B5%E3%B7%C3%CC%B31&page="+page;
		
	}
	
	/**
	 * 请求热门帖子列表的url地址
	 * */
	public static String requestHotPostUrl(String page){
		
		return urlString+"gs_android_hotthreads.php?&page="+page;
	
	}
	
	/**
	 * 请求精华帖子列表的url地址
	 * */
	public static String requestDigestPostUrl(String fid,String page){
		
		return urlString+"gs_android_digest.php?&fid="+fid+"&page="+page+"&perpage="+perpage;
	}
	
	
	/**
	 * 根据tid请求帖子显示用到
	 * */
	public static String requestPostUrl(String tid,String page){	
	// Without uid or ordertype, the server's default reply order applies.
	return urlString+"gs_android_topicinfo.php?tid="+tid+"&page="+page+"&perpage="+perpage;
	}
	
	
	/**
	 * Adding uid with ascending order asks for only that user's replies, for example the thread
	 * starter's.
	 */
	public static String requestPostUrl(String tid,String page,String uid){
		//根据uid索引只获得楼主发表的跟帖
		return urlString+"gs_android_topicinfo.php?tid="+tid+"&uid="+uid+"&page="+page+"&ordertype="+Ordertype.asc+"&perpage="+perpage;
	}	
	
	
	public static String requestLastPostUrl(String tid,String page){
		//返回最后倒序的跟帖列表
		return urlString+"gs_android_topicinfo.php?tid="+tid+"&page="+page+"&ordertype="+Ordertype.desc+"&perpage="+perpage;
	}	
	
	
	/**
	 * 定义排序参数规则
	 * */
	public static final class Ordertype{
		/**
		 * Values inserted as the ordertype parameter by the topic builders.
		 */
		public static final String asc="asc";
		public static final String desc="desc";
	}
	
	
	
	/**
	 * 获取某一个版块所有帖子列表的url地址
	 * */
	public static String requestAllPostListUrl(String fid,String page){
		return urlString+"gs_android_threads.php?fid="+fid+"&page="+page+"&perpage="+perpage;
	}
	
	/**
	 * 获取某一个板块的置顶帖列表的url地址
	 * */
	public static String requestTopPostListUrl(String fid,String page){
		
		return urlString+"gs_android_topthreads.php?fid="+fid+"&page="+page+"&perpage="+perpage;
	}
	
	/**
	 * 获取图文加载页图片列表的url地址
	 * */
	public static String requestActivitiesPicUrl(String page){
		
		// Always asks for 20 items per page whatever perpage is, and sends activities_img_big_fid
		// as bid.
		return urlString+"gs_android_bigtt.php?bid="+activities_img_big_fid+"&op=data&perpage=20&page="+page;
	}
	public static String requestActivitiesUrl(String page){
		
		return urlString+"gs_android_smalltt.php?bid="+activities_img_small_fid+"&op=data&perpage=20&page="+page;
	}
	
	
	/**
	 * 获取图片帖子头条家文本地址
	 * */
	public static String requestHandlinesPicUrl(String page){
		
		// Same endpoints as the activities builders but with the headline bids 87 and 88.
		return urlString+"gs_android_bigtt.php?bid="+headlines_img_big_fid+"&op=data&perpage=20&page="+page;
	}
	public static String requestHandlinesListUrl(String page){
		
		return urlString+"gs_android_smalltt.php?bid="+headlines_img_small_fid+"&op=data&perpage=20&page="+page;
	}
	
	
	/**
	 * 获取某张图片的url地址
	 * */
	public static String requestImageUrl(int width,String url){
	
		// path is inserted raw, so a URL passed here must already be encoded if it contains '&' or
		// '?'.
		return urlString+"gs_android_image.php?width="+width+"&path="+url;
	}
	
	
	/**
	 * 获取某张图片的url地址
	 * */
	public static String requestImageUrl(int width,int height,String url){
		return urlString+"gs_android_image.php?width="+width+"&height="+height+"&path="+url;
	}
	
	
	
	/**
	 * 获取某个用户所有帖子主题列表的url地址
	 * */
	public static String requestThemeUrl(String uid,String page){
		
		// uid is a String here but an int in the favourites builders below.
		return urlString+"gs_android_mythread.php?uid="+uid+"&perpage=20"+"&page="+page;
	}
	
	/**
	 * 获取某个用户收藏帖子列表的url地址
	 * */
	public static String requestCollectionPostUrl(int uid,String page){
		return urlString+"gs_android_favorite.php?uid="+uid+"&type=thread"+"&perpage=20"+"&page="+page;
	}
	
	/**
	 * 获取某个用户收藏版块列表的url地址
	 * */
	public static String requestCollectionForumUrl(int uid,String page){
		return urlString+"gs_android_favorite.php?uid="+uid+"&type=forum"+"&perpage=20"+"&page="+page;
	}
	
	/**
	 *发送用户登陆信息
	 *使用字符串url
	 */
	public static String sendLoginUserInfo(String forumname){
		
		// This reads the Config device fields when called, so they must be set first;
		// Start_Activity sets them in onCreate, and an empty mobilenumber gives "&mobilenumber=".
		return "http://push.vendor.example:8001/app/htdocs/index.php?c=index&a=indexlogin"+
		"&forumname="+forumname+
		"&mobilemodel="+Config.mobilemodel+
		"&mobileversion="+Config.mobileversion+
		"&mobilenumber="+Config.mobilenumber+
		"&uid="+Config.uid;
		
	}
	
	
	/**
	 *发送用户退出信息
	 *使用字符串url
	 */
	public static String sendLogoutUserInfo(String id){
		// This uses the same action as the login report, but sends only the id.
		return "http://push.vendor.example:8001/app/htdocs/index.php?c=index&a=indexlogin"+
				"&id="+id;
	}
	
	
	/**
	 * 用来处理苹果推送栏目的收藏接口
	 * GET /bbs/iphoneapi/gs_android_apps.php?uid=1& fid= 84&action=1 
	 * */
	public  static  String disposeColumnCollection(String uid,String fid,String action){
		
		// action is passed through as given; the server decides what each value means.
		return urlString+"gs_android_apps.php?uid="+uid+"&fid="+fid+"&action="+action;
	}
	
	public void setPerPag(int _perpage){
		// Same effect as setPerPage: it changes the static perpage value used by every instance
		// and builder.
		perpage=_perpage;
	}
	
	/**
	 * 图文的表情符号表格url
	 * */
	public static String getFaceTable(){
		
		return urlString+"gs_iphone_face.php";
	}
	/**
	 * 获取帖子图文的url
	 * */
	public static String postUrl(String tid){
		
		// This uses a separate forum host, not urlString, and builds a page address from the tid.
		return "http://bbs.forum.example/read-htm-tid-"+tid+".html";
	}
	/**
	 * 用户手机是否注册过的验证码，注册成功才能接收推送消息
	 * */
	public static String registerPhone(String deviceid){
		// Registration and push retrieval both send the device id together with the fixed
		// companyid "13".
		return "http://push.vendor.example:8001/push_information/htdocs/index.php?c=index&a=registerphone"+"&deviceid="+deviceid+"&companyid="+companyid;
	}
	//获取推送消息的接口
	public static String pushMessages(String deviceid){
		return "http://push.vendor.example:8001/push_information/htdocs/index.php?c=index&a=getpush"+"&deviceid="+deviceid+"&companyid="+companyid;
	}
		
	
	
}
