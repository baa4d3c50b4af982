/*
 * Shows a preview of the image file whose path arrives in the "path" extra. Tapping the send view
 * returns that same path, with "isOri" set to true, as an OK result to the caller. The image is
 * decoded in two passes. The first reads only its bounds, to pick a power-of-two sample size
 * against the screen; the second decodes the sampled pixels, which a matrix then scales to the
 * target size and rotates by the file's EXIF orientation. A missing, empty or unreadable file
 * finishes the activity, while an IOException from reading the EXIF data shows a toast instead.
 */
package com.teldaren.circlebuy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldaren.circlebuy.R;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends BaseActivity {

	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		initTitleBar("预览图片", true);
		// Read before the listener and loadImage are set up, since both use this path.
		imagePath = getIntent().getStringExtra("path");
		findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("path", imagePath);
				intent.putExtra("isOri", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		loadImage();
	}

	private void loadImage() {
		// An empty path leaves the screen open with no image.
		if (imagePath.equals("")) return;
		File file = new File(imagePath);
		// 文件不存在或者大小为0关闭Activity
		if (!file.exists() || file.length() <= 0) {
			finish();
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Zero dimensions mean the bounds pass could not read the file as an image.
		if (options.outHeight == 0 || options.outWidth == 0) {
			finish();
			return;
		}
		int picHeight = options.outHeight;
		int picWidth = options.outWidth;
		int scaleHeight = 0;
		int scaleWidth = 0;
		int scale = 1;
		// 目标宽高
		if (picWidth > picHeight) {
			scaleWidth = getWindowManager().getDefaultDisplay().getWidth();
			scaleHeight = scaleWidth * picHeight / picWidth;
		} else {
			scaleHeight = getWindowManager().getDefaultDisplay().getHeight();
			scaleWidth = picWidth * scaleHeight / picHeight;
		}
		// 计算合适的图片缩放比例
		if (picHeight > scaleHeight || picWidth > scaleWidth) {
			final int halfHeight = picHeight / 2;
			final int halfWidth = picWidth / 2;
			// Doubles scale while both halved sides, divided by scale, still exceed the target.
			// For 4000x3000 to 1080x810, 2000>1080 and 1500>810 give scale 2, then 1000>1080
			// fails, so decoding yields 2000x1500, which is still no smaller than the target.
			while ((halfHeight / scale) > scaleHeight &&
					(halfWidth / scale) > scaleWidth) {
				scale *= 2;
			}
		}
		try {
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			// The matrix factors map the sampled size onto the target: 1080/(4000/2) and
			// 810/(3000/2) both give 0.54.
			float sx = (float) scaleWidth / (picWidth / scale);
			float sy = (float) scaleHeight / (picHeight / scale);
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			ExifInterface exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// The 90, 180 and 270 degree EXIF orientations are applied, after the scale.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			Bitmap outputBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			ImageView imageView = findViewById(R.id.image);
			imageView.setImageBitmap(outputBitmap);
		} catch (IOException e) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
