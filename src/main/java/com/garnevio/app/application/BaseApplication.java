/*
 * Starts process-wide services at launch and holds the server endpoints used across the app.
 * onCreate first initializes the Baidu map SDK and configures Universal Image Loader, then creates
 * the external cache directory. Only after that does it store the application context and instance
 * in static fields, which other classes read through getAppContext and getInstance. The URL
 * constants are built once at class load from HOSTNAME. Two ports appear here: 5213 serves
 * HTTP_BASE_URL and the relative action paths, and 8081 serves the absolute account, card and
 * service URLs.
 */
package com.garnevio.app.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.garnevio.app.utils.FileUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseApplication extends Application {

	//实例唯一
	private static BaseApplication mInstance = null;
	private static Context applicationContext;
	//缓存
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.hamkimg/cache";
	//网络URL静态信息
	public static final String HOSTNAME = System.getProperty("server.host", "203.0.113.10");
	/**
	 * The base ends with a slash and the HTTP_*_URL paths have none at the start. Plain
	 * concatenation therefore gives the base followed directly by a path such as
	 * view/eoop/hamk/manage/memberLogin.action.
	 */
	public static final String HTTP_BASE_URL = "http://" + HOSTNAME + ":5213/haeoop/";
	public static final String AVATARIMAGES_URL = "avatarImages/";
	//http请求的路径
	public static final String HTTP_ADDPAYNOTICE_URL = "view/eoop/hamk/manage/addPayNotice.action";
	public static final String HTTP_ADDORDER_URL = "view/eoop/hamk/manage/addOrder.action";
	public static final String HTTP_DETAILADVERT_URL = "view/eoop/hamk/manage/detailAdvert.action";
	public static final String HTTP_DETAILLIKE_URL= "view/eoop/hamk/manage/detailLike.action";
	public static final String HTTP_GETADVERT_URL = "view/eoop/hamk/manage/getAdvertAllData.action";
	public static final String HTTP_GETLIKE_URL = "view/eoop/hamk/manage/getLikeAllData.action";
	public static final String HTTP_GETORDERNO_URL = "view/eoop/hamk/manage/getOrderNo.action";
	public static final String HTTP_GETSHOPSGOODS_URL = "view/eoop/hamk/manage/getShopsGoods.action";
	public static final String HTTP_GETSHOPS_URL = "view/eoop/hamk/manage/getShops.action";
	public static final String HTTP_LOGIN_URL = "view/eoop/hamk/manage/memberLogin.action";
	public static final String HTTP_REGISTER_URL = "view/eoop/hamk/manage/memberRegister.action";
	public static final String HTTP_UPDATEORDER_URL = "view/eoop/hamk/manage/updateOrder.action";
	public static final String HTTP_UPLOADAVATAR_URL = "view/eoop/hamk/manage/uploadAvatar.action";
	//umeng分享信息
	public static final String DESCRIPTOR = "com.umeng.share";
	
		/**
		 * These URLs are public static but not final, so any code can reassign them at runtime.
		 * Each is concatenated from HOSTNAME only once, when the class loads.
		 */
		public static String A_ZHANG_HU = "http://" + HOSTNAME + ":8081/HasmkServer/smk/acctBalance";
		public static String A_QIAN_BAO = "http://" + HOSTNAME + ":8081/HasmkServer/smk/qianbaoBalance";
		public static String A_JI_LU = "http://" + HOSTNAME + ":8081/HasmkServer/smk/TradeList";
		// 账户余额查询
		public static String B_ZHANG_HU = "http://" + HOSTNAME + ":8081/HasmkServer/account/checkbalance";
		// 钱包余额查询
		public static String B_QIAN_BAO = "http://" + HOSTNAME + ":8081/HasmkServer/account/QianBaoBalance";
		// 流水记录查询
		public static String B_JI_LU = "http://" + HOSTNAME + ":8081/HasmkServer/account/TradeList";
		// 卡片预挂失
		public static String A_GUA_SHI = "http://" + HOSTNAME + ":8081/HasmkServer/smk/cardyuguashi";
		// B卡卡号查询
		public static String B_CHAXUN_KA_HAO = "http://" + HOSTNAME + ":8081/HasmkServer/account/queryBCardListInterface";

		public static String B_GUASHI = "http://" + HOSTNAME + ":8081/HasmkServer/smk/BcardyuguashiInterface";

		// B卡修改密码
		public static String B_XIUGAI_MIMA = "http://" + HOSTNAME + ":8081/HasmkServer/smk/BcardxiugaimimaInterface";

		// 租车记录
		public static String ZUCHE_JILU = "http://" + HOSTNAME + ":8081/HasmkServer/rent/QueryRentBikeRecordInterface";

		// 电量使用情况查询
		public static String DIANLI_QIANFEI = "http://" + HOSTNAME + ":8081/HasmkServer/personalCenter/searchPowerRecordInterface";

		// 在线缴费-医保余额
		public static String YI_BAO_YU_E = "http://" + HOSTNAME + ":8081/HasmkServer/account/SocialBalance";

	public static SharedPreferences sp;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化百度地图
		SDKInitializer.initialize(getApplicationContext());
		//初始化universal imageloader加载图片的东西
		initImageLoader(getApplicationContext());
		//创建缓存文件
		FileUtil.creatSDDir(CACHE_DIR);
		//初始化app全局仅有一个实例
		applicationContext = getApplicationContext();
		// getAppContext and getInstance return null until these two assignments have run.
		mInstance = this;
	}
	
	/**
	 * Sets up three loader threads at slightly below normal priority. LIFO order means the most
	 * recently requested images load first. Images use a 2 MB LRU memory cache and a disc cache
	 * capped at 100 files, named by the MD5 of their source, with memory and disc caching on by
	 * default.
	 */
	private void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
        // 磁盘缓存名称产生为文件路径的md5
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.discCacheFileCount(100)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheSizePercentage(13)
				.defaultDisplayImageOptions(defaultOptions)
				.writeDebugLogs()
				.build();
		// ImageLoader is a process-wide singleton, and other code can display images through it
		// only after this init.
		ImageLoader.getInstance().init(config);
	}

	public static BaseApplication getInstance() {
		return mInstance;
	}

	public static Context getAppContext(){
		return applicationContext;
	}
}
