/*
 * Shows a two-choice health analysis prompt that sends both taps to one onClick through their view
 * ids. Cancel closes it with a fade, and OK closes it and opens TabMainActivity with
 * "defaultFragment" set to 0.
 */
package protect.eye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudyway.activity.BaseActivity;

import net.protecteye.app.R;

public class HealthAnalyse extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout okLayout;
	private TextView cancelText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_analyse_cancel: // cancel
			finish();
			// The fade transition is set right after finish so it applies to this close.
			overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
			break;
			
		case R.id.health_analyse_ok: // ok
			finish();
			Intent mainMainIntent = new Intent(this, TabMainActivity.class);
			// 0 is passed as the value of "defaultFragment" for TabMainActivity.
			mainMainIntent.putExtra("defaultFragment", 0);
			startActivity(mainMainIntent);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_analyse);
		
		okLayout = ((LinearLayout) this.findViewById(R.id.health_analyse_ok));
		okLayout.setOnClickListener(this);
		cancelText = ((TextView) this.findViewById(R.id.health_analyse_cancel));
		cancelText.setOnClickListener(this);
	}

}
