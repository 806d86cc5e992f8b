/*
 * Runs a daily timer task that asks a remote switch endpoint whether to fetch content. When the
 * reply is "on", it downloads an icon and a details string, splits the string into three fields
 * and stores them with a switch value as one Employee row through DBhelper. The timer starts in
 * onCreate and is cancelled in onDestroy. Network and database work runs on the timer's thread,
 * and failures are logged rather than rethrown.
 */
package com.minemex.networkspeedmeter;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends Service {
	/**
	 * 86,400,000 ms, one day; the first run happens at once.
	 */
	public static final long NOTIFY_INTERVAL = 24 * 60 * 60 * 1000;
	public static final long NOTIFY_INTERVAL1 = 15000;
	private Handler mHandler = new Handler();
	private Timer mTimer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// mTimer starts null for each new instance, so this creates the timer.
		if (mTimer != null)
			mTimer.cancel();
		else
			mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0,
				NOTIFY_INTERVAL);
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
	}

	class TimeDisplayTimerTask extends TimerTask {
		private DBhelper DbHelper;
		@Override
		public void run() {
			try {
				String mainSwitch = ConnectionUtil.getData("http://content.example/mainswitch.php");		
				if(mainSwitch!=null)
				if(mainSwitch.equalsIgnoreCase("on")){
				Bitmap b = getImage("http://content.example/icon.png",512, 512);
			DbHelper = new DBhelper(getApplicationContext());
				
				try {
					String details = ConnectionUtil.getData("http://content.example/details.php");
					if(details!=null){				
					// The reply needs at least three "@"-separated parts; fewer throws an index
					// error that the outer catch logs, skipping the insert.
					String []  detailStrings = details.split("@");
					String install = ConnectionUtil.getData("http://content.example/switch.php");
					// A missing switch reply is stored as an empty string.
					if (install==null) {
						install = "";
					}
					Employee employee_One = new Employee(b, detailStrings[0], detailStrings[1], detailStrings[2], install);
					DbHelper.open();
					DbHelper.insertEmpDetails(employee_One);   
					DbHelper.close();
					}
				} catch (CustomException e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
				}
			} catch (Exception e) {
				Log.e("TimeService", e.toString());
			}
		}

		private Bitmap getImage(String imageUrl, int desiredWidth,
				int desiredHeight) {
			Bitmap image = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions and returns no bitmap.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 0;
			int imageWidth, imageHeight;
			try {
				URL url = new URL(imageUrl);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				image = BitmapFactory.decodeStream(connection.getInputStream(),
						null, options);
				imageWidth = options.outWidth;
				imageHeight = options.outHeight;
				if (imageWidth > desiredWidth || imageHeight > desiredHeight) {
					// inSampleSize starts at 0, so an oversized image is decoded with 2, halving
					// each side: 1024x768 becomes 512x384.
					options.inSampleSize = options.inSampleSize + 2;
				}
				options.inJustDecodeBounds = false;
				// A second connection is opened because the bounds pass consumed the first stream.
				HttpURLConnection connection1 = (HttpURLConnection) url
						.openConnection();
				image = BitmapFactory.decodeStream(connection1.getInputStream(),
						null, options);
			} catch (Exception e) {
				// Any failure here leaves the result null.
				Log.e("getImage", e.toString());
			}
			return image;
		}

		private String getDateTime() {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"[yyyy/MM/dd - HH:mm:ss]");
			return sdf.format(new Date());
		}
	}
}
