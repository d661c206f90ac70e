/*
 * Runs the auto-filter settings screen, where three seek bars hold filter levels for three parts
 * of the day and a toggle turns time-based filtering on or off. initViews restores the bars and
 * labels from SettingsStore and wires the listeners. toggleAutoFilter saves the bars and calls
 * adjustByTimeOfDay, which picks a level for the current clock time and passes it through
 * adjustFilterByTime and applyFilterLevel to the bound RemoteService. The bar values live in the
 * "sb1" to "sb3" keys, which the back key, the toggle and adjustByTimeOfDay all use.
 */
package protect.eye;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudyway.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.protecteye.app.R;
import protect.eye.service.ColorUtil;
import protect.eye.service.FloatWindowService;
import protect.eye.service.RemoteService;
import protect.eye.service.ServiceControl;
import protect.eye.traylib.SettingsStore;

/**
 * Function: 智能过滤界面
 */
public class Fragment_nav_autofilter extends BaseActivity {
    /**
     * Log tag shared by every log call in this activity.
     */
    final String tag = Fragment_nav_autofilter.class.getSimpleName();

    TextView manualText,autoStartText,autoStateText,seekBarText1,seekBarText2,seekBarText3;//手动设置,自动启动,自动启动的提醒字眼
    TextView percentText1,percentText2,percentText3;//进度条百分比
    SeekBar filterSeekBar1,filterSeekBar2,filterSeekBar3;//过滤器拖动条
    LinearLayout filterLayout1,filterLayout2,filterLayout3;//过滤时间段布局1--3
    Button backButton;// 后退

	LinearLayout autoStartLayout;//自动启动过滤按钮
	RelativeLayout autoBgLayout;//背景布局
	LinearLayout autoSetLayout;//自动设置SeekBar布局

    /**
     * Upper bound given to all three seek bars in initViews, so a bar can never report more than
     * 80.
     */
    private final int filterMax = 80;//过滤级别最大值
    /**
     * Ceiling used by adjustFilterByTime to clamp the derived level; it matches the 0..80 range
     * that applyFilterLevel accepts.
     */
    private final int filterLimit = 80;//限制过滤级别
    /**
     * Written by adjustByTimeOfDay as seconds since midnight, 0 to 86399, and read only there to
     * choose the time slot.
     */
    int currentSeconds;//当前时间换算成秒数

    /**
     * When true the back key restores the main layouts instead of leaving the screen; onKeyDown
     * resets it to false after doing so.
     */
    boolean isClick2SetFilter = false; // 按后退键时是否先恢复布局

    //后台服务
    private ServiceConnection serviceConnection = new RemoteServiceConnection(this);
    /**
     * Starts as null, so onCreate always binds the service; the value is passed to
     * ServiceControl.applyFilter whenever a level is applied.
     */
    RemoteService remoteService = null;


    /**
     * Settings holder created in onCreate before initViews, which reads it right away.
     */
    SettingsStore preferences;//数据存储



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews, because every findViewById call there
        // depends on it.
        super.onCreate(savedInstanceState);
        Log.i(tag, "onCreate  中    isClick2SetFilter   " + isClick2SetFilter);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示系统的标题栏
        setContentView(R.layout.activity_auto_filter);

        //初始化preferences
        preferences = new SettingsStore(this);

        initViews();//初始化界面

        // 绑定RemoteService
        if (remoteService == null) {
            Log.d("remoteService", "ConfigActivity        onResume      mService == null        开始绑定Service");

            // The service is bound through an action name limited to this app's package, and
            // BIND_AUTO_CREATE starts it if it is not running.
            Intent serviceIntent = new Intent("protect.eye.REMOTE_SERVICE");
            serviceIntent.setPackage(getPackageName());
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            // Sends "change.cleanmode" with "flag" set to false whenever the bind is started.
            sendBroadcast(new Intent("change.cleanmode").putExtra("flag", false));
        }

    }

    @Override
    protected void onDestroy() {
        Log.i(tag, "onDestroy  中    isClick2SetFilter   " + isClick2SetFilter);

        // unbindService throws IllegalArgumentException if the connection is not bound, so the
        // exception is caught and logged so the activity can still be destroyed.
        try {
            unbindService(serviceConnection);
            Log.d(tag, " ConfigActivity   remote service unbindService成功");
        } catch (Exception e) {
            Log.e(tag, "ConfigActivity     onDestroy --------------- \n" + e.getLocalizedMessage());
        }

        super.onDestroy();
    }

    /**
     * 监听后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(tag, "onKeyDown  中    isClick2SetFilter   " + isClick2SetFilter);

        // Only the first back event is handled, so holding the key down does not both restore the
        // layout and finish in one press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if(isClick2SetFilter){
                autoBgLayout.setVisibility(View.VISIBLE);
                autoStartLayout.setVisibility(View.VISIBLE);
                autoSetLayout.setVisibility(View.GONE);
                isClick2SetFilter = false;
        	}else{
	    		// The bar values are saved before finish so the next initViews and
	    		// adjustByTimeOfDay read what the user last set.
	    		preferences.putInt("sb1", filterSeekBar1.getProgress());
				preferences.putInt("sb2", filterSeekBar2.getProgress());
				preferences.putInt("sb3", filterSeekBar3.getProgress());
				Log.i(tag, "isClick2SetFilter"+isClick2SetFilter+"    直接finish()    "+getLocalClassName());
                finish();
            }
            // Returning true consumes the back key in both branches, so the default back handling
            // never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Only logs; all view setup happens once in onCreate.
        super.onResume();
        Log.i(tag, "onResume  中    isClick2SetFilter   " + isClick2SetFilter);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 获取视图
        manualText = (TextView) findViewById(R.id.textView_manual);//手动
        autoStartLayout = (LinearLayout) findViewById(R.id.linear_aotuStart);//自动启动
        autoBgLayout = (RelativeLayout) findViewById(R.id.relative_auto_bg);//背景布局
        autoSetLayout = (LinearLayout) findViewById(R.id.linear_auto_set);//自动设置

        autoStartText = (TextView) findViewById(R.id.activity_auto_filter_textview);//自动启动提示文字和提示文字
        backButton = (Button) findViewById(R.id.btn_autofilterback);//返回主页面
        autoStateText = (TextView) findViewById(R.id.textView_autostate);//软件当前工作状态

        //刚进入软件时，如果之前自动启动为开启状态，手动过滤UI进行刷新
        if(preferences.get("isAuto")!=null){
            if(preferences.getBoolean("isAuto", false)){
                autoStateText.setText(R.string.pro_autostated_open);
                autoStartText.setText(R.string.pro_tvauto_close);
            }else{
                autoStateText.setText(R.string.pro_autostated_close);
                autoStartText.setText(R.string.pro_tvautostart);
            }
        }

        filterLayout1 = (LinearLayout) findViewById(R.id.ll_autofilter1);//过滤布局时间段
        filterLayout2 = (LinearLayout) findViewById(R.id.ll_autofilter2);
        filterLayout3 = (LinearLayout) findViewById(R.id.ll_autofilter3);

        filterSeekBar1 = (SeekBar) findViewById(R.id.seekBar1_llview1);//过滤器拖动条
        filterSeekBar2 = (SeekBar) findViewById(R.id.seekBar1_llview2);
        filterSeekBar3 = (SeekBar) findViewById(R.id.seekBar1_llview3);

        percentText1 = (TextView) findViewById(R.id.textView_sbview1);//seekBar进度百分比
        percentText2 = (TextView) findViewById(R.id.textView_sbview2);
        percentText3 = (TextView) findViewById(R.id.textView_sbview3);

        seekBarText1 = (TextView) findViewById(R.id.textView_seekBar1text);//拖动条时间段文字和时间段文字
        seekBarText2 = (TextView) findViewById(R.id.textView_seekBar2text);
        seekBarText3 = (TextView) findViewById(R.id.textView_seekBar3text);

        // --------------------------初始化视图--------------------------//
        // -设置过滤百分比的最大值
        filterSeekBar1.setMax(filterMax);//防止用户手动调节时过滤百分比过大
        filterSeekBar2.setMax(filterMax);
        filterSeekBar3.setMax(filterMax);

        // -当用户没操作时，根据之前的保存值，进行初始化
        if(preferences.get("sb1")!=null){
            filterSeekBar1.setProgress(preferences.getInt("sb1", 10));
            percentText1.setText(preferences.getInt("sb1", 10)+"%");
            if (preferences.getInt("sb1", 10)!=10) {
                seekBarText1.setBackgroundResource(R.drawable.tv_sbbg_nor);
                seekBarText1.setTextColor(getResources().getColor(R.color.blue_text));
            }else{
                seekBarText1.setBackgroundResource(R.drawable.tv_sbbg);
                seekBarText1.setTextColor(getResources().getColor(R.color.white));
            }

        }else{
            filterSeekBar1.setProgress(10);
            percentText1.setText(10+"%");
        }

        if(preferences.get("sb2")!=null){
            filterSeekBar2.setProgress(preferences.getInt("sb2", 30));
            percentText2.setText(preferences.getInt("sb2", 30)+"%");
            if (preferences.getInt("sb2", 30)!=30) {
                seekBarText2.setBackgroundResource(R.drawable.tv_sbbg_nor);
                seekBarText2.setTextColor(getResources().getColor(R.color.blue_text));
            }else{
                seekBarText2.setBackgroundResource(R.drawable.tv_sbbg);
                seekBarText2.setTextColor(getResources().getColor(R.color.white));
            }

        }else{
            filterSeekBar2.setProgress(30);
            percentText2.setText(30+"%");
        }

        if(preferences.get("sb3")!=null){
            filterSeekBar3.setProgress(preferences.getInt("sb3", 60));
            percentText3.setText(preferences.getInt("sb3", 60)+"%");
            if (preferences.getInt("sb3", 60)!=60) {
                seekBarText3.setBackgroundResource(R.drawable.tv_sbbg_nor);
                seekBarText3.setTextColor(getResources().getColor(R.color.blue_text));
            }else{
                seekBarText3.setBackgroundResource(R.drawable.tv_sbbg);
                seekBarText3.setTextColor(getResources().getColor(R.color.white));
            }

        }else{
            filterSeekBar3.setProgress(60);
            percentText3.setText(60+"%");
        }


        // -读取本地文件，判断软件当前应该哪种工作状态,并设置提示"自动工作已启动"为对应字眼
        if(preferences.get("isAuto")!=null){
            // A second pass sets only the state text, this time reading "isAuto" as a string and
            // comparing it to "true".
            if(preferences.getString("isAuto", "flase").equals("true")){
                autoStateText.setText(R.string.pro_autostated_open);
            }else{
                autoStateText.setText(R.string.pro_autostated_close);
            }
        }

        // --设置过滤模式时段的背景色
        filterLayout1.setBackgroundColor(ColorUtil.getFilterColor(5, ColorUtil.baseColor));
        filterLayout2.setBackgroundColor(ColorUtil.getFilterColor(15, ColorUtil.baseColor));
        filterLayout3.setBackgroundColor(ColorUtil.getFilterColor(30, ColorUtil.baseColor));
        // --------------------------初始化视图结束-----------------------//

        // --------------------------点击事件-------------------------//
        // -返回键监听
        backButton.setOnClickListener(new BackClickListener(this));

        // -点击手动
        manualText.setOnClickListener(new AutoFilterClickListener(this));

        // -自动启动监听和提示文字
        autoStartLayout.setOnClickListener(new AutoStartClickListener(this));

        // -拖动条监听
        filterSeekBar1.setOnSeekBarChangeListener(new FilterSeekBarListener1(this));
        // Each bar has its own touch listener, and bars two and three get their change listeners
        // further down.
        filterSeekBar1.setOnTouchListener(new SeekBarTouchListener1(this));
        filterSeekBar2.setOnTouchListener(new SeekBarTouchListener2(this));
        filterSeekBar3.setOnTouchListener(new SeekBarTouchListener3(this));

        // -拖动条监听
        filterSeekBar2.setOnSeekBarChangeListener(new FilterSeekBarListener2(this));
        filterSeekBar3.setOnSeekBarChangeListener(new FilterSeekBarListener3(this));

        // -时段文字点击
        seekBarText1.setOnClickListener(new SeekBarTextClickListener1(this));
        seekBarText2.setOnClickListener(new SeekBarTextClickListener2(this));
        seekBarText3.setOnClickListener(new SeekBarTextClickListener3(this));



    }

    /**
     * 传递过滤级别给RemoteService，真正实现过滤效果
     */
    private void applyFilterLevel(int level) {
        // Levels outside 0..80 are dropped without any effect; values inside the range go on to
        // the service through saveFilterLevel.
        if (level >= 0 && level <= 80) {
            float b = level * 230 / 100.0F;
            Log.i(tag,"degree "+0.039269908169872414 * level);//这个阈值对应的弧度
            saveFilterLevel(level);
        }
    }

    /**
     * 根据检测的时间进行调整过滤
     */
    private void adjustFilterByTime(int timeCount, int disCount, int filterCount) {
        // timeCount is the slot's preset level, disCount the user's saved bar value and
        // filterCount that bar's default. If the bar is at its default, the preset is used as is.
        // Otherwise the user's offset from the default is added to the preset.
        if (disCount == filterCount) {//如果为分界线则设置为原有的
            sendBroadcast(new Intent("filtertext.change").putExtra("filtercount", timeCount));
            preferences.putInt("filtercount", timeCount);
            applyFilterLevel(timeCount);
            Log.i(tag, "调整为       filterCount     " + timeCount);
        } else {//如果当前时段设置的时间已经超过
            Log.i(tag, "测试   timeCount   " + disCount);
            Log.i(tag, "测试  disCount   " + (disCount - filterCount));
            // For example, at 20:30 the preset is 40; with sb3 = 70 and default 60 this gives 70 +
            // (40 - 60) = 50. With sb3 = 80 at 01:00 it gives 80 + (65 - 60) = 85, which is
            // clamped to 80.
            int newFilter = disCount + (timeCount - filterCount);
            if (newFilter >= filterLimit) {
                newFilter = filterLimit;
            }
            if (newFilter <= 0) {
                newFilter = 0;
            }
            // Each branch does the same three things with its level: it broadcasts
            // "filtertext.change", stores "filtercount", then applies the level.
            sendBroadcast(new Intent("filtertext.change").putExtra("filtercount", newFilter));
            preferences.putInt("filtercount", newFilter);
            applyFilterLevel(newFilter);
            Log.i(tag, "调整为  newFilter   " + newFilter);

        }
    }

    /**
     * 调整过滤,并保存和应用调整后的值
     */
    final void adjustByTimeOfDay() {
        //获取保存的seekBar值
        int sb1 = preferences.getInt("sb1", 10);
        int sb2 = preferences.getInt("sb2", 30);
        int sb3 = preferences.getInt("sb3", 60);

        /* 将当前时间转化为秒数 */
        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("HH-mm-ss",java.util.Locale.getDefault()); //24小时制

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String s_nyrsfz= formatter.format(curDate);//"HH-mm-ss" 格式
        String[] time = s_nyrsfz.split("-");
        int hourSeconds = Integer.parseInt(time[0]) * 60 * 60;//时*3600
        int minuteSeconds = Integer.parseInt(time[1]) * 60;//分*60
        int secondSeconds = Integer.parseInt(time[2]);//秒
        // For example, 14:05:30 gives 14*3600 + 5*60 + 30 = 50430, which falls in the 12:00 to
        // 15:00 slot and calls adjustFilterByTime(18, sb2, 30).
        currentSeconds = hourSeconds + minuteSeconds + secondSeconds;//将当前时间转化为秒数
        Log.i(tag,"当前时间转化为  秒  "+currentSeconds);

        /*调整过滤*/
        if (0 <= currentSeconds && currentSeconds <  3 * 60 * 60) {// 0: 00----3: 00
            adjustFilterByTime(65, sb3, 60);
        } else if (3 * 60 * 60 <= currentSeconds && currentSeconds < 4 * 60 * 60) {// 3:00----4:00
            adjustFilterByTime(65, sb3, 60);
        } else if (4 * 60 * 60 <= currentSeconds && currentSeconds < 5 * 60 * 60) {// 4:00----5:00
            adjustFilterByTime(55, sb3, 60);
        }else if (5 * 60 * 60 <= currentSeconds && currentSeconds < 6 * 60 * 60) {//05:00---06:00
            adjustFilterByTime(45, sb3, 60);
        }else if (6 * 60 * 60 <= currentSeconds && currentSeconds < 7 * 60 * 60) {//06:00---07:00
            adjustFilterByTime(30, sb3, 60);
        }else if (7 * 60 * 60 <= currentSeconds && currentSeconds < 10 * 60 * 60) {//07:00---10:00
            adjustFilterByTime(18, sb1, 10);
        }else if (10 * 60 * 60 <= currentSeconds && currentSeconds < 12 * 60 * 60) {//10:00---12:00
            adjustFilterByTime(16, sb1, 10);
        }else if (12 * 60 * 60 <= currentSeconds && currentSeconds < 15 * 60 * 60) {//12:00---15:00
            adjustFilterByTime(18, sb2, 30);
        }else if (15 * 60 * 60 <= currentSeconds && currentSeconds < 18 * 60 * 60) {//15:00---18:00
            adjustFilterByTime(20, sb2, 30);
        }
        else if (18 * 60 * 60 <= currentSeconds && currentSeconds < 19 * 60 * 60) {//18:00---19:00
            adjustFilterByTime(25, sb3, 60);
        }else if (19 * 60 * 60 <= currentSeconds && currentSeconds < 20 * 60 * 60) {//19:00---20:00
            adjustFilterByTime(32, sb3, 60);
        }
        else if (20 * 60 * 60 <= currentSeconds && currentSeconds < 21 * 60 * 60) {//20:00---21:00
            adjustFilterByTime(40, sb3, 60);
        }else if (21 * 60 * 60 <= currentSeconds && currentSeconds < 22 * 60 * 60) {//21：00---22:00
            adjustFilterByTime(48, sb3, 60);
        }else if (22 * 60 * 60 <= currentSeconds && currentSeconds < 23 * 60 * 60) {//22:00---23:00
            adjustFilterByTime(55, sb3, 60);
        }else if (23 * 60 * 60 <= currentSeconds && currentSeconds < 86400) {//23:00---24:00
            adjustFilterByTime(58, sb3, 60);
        }
    }

    /**
     * 将过滤级别发送到RemoteService
     */
    private void saveFilterLevel(int level) {
        Log.d(tag, "save " + level);
        // remoteService is passed as it is, so this call can happen before the service connection
        // has set it.
        ServiceControl.applyFilter(this.remoteService, level);
    }

    // --------------------------------------------------------自动过滤
    // --------------------------------------------------------//
    final void toggleAutoFilter() {
        boolean isOn;
        Intent autoIntent = new Intent(this, FloatWindowService.class);
        if (preferences.get("isAuto") != null &&preferences.getBoolean("isAuto", false) ) {
            isOn = false;
            preferences.putBoolean("isAuto", isOn);
            autoStateText.setText(R.string.pro_autostated_close);
            autoIntent.putExtra("auto", isOn);
            MobclickAgent.onEvent(this, "auto_filter_off", "delay");
            startService(autoIntent);
            autoStartText.setText(R.string.pro_tvautostart);
        } else {
            isOn = true;

            /*
             * 将当前设置的滑块是否为默认值保存
             */
            if (filterSeekBar1.getProgress() == 10) {
                preferences.putBoolean("isDefaultFilter1",true);
            }else{
                preferences.putBoolean("isDefaultFilter1",false);
            }
            if (filterSeekBar2.getProgress() == 30) {
                preferences.putBoolean("isDefaultFilter2",true);
            }else{
                preferences.putBoolean("isDefaultFilter2",false);
            }
            if (filterSeekBar3.getProgress() == 60) {
                preferences.putBoolean("isDefaultFilter3",true);
            }else{
                preferences.putBoolean("isDefaultFilter3",false);
            }

            preferences.putBoolean("isAuto", isOn);
            autoStateText.setText(R.string.pro_autostated_open);
            autoIntent.putExtra("auto", isOn);
            MobclickAgent.onEvent(this, "auto_filter_on", "delay");
            startService(autoIntent);
            // The bars must be stored before adjustByTimeOfDay, because it reads these keys rather
            // than the bars, and stale values would give the wrong level.
            preferences.putInt("sb1", filterSeekBar1.getProgress());
            preferences.putInt("sb2", filterSeekBar2.getProgress());
            preferences.putInt("sb3", filterSeekBar3.getProgress());
            autoStartText.setText(R.string.pro_tvauto_close);
            adjustByTimeOfDay();
        }
        // The toast shows the state text that was just set, so it always matches the new state.
        Toast.makeText(getApplicationContext(), autoStateText.getText(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 动态调整百分比文字位置
     */
    final void layoutPercentTexts(){
        float width = filterSeekBar1.getWidth();
        float width2 = filterSeekBar2.getWidth();
        float width3 = filterSeekBar3.getWidth();
        Log.i("info---x", "" + width);

        float seekbarWidth = filterSeekBar1.getX();
        float seekbarWidth2 = filterSeekBar2.getX();
        float seekbarWidth3 = filterSeekBar3.getX();
        Log.i("info---seekbarWidth", "" + seekbarWidth);

        float seekbarHeight = filterSeekBar1.getY();
        float seekbarHeight2 = filterSeekBar2.getY();
        float seekbarHeight3 = filterSeekBar3.getY();
        float percent = 10;//10%处文字位置
        float percent2 = 30;//30%处文字位置
        float percent3 = 60;//60%处文字位置

        // Position is the bar's left x plus that fraction of its width; for example, a 500 px bar
        // at x = 40 puts the 10% point at 50 + 40 = 90.
        float cursorWidth1 = width * percent / 100 + seekbarWidth;//数值为10%处代表的位置
        Log.i("info---width", "" + cursorWidth1);
        Log.i("info---x", "" + width);
        Log.i("info---y", "" + seekbarHeight);

        float cursorWidth2 = width2 * percent2 / 100 + seekbarWidth2;//数值为30%处代表的位置
        float cursorWidth3 = width3 * percent3 / 100 + seekbarWidth3;//数值为60%处代表的位置

        // Each label is shifted by its own amount: the first moves left by a fifth of its width,
        // the second by a tenth, and the third moves right by 10 px.
        seekBarText1.setX(cursorWidth1 - (seekBarText1.getWidth() / 5));//动态改变X,Y轴
        seekBarText2.setX(cursorWidth2 - (seekBarText2.getWidth() / 10));
        seekBarText3.setX(cursorWidth3 + 10);
        // 设置文字的Y轴坐标
        seekBarText1.setY(seekbarHeight - seekbarHeight / 2);//以拖动条的高度为基准动态改变Y轴值
        seekBarText2.setY(seekbarHeight2 - seekbarHeight2 / 2);
        seekBarText3.setY(seekbarHeight3 - seekbarHeight3 / 2);
        // 刷新
        seekBarText1.invalidate();
        seekBarText2.invalidate();
        seekBarText3.invalidate();
    }
}
