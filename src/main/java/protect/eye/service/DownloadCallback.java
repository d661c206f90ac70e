package protect.eye.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.notification.progress.util.DownloadListener;

import java.io.File;

/** The health tip's download: once done, opens the file if some app can. */
class DownloadCallback implements DownloadListener {
	private final FloatWindowService service;

	DownloadCallback(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void onProgress(int percent) {
	}

	@Override
	public void onFinished(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
		try {
			service.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			// nothing can open it: the download is simply done
		}
	}

	@Override
	public void onFailed(Exception e) {
	}
}
