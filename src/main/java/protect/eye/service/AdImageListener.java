package protect.eye.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.eyeprotect.app.R;

/**
 * Once the health tip's image is loaded, shows the tip view. Its buttons take it off the screen and
 * send filter.notifiDownload (download the tip) or filter.notifiCancel (back to the normal notification).
 */
class AdImageListener extends SimpleImageLoadingListener implements View.OnClickListener {
	private final FloatWindowService service;

	AdImageListener(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		service.adLayout.findViewById(R.id.notifi_ad_download).setOnClickListener(this);
		service.adLayout.findViewById(R.id.notifi_ad_close).setOnClickListener(this);
		service.adLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		FilterViewManager.removeFloatView(service.getApplicationContext(), service.adLayout);
		service.adLayout = null;
		service.sendBroadcast(new Intent(v.getId() == R.id.notifi_ad_download ? "filter.notifiDownload" : "filter.notifiCancel"));
	}
}
