/*
 * Runs a background meter that, while the saved "Checked" setting is on, wakes every second on a
 * Timer and, if a connection is present, starts a worker thread that reads a web page to its end
 * byte by byte. The worker posts its result to a main-thread Handler. The Handler turns the change
 * in the device's total received bytes since the previous report into a kilobyte count. That count
 * is shown in an ongoing notification built by CustomNotification, which is also called directly
 * with 0 when there is no connection or a read fails. onCreate must run first, since it creates
 * the preference reader, connection check, notification manager and builder that later calls use.
 */
package com.minemex.networkspeedmeter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.minemex.networkspeedmeter.ads.ConnectionDetector;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RunService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	private static final String TAG = RunService.class.getSimpleName();

    ConnectionDetector detect_connection;  
    Context context;
    /**
     * Used only to turn a byte count into a percentage; 524288 bytes read gives 50, and a longer
     * page gives values over 100.
     */
    private static final int EXPECTED_SIZE_IN_BYTES = 1048576;
    /**
     * Equals 1/128, that is 8 bits over 1024, so bytes per second times this gives kilobits per
     * second.
     */
    private static final double BYTE_TO_KILOBIT = 0.0078125;
    private static final double KILOBIT_TO_MEGABIT = 0.0009765625;
    /**
     * Minimum milliseconds between interim speed messages sent by the worker.
     */
    private static final int UPDATE_THRESHOLD = 300;
    private static final double EDGE_THRESHOLD = 176.0;
    NotificationManager notificationmanager;
    NotificationCompat.Builder builder;
    private long dataUsageTotalLast = 0;
    /**
     * Received and sent byte totals at the previous complete report; they start at 0, so the first
     * report measures from zero rather than from an earlier reading.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;
    private DecimalFormat mDecimalFormater;
    private final int MSG_UPDATE_STATUS = 0x00;
    private final int MSG_UPDATE_CONNECTION_TIME = 0x01;
    private final int MSG_COMPLETE_STATUS = 0x02;
    /**
     * Shared by every notify and cancel call, so each update replaces the same notification.
     */
    int id = 0;
    Timer mTimer;
    /**
     * Copy of the saved setting taken in onStartCommand; CustomNotification posts only while it is
     * true and cancels otherwise.
     */
    boolean value;
    SaveSettingsPreference mPreference;
    String running;
    RemoteViews remoteView;
    /**
     * True until the first CustomNotification call has set up the builder and RemoteViews; later
     * calls fill in the RemoteViews.
     */
    boolean check = true;

    private static class SpeedInfo {
        public double kilobits = 0;
        public double megabits = 0;
        public double downspeed = 0;
        public double kilobytes = 0;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }
  
	/**
	 * Applies the saved setting on each start. When on, it replaces any running timer with one
	 * that fires at once and then every 1000 ms. When off, it stops the timer and removes the
	 * notification. START_STICKY asks the system to restart the service after it is killed; the
	 * intent is not read, so a restart with a null intent takes the same path.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("test", "Calling on startcmd in service");
		value = mPreference.returnChecked();
		
		if (value) {
			Log.i("test", "Cmg in If Statement");
			if (mTimer != null) {
				mTimer.cancel();
			}
            mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
                @Override 
                public void run() { 
                	
                if (detect_connection.isConnectingToInternet()) {
                	
                    // A new thread per tick, so if a read takes over a second several workers run
                    // at once.
                    Thread worker = new Thread(mWorker); 
                    worker.start();
                    
                }else{
                	// No connection: shows 0 without starting a worker.
                	CustomNotification(0);
                	
                }
                    
                }
            }, 0, 1000);
		}else{
			Log.i("test", "Cmg in Else Statement");
			if (mTimer != null) {
				mTimer.cancel();
			}
			notificationmanager.cancel(id);
		}
		

		return START_STICKY;
	}
	@Override 

    public void onCreate() {

        super.onCreate();
        mDecimalFormater = new DecimalFormat("##.##");
        detect_connection = new ConnectionDetector(RunService.this);
         notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(RunService.this);
        mPreference = new SaveSettingsPreference(RunService.this);
        Log.i("test", "Calling on create lifecycle in runservice");

    }

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	/**
	 * Called from the timer thread, worker threads and the main-thread Handler; being synchronized
	 * keeps those calls from overlapping while they share builder, remoteView and check.
	 */
	private synchronized void CustomNotification(int speed) {
		Log.i("test", "title is "+speed);
		
		String strtitle = "Network Speed Meter";
 
		// First call only: creates the RemoteViews and sets the standard title, text and a tap
		// action opening NextActivity, but does not attach the RemoteViews yet.
		if (check) {
			 remoteView = new RemoteViews(getPackageName(),
					R.layout.custom_notification);
 
			Intent intent = new Intent(this,NextActivity.class);
			// FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its
			// extras.
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
				
 	 builder
			.setSmallIcon(R.drawable.ic_launcher)
			.setTicker(String.valueOf(speed))
			.setContentTitle(strtitle)
			.setContentText(String.valueOf(speed)+"Kb/s")
			.setOngoing(true)
			.setContentIntent(pIntent);
			
	check = false;
		} else {
			
			// A later call with speed 1000 or more changes nothing here and just republishes the
			// previous notification below; the bound keeps the index passed to Ids.kb under 1000.
			if (!check && speed<1000) {
			ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] networkInfo = connectivitymanager
					.getAllNetworkInfo();
			// Writes the label for each connected WIFI or MOBILE entry in array order, so if both
			// are connected the later entry wins; if neither is, the label keeps its previous
			// text.
			for (NetworkInfo netInfo : networkInfo) {
				if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
					if (netInfo.isConnected()){
						remoteView.setTextViewText(R.id.Conn,"Type : "+"WIFI");
						
					}
				if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
					if (netInfo.isConnected()){
						remoteView.setTextViewText(R.id.Conn,"Type : "+"MOBILE");
						
			}}
			
			
			remoteView.setImageViewResource(R.id.imagenotileft,
					R.drawable.ic_launcher);
			remoteView.setTextViewText(R.id.title, strtitle);
			remoteView.setTextViewText(R.id.text, String.valueOf(speed)+"Kb/s");
		
			builder
			.setSmallIcon(
					Ids.kb[speed])
			.setContentText(String.valueOf(speed)+"Kb/s")
			.setContent(remoteView);
			}
		}
		
		// value is refreshed only in onStartCommand, so turning the setting off takes effect at
		// the next start command, which also cancels the notification.
		if(value){// Bulid notification
			// Actual notification
			notificationmanager.notify(id,
					builder.build());
		}else{
			notificationmanager.cancel(id);
		}
		
	}
	// ------------ To Identify the Network Type----//
	
	private int networkType(double speed) {
        // For example 175.9 gives 0 and 176.0 gives 1.
        return speed < EDGE_THRESHOLD ? 0 : 1;
    }
	
	/**
	 * Created without a looper in a field initializer, so it is bound to the main thread that
	 * constructs the service, and the Toast and notification calls below run there.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Interim speed and connection-time messages from the worker arrive here but are
                // not acted on.
                case MSG_UPDATE_STATUS: {
                }
                break;
                case MSG_UPDATE_CONNECTION_TIME: {

                }
                break;
                

				
				case MSG_COMPLETE_STATUS: {
                    // TrafficStats.UNSUPPORTED is -1; a baseline becomes -1 only after a previous
                    // read below returned it, and in that case this branch does not read new
                    // baselines.
                    if (mStartRX == TrafficStats.UNSUPPORTED
                            || mStartTX == TrafficStats.UNSUPPORTED) {
                        Toast.makeText(
								getApplicationContext(),
								"your mobile not connected to internet",
								Toast.LENGTH_SHORT).show();

                    } else {

                        // Bytes received by the whole device since the last report, not only the
                        // worker's page; 51200 bytes gives 50, shown as "50Kb/s".
                        final long rxBytes = TrafficStats.getTotalRxBytes() - mStartRX;
                        
                        CustomNotification((int) (rxBytes / 1024));
                       Log.d("sam",String.valueOf(rxBytes/1024));

                        // New baseline for the next report.
                        mStartRX = TrafficStats.getTotalRxBytes();
                        mStartTX = TrafficStats.getTotalTxBytes();

                    }

                }
                break;

                default: {
                    super.handleMessage(msg);
                }
            }
        }

    };

    /**
     * Turns a byte count over a time into rates. The first division is on longs, so 3000 bytes in
     * 300 ms gives 10, then 10000 bytes/s, while 2999 bytes gives 9000. 10000 gives 78.125
     * kilobits, 9.765625 for kilobits over 8, and about 0.0763 megabits. timeSpentInMillis must
     * not be zero.
     */
    private SpeedInfo calculate(final long timeSpentInMillis,
            final long updateSize) {
        final SpeedInfo info = new SpeedInfo();

        final long speed = (updateSize / timeSpentInMillis) * 1000;
        final double speedInKilobits = speed * BYTE_TO_KILOBIT;
        final double kilobytes = speedInKilobits / 8;
        final double speedInMegabits = speedInKilobits * KILOBIT_TO_MEGABIT;

        
        info.downspeed = speed;
        info.kilobits = speedInKilobits;
        info.megabits = speedInMegabits;
        info.kilobytes = kilobytes;

        return info;
    }

   private final Runnable mWorker = new Runnable() {
        @Override
        public void run() {

            InputStream stream = null;

            try {
                
               final String downloadFileUrl = "https://www.google.co.in";
                long startCon = System.currentTimeMillis();
                final URL url = new URL(downloadFileUrl);
                final URLConnection con = url.openConnection();
                con.setUseCaches(false);
                // Covers only URL creation and openConnection; the network connection is made by
                // getInputStream on the next line.
                long connectionLatency = System.currentTimeMillis() - startCon;

                stream = con.getInputStream();
                
                final Message msgUpdateConnection = Message.obtain(mHandler,MSG_UPDATE_CONNECTION_TIME);
                msgUpdateConnection.arg1 = (int) connectionLatency;
                mHandler.sendMessage(msgUpdateConnection);
                
                long timeSpent = 0;

                long start = System.currentTimeMillis();
                long uiUpdateStart = System.currentTimeMillis();
                long uiUpdateFinish = 0;
                int totalBytes = 0;
                long byteDelta = 0;
                
                while (true) {
                    final int readByte = stream.read();
                    if (readByte == -1) {
                        break;
                    }

                    totalBytes++;
                    byteDelta++;
                    // Once at least 300 ms have passed since the last interim message, sends the
                    // speed over that window from the bytes counted since then.
                    if (uiUpdateFinish >= UPDATE_THRESHOLD) {
                        
                        final int progress = (int) ((totalBytes / (double) EXPECTED_SIZE_IN_BYTES) * 100);

                        // calculate the speed 
                        SpeedInfo speedInfo = calculate(uiUpdateFinish,
                                byteDelta);

                        final Message msgUpdate = Message.obtain(mHandler,
                                MSG_UPDATE_STATUS, speedInfo);
                        msgUpdate.arg1 = progress;
                        msgUpdate.arg2 = totalBytes;
                        mHandler.sendMessage(msgUpdate);
                        // reset  state
                        byteDelta = 0;
                        uiUpdateStart = System.currentTimeMillis();
                    }
                    // Updated after the check, so a window that has just passed is acted on when
                    // the next byte is read.
                    uiUpdateFinish = System.currentTimeMillis() - uiUpdateStart;
                }
                timeSpent = System.currentTimeMillis() - start;
                // Keeps calculate from dividing by zero when the stream ends within the same
                // millisecond.
                if (timeSpent == 0) {
                    timeSpent = 1;
                }
                // final speed
                final SpeedInfo speedInfo = calculate(timeSpent, totalBytes);
                final Message msg = Message.obtain(mHandler,
                        MSG_COMPLETE_STATUS, speedInfo);
                msg.arg1 = totalBytes;
                // This message triggers the notification update in the Handler, which reads
                // neither its SpeedInfo nor arg1.
                mHandler.sendMessage(msg);
            } catch (final MalformedURLException e) {
                e.printStackTrace();
                // Any connection or read failure shows 0 in the notification.
                CustomNotification(0);
            } catch (final IOException e) {
                e.printStackTrace();
                CustomNotification(0);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        CustomNotification(0);
                    }

                }
            }

        }

    };
	
   
}
