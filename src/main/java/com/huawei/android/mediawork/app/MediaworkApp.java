/*
 * Starts the application: it sets up the media client library from stored settings, sets the app
 * locale, starts LiveDataManager, listens for connectivity changes, and runs a timer that meters
 * mobile data once a minute. The timer task keeps baselines in fields between ticks and turns the
 * cumulative TrafficStats counters into per-minute deltas. It adds the device-wide delta to a
 * running total and files the app's own non-WiFi delta under a per-weekday key in the SMS_LL
 * preferences. The static helpers read settings through ConfigManager and report the active client
 * type from CloudClientFactory, which the is*Client checks switch on.
 */
package com.huawei.android.mediawork.app;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.view.WindowManager;

import com.huawei.android.mediawork.broadcast.NetWorkStateChangedBroadcast;
import com.huawei.android.mediawork.constant.RequestConstant;
import com.huawei.videolibrary.Base.crash.CrashHandler2;
import com.huawei.android.mediawork.listner.NetWorkStateManager;
import com.huawei.android.mediawork.listner.OnNetWorkStateChangeListner;
import com.huawei.android.mediawork.logic.LiveDataManager;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.CloudClientInfo;
import com.huawei.mediawork.core.CloudClientType;
import com.huawei.mediawork.core.config.Configuration;
import com.huawei.mediawork.core.context.ClientContext;
import com.huawei.mediawork.core.context.OTTLibrary;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.Base.BaseApp;
import com.huawei.videolibrary.manager.ConfigManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * init all logis with video library
 */
public class MediaworkApp extends BaseApp implements OnNetWorkStateChangeListner {
	/**
	 * Intent action string for connectivity changes, matched by the filter built in
	 * registerNetWorkStateChangeBroadcast.
	 */
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private static final String TAG = "MediaworkApp";
	
	@Override
	public void onCreate() {
		// The base class is set up first. The library is then initialized and configured before
		// LiveDataManager.initLogic runs, and the traffic timer starts last, after the
		// connectivity receiver and listener are registered.
		super.onCreate();
		initOTTLibrary();
		LiveDataManager.getInstance().initLogic();
		initNetworkStateChecker();
		initTraffic();
	}
	/**
	 * Fetches the CrashHandler2 singleton and initializes it with the application context.
	 */
	private void OutputErrorLog(){
		CrashHandler2 crashHandler = CrashHandler2.getInstance();
        // 注册crashHandler
        crashHandler.init(this.getApplicationContext());
	}

  /**
   * Private preferences file "SMS_LL". It holds the running device total under "mUsage", one
   * counter per weekday name ("sunday" to "saturday"), and under "date" the yyyy-MM-dd day of the
   * last weekday write.
   */
  private SharedPreferences preferences;
  /**
   * Replaced by a fresh edit() before each batch of writes. Every batch ends in commit(), which
   * writes synchronously on the timer thread.
   */
  private SharedPreferences.Editor editor;
  /**
   * Today's day string, recomputed on each tick and compared as a string with the stored "date"
   * key to tell a same-day tick from a day change.
   */
  private String date;
  /**
   * One formatter serves both format and parse of the day strings; after setup only the timer
   * thread uses it.
   */
  private SimpleDateFormat sdf;
	private int week_day ;
	/**
	 * Looks up this package's ApplicationInfo for its uid, opens the preferences, and schedules
	 * the metering task on a new Timer. The Timer's single background thread runs the task at once
	 * and then every 60000 ms.
	 */
	private void initTraffic(){
	  try {
      //获得包管理器
      PackageManager pm = getPackageManager();
      //获得自定义的包名信息
      applicationInfo = pm.getApplicationInfo("com.huawei.android.mediawork", PackageManager.GET_ACTIVITIES);
  } catch (PackageManager.NameNotFoundException e1) {
      e1.printStackTrace();
  }		
  
  // This is captured at startup and refreshed by the task on every tick.
  week_day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
  // The pattern has no time part, so two ticks on the same calendar day give equal strings, and
  // parsing one back yields local midnight of that day.
  sdf = new SimpleDateFormat("yyyy-MM-dd");
  timer = new Timer();
  preferences = getApplicationContext().getSharedPreferences("SMS_LL",MODE_PRIVATE);
  // Each run works in two stages. It first turns the cumulative counters into deltas since the
  // previous run, then files the app's delta under today's weekday key.
  TimerTask task = new TimerTask() {
      @Override
      public void run() {
         
  	    // Device-wide mobile bytes since the last tick. Example: if the counters sum to 5000 on
  	    // the first run and 5600 a minute later, the first run only records 5000, and the second
  	    // adds 600 to "mUsage".
  	    abs =  (TrafficStats.getMobileRxBytes()+ TrafficStats.getMobileTxBytes())-traffic_data;
  	    
  	    // traffic_data is 0 only before the first reading, when abs is the whole count since boot,
  	    // so that first delta is not added to the total.
  	    if(traffic_data!=0){
          // The total is read back from preferences before each addition, so it carries over
          // across restarts.
          mUsage = preferences.getLong("mUsage", 0);
          mUsage = mUsage+abs;
          editor = preferences.edit();
          editor.putLong("mUsage", mUsage);
          editor.commit();     
  	    }
  	    // The baseline advances on every tick, whether or not anything was added, so the next
  	    // delta covers one interval.
  	    traffic_data = TrafficStats.getMobileRxBytes()+TrafficStats.getMobileTxBytes();   
      // On WiFi the app counter is still read, so the baseline moves forward, but abs is forced to
      // 0. The next mobile delta then starts from this reading.
      if(isConnectWIFI()){
        temporary_Uid_traffic_data = TrafficStats.getUidRxBytes(applicationInfo.uid)+TrafficStats.getUidTxBytes(applicationInfo.uid);                
        abs = 0;
      }else {
        temporary_Uid_traffic_data = TrafficStats.getUidRxBytes(applicationInfo.uid)+TrafficStats.getUidTxBytes(applicationInfo.uid); 
        // Off WiFi, abs is reused to hold this app's bytes received plus sent since the previous
        // tick, replacing the device-wide delta it held before.
        abs =  temporary_Uid_traffic_data-Uid_traffic_data;         
      }
      // On the first tick Uid_traffic_data is still 0, so the since-boot app count is discarded
      // and only the baseline is taken.
      if(Uid_traffic_data ==0) 
        abs =  0;      
      Uid_traffic_data = temporary_Uid_traffic_data;
      
      // 存储在 sharedpreferences 里面
  	    Date date1 = new Date(System.currentTimeMillis());  
  	    date = sdf.format(date1);  
         
      // The switch uses DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. week_day is taken from
      // the same instant as date on every tick, so the branch follows the current weekday.
      Calendar today = Calendar.getInstance();
      today.setTime(date1);
      week_day = today.get(Calendar.DAY_OF_WEEK);
      // All seven cases follow the same plan, each with its own key and its six preceding
      // weekdays. A change to one case has to be mirrored in the other six.
      switch (week_day) {
        case 1:        
            // A missing weekday key reads as 0.
            long sunday = preferences.getLong("sunday", 0);
            // Falling back to today's string means the very first tick, with no stored date, takes
            // the same-day branch and just adds abs.
            String t_sunday_date = preferences.getString("date", date);
            if (t_sunday_date.equals(date)) {
              //读取当前的 sunday 流量时间，并且累加abs   
              sunday = sunday+abs;
              editor = preferences.edit();
              editor.putString("date", date);
              editor.putLong("sunday", sunday);              
              editor.commit();   
            }else {                
              // On a new day the stored date is the last day a tick wrote. The weekdays strictly
              // between it and today got no ticks, so they still hold last week's figures and are
              // cleared here.
              try {
                Date date2 = sdf.parse(t_sunday_date);
                Date date3 = sdf.parse(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(date2);
                c2.setTime(date3);
                long l1 = c1.getTimeInMillis();
                long l2 = c2.getTimeInMillis();
                // Whole days between the two local midnights. Rounding instead of truncating keeps
                // a 23- or 25-hour day around a daylight-saving change at 1; for example, 23 hours
                // gives 0.958, which rounds to 1.
                int how_much_day = (int) Math.round((l2 - l1) / (1000.0*3600*24));
                editor = preferences.edit();
                // Gap 1 is yesterday, whose value is kept. Gap n clears the n-1 days before today,
                // counting back from Saturday. Any other gap, such as 7 or more, 0 or a negative
                // one, falls to default and clears all six other days.
                switch (how_much_day) {
                	//可以考虑采用抓取的方式，一口气把所有的全部存进去
                  case 1:
                    break;
                  case 2:
                    editor.putLong("saturday", 0);
                    break;
                  case 3:
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    break;
                  case 4:
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    break;
                  case 5:
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    break;
                  case 6:
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    break;                    
                  default:
                    editor.putLong("saturday", 0);
                    editor.putLong("friday",0 );
                    editor.putLong("thursday",0 );
                    editor.putLong("wednesday",0 );
                    editor.putLong("tuesday",0 );
                    editor.putLong("monday", 0);
                    break;
                }
                
                // Today's key is overwritten, not added to, so last week's Sunday figure is
                // dropped and the count restarts from this tick's delta.
                sunday = abs;
                editor.putLong("sunday", sunday);
                // The new date goes in the same commit as the counters, so later ticks on this day
                // take the same-day branch.
                editor.putString("date", date);
                editor.commit();
              } catch (ParseException e) {
                // A parse failure happens before edit() is called, so no key and no stored date
                // change, and the next tick tries the same comparison again.
                e.printStackTrace();
              }              
           }
            break;
        // Monday follows the Sunday steps, with the cleared keys counting back from Sunday.
        case 2:
            long monday = preferences.getLong("monday", 0);
            String t_mon_date = preferences.getString("date", date);
            if (t_mon_date.equals(date)) {
              //读取当前的date 流量时间，并且累加abs   
              monday = monday+abs;
              editor = preferences.edit();
              editor.putLong("monday", monday);
              editor.putString("date", date);
              editor.commit();   
            }else {                
              try {
                Date date2 = sdf.parse(t_mon_date);
                Date date3 = sdf.parse(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(date2);
                c2.setTime(date3);
                long l1 = c1.getTimeInMillis();
                long l2 = c2.getTimeInMillis();
                int how_much_day = (int) Math.round((l2 - l1) / (1000.0*3600*24));
                editor = preferences.edit();
                // Example: stored date a Friday and today a Monday gives gap 3, so Sunday and
                // Saturday are cleared, Friday's total is kept, and Monday becomes abs.
                switch (how_much_day) {
                	//可以考虑采用抓取的方式，一口气把所有的全部存进去
                  case 1:
                    break;
                  case 2:
                    editor.putLong("sunday", 0);
                    break;
                  case 3:
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    break;
                  case 4:
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    break;
                  case 5:
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    break;
                  case 6:
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    break;                    
                  default:
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    break;
                }
                
                monday = abs;
                editor.putLong("monday", monday);
                editor.putString("date", date);
                editor.commit();
              } catch (ParseException e) {
                e.printStackTrace();
              }              
           }
            break;
        // Tuesday clears backwards starting from Monday.
        case 3:
            long tuesday = preferences.getLong("tuesday", 0);
            String t_date = preferences.getString("date", date);
            if (t_date.equals(date)) {
              //读取当前的date 流量时间，并且累加abs   
              tuesday = tuesday+abs;
              editor = preferences.edit();
              editor.putLong("tuesday", tuesday);
              editor.putString("date", date);
              editor.commit();   
            }else {
               //读取当前的date 流量时间，把前几天的流量时间都设置为0。
              try {
                Date date2 = sdf.parse(t_date);
                Date date3 = sdf.parse(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(date2);
                c2.setTime(date3);
                long l1 = c1.getTimeInMillis();
                long l2 = c2.getTimeInMillis();
                int how_much_day = (int) Math.round((l2 - l1) / (1000.0*3600*24));
                editor = preferences.edit();
                // Example: stored date a Friday and today a Tuesday gives gap 4, which clears
                // Monday, Sunday and Saturday.
                switch (how_much_day) {
                	//可以考虑采用抓取的方式，一口气把所有的全部存进去
                  case 1:
                    break;
                  case 2:
                    editor.putLong("monday", 0);
                    break;
                  case 3:
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    break;
                  case 4:
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    break;
                  case 5:
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    break;
                  case 6:
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    break;                    
                  default:
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    break;
                }
                
                tuesday = abs;
                editor.putLong("tuesday", tuesday);
                editor.putString("date", date);
                editor.commit();
              } catch (ParseException e) {
                e.printStackTrace();
              }         
            }
            break;
        // Wednesday clears backwards starting from Tuesday.
        case 4:
            long wednesday = preferences.getLong("wednesday", 0);
            String t_wed_date = preferences.getString("date", date);
            if (t_wed_date.equals(date)) {
              //读取当前的 wed 流量时间，并且累加abs   
              wednesday = wednesday+abs;
              editor = preferences.edit();
              editor.putString("date", date);
              editor.putLong("wednesday", wednesday);
              editor.commit();   
            }else {                
              try {
                Date date2 = sdf.parse(t_wed_date);
                Date date3 = sdf.parse(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(date2);
                c2.setTime(date3);
                long l1 = c1.getTimeInMillis();
                long l2 = c2.getTimeInMillis();
                int how_much_day = (int) Math.round((l2 - l1) / (1000.0*3600*24));
                editor = preferences.edit();
                // Example: the stored date is last Wednesday, so the gap is 7 and default clears
                // the other six keys before Wednesday restarts at abs.
                switch (how_much_day) {
                	//可以考虑采用抓取的方式，一口气把所有的全部存进去
                  case 1:
                    break;
                  case 2:
                    editor.putLong("tuesday", 0);
                    break;
                  case 3:
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    break;
                  case 4:
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    break;
                  case 5:
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    break;
                  case 6:
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    break;                    
                  default:
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    break;
                }
                
                wednesday = abs;
                editor.putLong("wednesday", wednesday);
                editor.putString("date", date);
                editor.commit();
              } catch (ParseException e) {
                e.printStackTrace();
              }              
           }
            break;
        // Thursday clears backwards starting from Wednesday.
        case 5:
            long thursday = preferences.getLong("thursday", 0);
            String t_thu_date = preferences.getString("date", date);
            if (t_thu_date.equals(date)) {
              //读取当前的 thursday 流量时间，并且累加abs   
              thursday = thursday+abs;
              editor = preferences.edit();
              editor.putString("date", date);
              editor.putLong("thursday", thursday);              
              editor.commit();   
            }else {                
              try {
                Date date2 = sdf.parse(t_thu_date);
                Date date3 = sdf.parse(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(date2);
                c2.setTime(date3);
                long l1 = c1.getTimeInMillis();
                long l2 = c2.getTimeInMillis();
                int how_much_day = (int) Math.round((l2 - l1) / (1000.0*3600*24));
                editor = preferences.edit();
                // Example: stored date a Monday and today a Thursday gives gap 3, which clears
                // Wednesday and Tuesday.
                switch (how_much_day) {
                	//可以考虑采用抓取的方式，一口气把所有的全部存进去
                  case 1:
                    break;
                  case 2:
                    editor.putLong("wednesday", 0);
                    break;
                  case 3:
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    break;
                  case 4:
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    break;
                  case 5:
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    break;
                  case 6:
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    break;                    
                  default:
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    editor.putLong("friday", 0);
                    break;
                }
                
                thursday = abs;
                editor.putLong("thursday", thursday);
                editor.putString("date", date);
                editor.commit();
              } catch (ParseException e) {
                e.printStackTrace();
              }              
           }
            break;
        // Friday clears backwards starting from Thursday; its same-day branch adds abs like the
        // others.
        case 6:
            long friday = preferences.getLong("friday", 0);
            String t_fri_date = preferences.getString("date", date);
            if (t_fri_date.equals(date)) {
              friday = friday+abs;
              editor = preferences.edit();
              editor.putString("date", date);
              editor.putLong("friday", friday);              
              editor.commit();   
            }else {                
              try {
                Date date2 = sdf.parse(t_fri_date);
                Date date3 = sdf.parse(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(date2);
                c2.setTime(date3);
                long l1 = c1.getTimeInMillis();
                long l2 = c2.getTimeInMillis();
                int how_much_day = (int) Math.round((l2 - l1) / (1000.0*3600*24));
                editor = preferences.edit();
                // Example: stored date Thursday gives gap 1, so nothing is cleared and Thursday's
                // total stays.
                switch (how_much_day) {
                	//可以考虑采用抓取的方式，一口气把所有的全部存进去
                  case 1:
                    break;
                  case 2:
                    editor.putLong("thursday", 0);
                    break;
                  case 3:
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    break;
                  case 4:
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    break;
                  case 5:
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    break;
                  case 6:
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    break;                    
                  default:
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    editor.putLong("saturday", 0);
                    break;
                }
                friday = abs;
                editor.putLong("friday", friday);
                editor.putString("date", date);
                editor.commit();
              } catch (ParseException e) {
                e.printStackTrace();
              }              
           }
            break;
        // Saturday clears backwards starting from Friday.
        case 7:
            long saturday = preferences.getLong("saturday", 0);
            String t_sat_date = preferences.getString("date", date);
            if (t_sat_date.equals(date)) {
              //读取当前的 saturday 流量时间，并且累加abs   
              saturday = saturday+abs;
              editor = preferences.edit();
              editor.putString("date", date);
              editor.putLong("saturday", saturday);
              editor.commit();   
            }else {                
              try {
                Date date2 = sdf.parse(t_sat_date);
                Date date3 = sdf.parse(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(date2);
                c2.setTime(date3);
                long l1 = c1.getTimeInMillis();
                long l2 = c2.getTimeInMillis();
                int how_much_day = (int) Math.round((l2 - l1) / (1000.0*3600*24));
                editor = preferences.edit();
                // Example: stored date a Monday and today a Saturday gives gap 5, which clears
                // Friday, Thursday, Wednesday and Tuesday.
                switch (how_much_day) {
                	//可以考虑采用抓取的方式，一口气把所有的全部存进去
                  case 1:
                    break;
                  case 2:
                    editor.putLong("friday", 0);
                    break;
                  case 3:
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    break;
                  case 4:
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    break;
                  case 5:
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    break;
                  case 6:
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    break;                    
                  default:
                    editor.putLong("friday", 0);
                    editor.putLong("thursday", 0);
                    editor.putLong("wednesday", 0);
                    editor.putLong("tuesday", 0);
                    editor.putLong("monday", 0);
                    editor.putLong("sunday", 0);
                    break;
                }
                saturday = abs;
                editor.putLong("saturday", saturday);
                editor.putString("date", date);
                editor.commit();
              } catch (ParseException e) {
                e.printStackTrace();
              }              
           }
            break;
        // DAY_OF_WEEK only yields 1 to 7, so this branch does not run.
        default:
            break;
      }                
      }
  };

  // Delay 0 runs the first tick at once; that tick only sets baselines. Timer.schedule uses
  // fixed-delay timing, so a late tick pushes the following ones back instead of catching up.
  timer.schedule(task, 0, 1000*60);
	}
	
  /**
   * True only when an active network exists, is connected and is of TYPE_WIFI. No active network
   * counts as not WiFi, so the task then meters the app's delta.
   */
  protected boolean isConnectWIFI() { 
      ConnectivityManager cm = (ConnectivityManager)getAppContext().getSystemService(CONNECTIVITY_SERVICE); 
      NetworkInfo info = cm.getActiveNetworkInfo(); 
      return info != null && info.isConnected() && (info.getType() == ConnectivityManager.TYPE_WIFI);         
  } 
	  
	/**
	 * Set in initTraffic. Its uid selects the per-app counters the task reads.
	 */
	private ApplicationInfo applicationInfo;
  /**
   * Baselines from the previous tick, where 0 marks that no reading has been taken yet.
   * temporary_Uid_traffic_data holds this tick's app reading until it becomes the baseline.
   */
  private long traffic_data = 0,Uid_traffic_data = 0,temporary_Uid_traffic_data;
  /**
   * Scratch delta shared by both stages of a tick: first the device-wide mobile delta, then the
   * app delta written to the weekday key.
   */
  private long abs;  
  private Timer timer;
  private Long mUsage;
  /**
   * Registers the connectivity receiver, then calls clear on NetWorkStateManager before adding
   * this object as its listener.
   */
  private void initNetworkStateChecker(){
  	registerNetWorkStateChangeBroadcast();
  	NetWorkStateManager.getInstace().clear();
  	NetWorkStateManager.getInstace().addOnNetWorkStateChangeListner(this);
  }

  public  WindowManager.LayoutParams wmLayoutParam = new WindowManager.LayoutParams();
  /**
   * Initializes the library with the application context and applies the stored settings through
   * changeLibConfig. It then registers a ClientContext built from the package name, the value 2
   * and the device model.
   */
  private void initOTTLibrary(){
  	OTTLibrary.initialize(this.getApplicationContext());
  	changeLibConfig();
  	
  	final ClientContext clientContext = new ClientContext(getPackageName(),
  			2, android.os.Build.MODEL);
  	OTTLibrary.getInstance().registerClientContext(clientContext);
  }
    
/**
 * maps the configured system value to a client type, otherwise uses the default type
 */
  private static CloudClientType chooseCloudClientType(
  		String ct){
  	// Matching is exact and case-sensitive. For example, "IPTV_C70", the fallback used in
  	// changeLibConfig, matches none of the four and so yields
  	// RequestConstant.getDefaultClientType().
  	return ct.equals("OTT_ZH")? CloudClientType.OTT_ZH:
  		ct.equals("OTT_EN") ? CloudClientType.OTT_EN: 
  		ct.equals("IPTV_C60") ? CloudClientType.IPTV_C60 :
  		ct.equals("IPTV_C58") ? CloudClientType.IPTV_C58 :
  		RequestConstant.getDefaultClientType();
  }
   
  /**
   * set config for usering in library
   */
  public static void changeLibConfig(
  		){
  	// Reads the server path, client setting and area through ConfigManager and copies them into
  	// the static Configuration and a new CloudClientInfo. It switches the active cloud client only
  	// after both are complete.
  	DebugLog.d(TAG,
  			RequestConstant.getDefaultClientSetting() +"----"+ RequestConstant.getDefaultAreaSetting());
  	// The key is read exactly as "sever_url"; a value stored under any other spelling is not
  	// found, and the current server path from RequestConstant is used.
  	String serverUrl = ConfigManager.get(getAppContext(), "sever_url", RequestConstant.getCurServerpath());
  	String clientSettingValue = ConfigManager.get(getAppContext(), "setting_system",
  			"IPTV_C70");
  	String areaSettingValue = RequestConstant.getDefaultAreaSetting();
  	// The area defaults to RequestConstant's area setting when none is stored, and the same value
  	// feeds both the country and the language below.
  	String areaValue = ConfigManager.get(getAppContext(), "setting_area", areaSettingValue);
  	
  	CloudClientType clientType = chooseCloudClientType(clientSettingValue);

  	Configuration.setCloudClientType(clientType);
  	Configuration.setServerPath(serverUrl);
  	
  	CloudClientInfo clientInfo = new CloudClientInfo(clientType, clientType.toString(),
  			serverUrl);
  	clientInfo.setCountry(areaValue);
  	
  	
  	Configuration.setCountry(areaValue);
  	
  	// matchLanguage both returns the language key and switches the app's resource locale, so this
  	// call also changes the locale used for resources.
  	String language = matchLanguage(areaValue);
  	clientInfo.setLanguage(language);
  	Configuration.setLanguage(language);
  	
  	// Called last, after the client type, server path, country and language are in both
  	// Configuration and clientInfo.
  	CloudClientFactory.changeCloudClient(clientInfo);
  	DebugLog.d(
  			TAG,
  			"changeLibConfig clientType=" + clientType.toString()
  					+ "&serverUrl=" + serverUrl
  					+ "&country=" + areaValue
  	);
  }
  
	// 配置语言
  public static String matchLanguage(String country) {
  	// Only the exact string "China" selects Chinese, and any other value, including null, selects
  	// English. The locale field of the current resources configuration is set and then applied
  	// through updateConfiguration.
  	android.content.res.Configuration config = getAppContext().getResources().getConfiguration();
  	String language;
  	if("China".equals(country)){
  		language = "language_chinese";
  		config.locale = Locale.SIMPLIFIED_CHINESE;
  	}else{
  		language = "language_english";
  		config.locale = Locale.ENGLISH;
  	}
		getAppContext().getResources().updateConfiguration(config, null);
		return language;
  }
  
  /**
   * Returns the raw stored setting string, falling back to
   * RequestConstant.getDefaultClientSetting() rather than the literal that changeLibConfig uses.
   */
  public static String getClientType(){
  	return ConfigManager.get(getAppContext(), "setting_system",
  			RequestConstant.getDefaultClientSetting());
  }
  
  /**
   * Reads the type from the active client, or returns null when CloudClientFactory has no client.
   */
  public static CloudClientType getClientTypeInLib(){
  	return CloudClientFactory.getCloudClient() != null ? CloudClientFactory.getCloudClient().getCloudClientType() :
  		null;
  }
  
  /**
   * Returns true only for IPTV_C60. It needs a client to exist, because a switch on a null enum
   * throws NullPointerException, whereas isOTTENClient checks for null first.
   */
  public static boolean isC60Client(){
  	switch (getClientTypeInLib()) {
  	case IPTV_C60:
  		return true;
  	default:
  		return false;
  	}
  }
  
  /**
   * Returns true for either OTT type, OTT_ZH or OTT_EN, and like isC60Client it switches directly
   * on the library type.
   */
  public static boolean isOTTClient(){
  	switch (getClientTypeInLib()) {
  	case OTT_ZH:
  	case OTT_EN:
  		return true;
  	default:
  		return false;
  	}
  }
  
  /**
   * Returns true only for OTT_ZH.
   */
  public static boolean isOTTZHClient(){
  	switch (getClientTypeInLib()) {
  	case OTT_ZH:
  		return true;
  	default:
  		return false;
  	}
  }
  
  public static boolean isOTTENClient(){
  	// Checks for null first, so it returns false when no client exists and true only for OTT_EN.
  	return getClientTypeInLib() != null && (getClientTypeInLib() == CloudClientType.OTT_EN) ? true : false;
  }
  
	/*************************************************************************************************************************
	 ************************************************** 添加网络监听器
	 *************************************************************************************************************************/
  private void registerNetWorkStateChangeBroadcast() {
      // Listens only for CONNECTIVITY_CHANGE_ACTION. Priority 500 orders this receiver among
      // others only for ordered broadcasts.
      IntentFilter netWorkStateFilter = new IntentFilter();
      netWorkStateFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
      netWorkStateFilter.setPriority(500);
      // A new NetWorkStateChangedBroadcast is registered on the application and no reference to it
      // is kept here.
      registerReceiver(new NetWorkStateChangedBroadcast(), netWorkStateFilter);
  }

	/**
	 * Network-state callbacks for NetWorkStateManager; all four bodies are empty.
	 */
	@Override
	public void onWifiEnable() {
	}

	@Override
	public void onMobile3GEnable() {
	}

	@Override
	public void onMobile2GEnable() {
	}

	@Override
	public void onNetWorkDisable() {
		
	}

	/******************************************************************************************************
	 * re-applies the app language when the system configuration changes
	 ******************************************************************************************************/
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// An OTT_EN client passes "MiddleEast", which is not "China", so it gets English. Every
		// other client type follows the stored area setting, as in changeLibConfig. The locale is
		// reapplied before super is called.
		if(isOTTENClient()){
			DebugLog.d(
					TAG,
					"onConfigurationChanged,MediaworkApp.matchLanguage(SettingSystemKey.MIDDLE_EAST)"
			);
			matchLanguage("MiddleEast");
		}else {
			matchLanguage(ConfigManager.get(getAppContext(), "setting_area",
					RequestConstant.getDefaultAreaSetting()));
		}
	  super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		// Only logs the event before the base class handles it.
		DebugLog.d(
				"MediaworkApp",
				"-------> onLowMemory()"
		);
		super.onLowMemory();
	}
}
