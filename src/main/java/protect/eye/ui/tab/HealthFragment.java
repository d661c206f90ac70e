/*
 * Shows eye tiredness in the health tab through a static Handler that other code can message while
 * the view exists. Message 1 sets both the progress bar and the percent text from arg1. On resume
 * the tab asks its host activity to refresh. share() draws the tab into a PNG kept in DataCache
 * and opens SharePicActivity.
 */
package protect.eye.ui.tab;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloudyway.cache.DataCache;

import java.io.ByteArrayOutputStream;

import net.eyeprotect.app.R;

import protect.eye.SharePicActivity;

/** The health tab: the eye tiredness (reminder_progress, 0..100). */
public class HealthFragment extends Fragment {
	/** Message 1: arg1 is the tiredness to show. */
	public static Handler handler;
	private ProgressBar progressBar;
	private TextView valueText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabs_health_fragment, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.tabs_health_progress);
		valueText = (TextView) view.findViewById(R.id.tabs_health_value);
		// The handler is rebuilt with each view, so it always targets the current bar and text. It
		// runs on the main looper because it touches views.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					progressBar.setProgress(msg.arg1);
					valueText.setText(msg.arg1 + "%");
				}
			}
		};
		return view;
	}

	@Override
	public void onResume() {
		// The host must implement TabMessageListener, or the cast that follows throws
		// ClassCastException.
		super.onResume();
		((TabMessageListener) getActivity()).notifyRefresh();
	}

	@Override
	public void onDestroyView() {
		// Clearing the static field keeps messages from reaching views that are gone. Senders must
		// check it for null first.
		handler = null;
		super.onDestroyView();
	}

	/** Stores a picture of this tab in DataCache under "bzdtz" and opens SharePicActivity. */
	public void share(Activity activity) {
		View view = getView();
		// The view must already be laid out. getView() is null before onCreateView, and a width or
		// height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		DataCache.getInstance(activity).put("bzdtz", out.toByteArray());
		activity.startActivity(new Intent(activity, SharePicActivity.class));
	}
}
