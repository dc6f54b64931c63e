/*
 * Holds fixed SharedPreferences file names and key strings for two separate stores, one for
 * patient data and one for doctor data, plus a helper that reads the installed app's version name.
 * Both stores reuse many identical key strings such as IS_LOGIN and USER_ID, so the two sets of
 * values are kept apart only by the spName file each one is opened with. Code that reads a value
 * must open the store whose keys it uses.
 */
package com.renrino.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class Constant {
	// 目录信息
	public interface app_config_info {
		// 下载路径
		String file_down_path = "/sdcard/tuoens/down/pdf/";
	}

	// 患者存储
	public interface sp_hz {
		// SharedPreferences 名称
		String spName = "TUOENS_HZ_SP";
		// 是否登录（IS_LOGIN）
		String is_login = "IS_LOGIN";
		// 推送ID
		String push_id = "PUSH_ID";
		// 用户ID
		String user_id = "USER_ID";
		// 登录名
		String login_name = "LOGIN_NAME";
		// 昵称
		String nick_name = "NICK_NAME";
		// 登录密码
		String pass_word = "PASS_WORD";
		// 真实姓名
		String real_name = "REAL_NAME";
		// 电话号码
		String telephone = "TELEPHONE";
		// 科室名称
		String dep_name = "DEP_NAME";
		// 医院名称
		String hos_name = "HOS_NAME";


	}

	// 医生存储
	public interface sp_ys {
		// SharedPreferences 名称
		String spName = "TUOENS_YS_SP";
		// 是否登录（IS_LOGIN）
		String is_login = "IS_LOGIN";
		// 推送ID
		String push_id = "PUSH_ID";
		// 用户ID
		String user_id = "USER_ID";
		// 登录名
		String login_name = "LOGIN_NAME";
		// 昵称
		String nick_name = "NICK_NAME";
		// 登录密码
		String pass_word = "PASS_WORD";
		// 真实姓名
		String real_name = "REAL_NAME";
		// 图像路径
		String image_url = "IMAGE_URL";
		// 电话号码
		String telephone = "TELEPHONE";
		// 科室名称
		String dep_name = "DEP_NAME";
		// 医院名称
		String hos_name = "HOS_NAME";
		// 是否验证成功
		String is_verifi_success = "IS_VERIFI_SUCCESS";
		// 环信用户名
		String ease_mob_username = "EASE_MOB_USERNAME";
		// 环信是否已登录
		String ease_mob_isLogin = "EASE_MOB_ISLOGIN";

		/**
		 * Doctor-store keys for the doctor image and title and for the location fields province,
		 * city, district, lng and lat.
		 */
		String doctor_image = "DOCTOR_IMAGE";
		String doctor_title = "DOCTOR_TITLE";
		String province = "PROVINCE";
		String city = "CITY";
		String district = "DISTRICT";
		String lng = "LNG";
		String lat = "LAT";

		// 私信通知
		String private_msg_notice = "PRIVATE_MSG_NOTICE";
		// 病患留言通知
		String patient_ask_notice = "PRIVATE_ASK_NOTICE";

		String patient_apply_notice = "PATIENT_APPLY_NOTICE";
	}

	/**
	 * 获取当前版本号
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Stays null when the package lookup throws, so callers get null instead of an exception
		// and must handle that case.
		String versionName = null;
		try {
			// ---get the package info---
			String pkName = context.getPackageName();
			// Flag 0 asks for the basic PackageInfo only, which already carries versionName.
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkName,
					0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
