/*
 * Shows a Meizu prompt whose OK button is wired to MeizuOkClickListener. The back key opens
 * ConfigActivity before the default back handling closes this screen.
 */
package protect.eye;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cloudyway.activity.BaseActivity;

import net.protecteye.app.R;

public class MeizuActivity extends BaseActivity {

	Handler handler = new Handler();

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, ConfigActivity.class));
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meizu);
		this.findViewById(R.id.buttonOk).setOnClickListener(new MeizuOkClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
}
