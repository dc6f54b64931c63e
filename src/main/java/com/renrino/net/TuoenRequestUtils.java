/*
 * Holds the server endpoint addresses, progress prompt texts and numeric protocol codes used by
 * the network layer, plus factories that create GET or POST Requests. Interface fields are
 * implicitly public static final, so every constant is a compile-time value that can be read
 * without an instance.
 */
package com.renrino.net;

public class TuoenRequestUtils {

	public interface RequestAddress {
		String USER_HOST = "http://www.api-host.example/app_interface/app/user/service.do";

		 String NEWS_HOST = "http://www.api-host.example/app_interface/app/news/service.do";
		 String PUBLIC_HOST = "http://www.api-host.example/app_interface/app/service.do";
		 String APPLY_CONS_HOST = "http://www.api-host.example/app_interface/app/applyCons/service.do";
		 String GOODS_ADDR_HOST = "http://www.api-host.example/app_interface/app/goodsAddr/service.do";
		 String MSG_HOST = "http://www.api-host.example/app_interface/app/message/service.do";
		 String DRUGS_HOST = "http://www.api-host.example/app_interface/app/drugs/service.do";
		 String TEST_PROJECT_HOST = "http://www.api-host.example/app_interface/app/testProject/service.do";
		 String FORUM = "http://www.api-host.example/app_interface/app/forum/service.do";
		 String SEEK_HTLP = "http://www.api-host.example/app_interface/app/seekHelp/service.do";

		 String HOST_IMAGE_URL = "http://www.api-host.example/resources/";
		 String HOST_AGREEMENT_HZ_URL = "http://www.api-host.example/app_interface/xieyi/index_0.html";
		 String HOST_AGREEMENT_YS_URL = "http://www.api-host.example/app_interface/xieyi/index_1.html";

		 /**
		  * HOST_START, a module name and HOST_END join into a service address; with the module
		  * news, the result equals NEWS_HOST.
		  */
		 String HOST_START = "http://www.api-host.example/app_interface/app/";
		 String HOST_END = "/service.do";

		 String UPLOADE_FILE_URL = "http://www.api-host.example/app_interface/app/fileUpload.do";

	}

	public interface RequestString {
		String PULL_STRING = "正在请求数据，请稍候";
		String PUSH_STRING = "正在提交数据，请稍候";
	}

	public interface RequestIndex {
		int IMAGE_RES_INDEX_PHOTO = 1;
		int IMAGE_RES_INDEX_CONSUL = 2;

		/**
		 * XUtilNetWork passes this to the HttpUtils constructor; 1000 * 60 * 30 = 1,800,000.
		 */
		int TIME_OUT = 1000 * 60 * 30;
		int PAGE_COUNT = 20;// 每页加载数量

		int USER_TYPE_HZ = 0;
		int USER_TYPE_YS = 1;

		int VERSION_GROUP_HZ = 0;
		int VERSION_GROUP_YS = 1;

		int VERSION_TYPE = 0;

		int MSG_TYPE_NOTICE = 2;
		int MSG_TYPE_USER_SURE = 3;

		int VERIFI_CODE_REQUEST_RE = 1;// 重置密码
		int VERIFI_CODE_REQUEST_MSD = 2;// 手机注册并创建密码
		int VERIFI_CODE_REQUEST_MS = 3;

		int NEWS_TYPE_HZFU = 1;
		int NEWS_TYPE_JCFU = 2;
		int NEWS_TYPE_GNZX = 3;

		int NEWS_TYPE_QBZ = 4;

        int NEWS_TYPE_ZYZX = 5;

		int NEWS_GROUP_HZ = 0;
		int NEWS_GROUP_YS = 1;

		int CONSUL_EXPERT_TYPE_CASE =1;
		int CONSUL_EXPERT_TYPE_PATHO = 2;
		int CONSUL_EXPERT_TYPE_ALL = 3;
	}

	/**
	 * Both factories only fix the method, and parameters are added afterwards with addParameter.
	 */
	public static Request buildRequestGet(String addr) {
		return new Request(Request.Type.GET, addr);
	}

	public static Request buildRequestPost(String addr) {
		return new Request(Request.Type.POST, addr);
	}
}
