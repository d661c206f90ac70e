/*
 * A dialog that shows a cached image and offers to share it. loadBitmap reads the cache entry
 * "bzdtz", writes its bytes to a .png file in the external cache directory so picUri can travel in
 * an ACTION_SEND intent, and decodes the displayed bitmap from the same bytes. The confirm button
 * and a tap on the image send the same intent and close the dialog. An AdWindow built in onCreate
 * is shown once the window is attached.
 */
package protect.eye;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudyway.activity.BaseActivity;
import com.cloudyway.adwindow.AdWindow;
import com.cloudyway.adwindow.ShowMode;
import com.cloudyway.cache.CacheEntry;
import com.cloudyway.cache.DataCache;

import net.eyeprotect.app.R;

public class SharePicActivity extends BaseActivity {

	private ImageView dialogIcon;
	private Button confirmButton;
	ImageView shareImage;
	Bitmap loadBitmap(String name){
		 CacheEntry entry = DataCache.getInstance(this)
				.get(name);
		// The method returns null when the entry is absent, has no data, or has zero bytes.
		if (entry!=null&&entry.getData()!=null&&entry.getData().length>0) {
			 
		java.io.ByteArrayInputStream in=new java.io.ByteArrayInputStream(entry.getData());
		try {
			// picUri is set only when the file write succeeds. On IOException it keeps its earlier
			// value (null on first load) while the bitmap is still returned.
			java.io.File file = new java.io.File(getExternalCacheDir(), name + ".png");
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			out.write(entry.getData());
			out.close();
			picUri = Uri.fromFile(file);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		// The bitmap is decoded from the in-memory bytes, not from the file written above.
		return BitmapFactory.decodeStream(in);
		}
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate to apply to this window.
		this.setTheme(R.style.notitle_dialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_pic_dialog_layout);
		confirmButton = (Button)findViewById(R.id.dialog_confirm);
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.SEND");
				// 把图片的uri传过去
				intent.putExtra(Intent.EXTRA_STREAM, picUri);
				// 设置分享图片mime类型为image/bmp
				intent.setType("image/bmp");
				// 发送Intent
				startActivity(intent);
				confirmButton.setSelected(true);
				finish();
			}
		});
		dialogIcon = (ImageView)findViewById(R.id.dialogICon);
		dialogIcon.setImageResource(R.drawable.ic_launcher_notifinature);
		shareImage = (ImageView)findViewById(R.id.share_pic);
		// Without an image, finish() is requested, but the rest of onCreate still runs, so the
		// listeners and adHelper are still created.
		Bitmap bitmap=loadBitmap("bzdtz");
		
		if (bitmap!=null) 
			shareImage.setImageBitmap(bitmap);
		else {
			finish();
		}
		shareImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setAction("android.intent.action.SEND");
				// 把图片的uri传过去
				intent.putExtra(Intent.EXTRA_STREAM, picUri);
				// 设置分享图片mime类型为image/bmp
				intent.setType("image/bmp");
				// 发送Intent
				startActivity(intent);
				confirmButton.setSelected(true);
				finish();
			}
		});
		final TextView shareContent = (TextView)findViewById(R.id.dialog_content);
		shareContent.setText(R.string.share_pic_tip);
		
		// adHelper is assigned in onCreate, before the window attaches, so onAttachedToWindow can
		// call show on it.
		adHelper=new AdWindow("ad_tip",R.id.btnAdTip,ShowMode.DONT_SHOW_AFTER_COMPLETED, findViewById(R.id.share_config_dialog_layout),this,R.drawable.ic_launcher_notifinature) {
		};
	}
	Uri picUri;
	AdWindow adHelper;
	@Override
	public void onAttachedToWindow() {
		adHelper.show();
		super.onAttachedToWindow();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
