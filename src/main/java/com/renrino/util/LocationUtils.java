/*
 * Wraps a Baidu LocationClient for a single location fix. The constructor configures the client
 * and registers an internal listener, and startLocation begins the requests. The first callback
 * then reports success or failure to the supplied LocationListener and stops the client.
 */
package com.renrino.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {
	private int mTryCount;
	private LocationClient mLocationClient = null;
	private LocationListener mListener;

	/**
	 * Stops the client after reporting, whether a location arrived or the callback delivered null.
	 */
	BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				mListener.failed();
				stopLocation();
			}
			else {
				mListener.succeed(location);
				stopLocation();
			}
		}
	};
	private Context context;

	public LocationUtils(Context context, LocationListener listener) {
		this.context = context;
		if (listener == null) {
			new NullPointerException("LocationListener can't be null");
		}

		this.mListener = listener;
		// Uses a 15-second request interval set through setScanSpan.
		mLocationClient = new LocationClient(context,
				getLocationClientOption(context, 15 * 1000));
		System.out.println(mLocationClient);
		mLocationClient.registerLocationListener(mLocationListener);
	}

	public void startLocation() {
		mLocationClient.start();
	}

	public void stopLocation() {
		System.out.println("LocationUtils.stopLocation()" + mLocationClient);
		mLocationClient.stop();
	}

	public boolean isStarted() {
		return mLocationClient.isStarted();
	}

	public interface LocationListener {
		public void succeed(BDLocation location);

		public void failed();
	}
	
	private LocationClientOption getLocationClientOption(Context context,
            int time) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开 GPS
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置 高精度 定位 模式
        option.setCoorType("bd09ll");// 设置 返回值 的 坐标类型
        option.setScanSpan(time);// 设置 定位 请求时间 间隔
        option.setProdName("com.test");// 设置产品线名称
        // Asks for address details, so the BDLocation passed to succeed carries address fields.
        option.setIsNeedAddress(true);// 设置 是否需要 地址信息 默认 不需要
        return option;
    }
}
