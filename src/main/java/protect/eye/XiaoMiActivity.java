/*
 * Guides the user to a permission screen on MIUI devices. After one second it posts a hint
 * runnable, and it wires the confirm, image and back listeners. openPermissionSettings builds an
 * intent for the MIUI permission editor or the system app-details page. It also records that the
 * settings were opened, which changes the back link text on the next resume. Pressing back sends
 * two broadcasts and reopens ConfigActivity.
 */
package protect.eye;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.cloudyway.activity.BaseActivity;
import com.cloudyway.util.PrefsUtil;
import com.cloudyway.util.SystemPropUtil;
import com.umeng.analytics.MobclickAgent;

import net.eyeprotect.app.R;

public class XiaoMiActivity extends BaseActivity
{
	Handler handler = new Handler();
    private TextView backLink;
    /**
     * MIUI V6 or V7 opens the security center's permission editor. Other builds at API 9 or above
     * open the standard app-details page. Older builds use InstalledAppDetails, with the extra key
     * "pkg" on API 8. The package name is fixed, not read from the context.
     */
    final void openPermissionSettings() {
		Intent intent = new Intent();
		int versionNum = Build.VERSION.SDK_INT;
		if (versionNum >= 9) {
				String mark = "android.settings.APPLICATION_DETAILS_SETTINGS";
				if (SystemPropUtil.getProperty("ro.miui.ui.version.name").equals("V6") 
						|| SystemPropUtil.getProperty("ro.miui.ui.version.name").equals("V7")) {
					intent
							.setClassName("com.miui.securitycenter",
									"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
					intent.putExtra("extra_pkgname", "protect.eye");
				} else {
					intent.setAction(mark);
					intent.setData(Uri.fromParts("package", "protect.eye", null));
				}
		} else {
			String pkgName = "com.android.settings.ApplicationPkgName";
			if (versionNum == 8) {
				pkgName = "pkg";
			}
			intent.setAction(Intent.ACTION_VIEW);

			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(pkgName, "protect.eye");
		}
        // This is set before startActivity, so when the user returns, onResume shows the alternate
        // back text.
        PrefsUtil.putBoolean("miFloatWinPermi", true);
		startActivity(intent);
	}
    
    @Override
    public void onBackPressed()
    {
        sendBroadcast(new Intent("triggle.protect"));
        sendBroadcast(new Intent("show.miDialog"));
        startActivity(new Intent(this, ConfigActivity.class));
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaomi);
        
        handler.postDelayed(new PermissionHintRunnable(this), 1000);
        
        this.findViewById(R.id.buttonOk).setOnClickListener(new ConfirmClickListener(this));
        this.findViewById(R.id.imageViewXiaomi).setOnClickListener(new XiaomiImageClickListener(this));
        
        this.backLink = (TextView)this.findViewById(R.id.buttonBack);
		// Underlining the back text, with antialiasing, makes it look like a link.
		this.backLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		this.backLink.getPaint().setAntiAlias(true);//  Anti锯齿
		this.findViewById(R.id.buttonBack).setOnClickListener(new BackClickListener(this));
    }
    
    @Override
    protected void onDestroy()
    {
        // This drops the delayed hint runnable if the activity is destroyed within the first
        // second.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	if (PrefsUtil.getBoolean("miFloatWinPermi", false))
    		backLink.setText(R.string.back2);
		MobclickAgent.onResume(this);
		// The MIUI version is stored again on every resume.
		PrefsUtil.putString("miuiVer", SystemPropUtil.getProperty("ro.miui.ui.version.name"));
        super.onResume();
    }
    
}
