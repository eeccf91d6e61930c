package org.ixbetra.SDK.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 * 
 */
public class BitmapUtil {

	/**
	 * 获取图片bitmap
	 * 
	 * @param filePath
	 *            图片文件路劲
	 * @param maxBoundary
	 *            图片宽高中较小的一边大于该值时，根据该值计算采样率
	 * @return bitmap
	 */
	public static Bitmap getBitmap(String filePath, int maxBoundary) {
		if (!new File(filePath).exists()) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass decodes only the bounds. It fills outWidth and outHeight without allocating
		// pixels, so the sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int scale = 1;
		if (maxBoundary > 0) {
			// 宽度小于高度时按宽度计算，否则按高度计算
			if (options.outWidth < options.outHeight) {
				if (options.outWidth > maxBoundary) {
					// The shorter side decides the sample size, using integer division. For
					// example, 2000x3000 with maxBoundary 720 gives 2000/720 = 2.
					scale = (options.outWidth / maxBoundary);
				}
			} else {
				if (options.outHeight > maxBoundary) {
					scale = (options.outHeight / maxBoundary);
				}
			}
		}

		// 采样率最大为10
		if (scale > 10) {
			scale = 10;
		}

		// The sample size always ends up between 1 and 10.
		scale = scale < 1 ? 1 : scale;

		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 拷贝文件
	 * 
	 * @param source
	 *            源文件
	 * @param des
	 *            目标文件
	 * @throws IOException
	 */
	public static void copyFile(String source, String des) throws IOException {

		// Copies in 1 KB chunks until read returns -1. An existing des file is overwritten. Both
		// streams are closed on a failure too.
		try (FileInputStream in = new FileInputStream(source); FileOutputStream out = new FileOutputStream(des)) {
			byte buffer[] = new byte[1024];
			while (true) {
				int count = in.read(buffer);
				if (count == -1) {
					out.close();
					in.close();
					return;
				}
				out.write(buffer, 0, count);
			}
		}
	}

	/**
	 * 生成模糊图像
	 * 
	 * @param context
	 *            上下文
	 * @param bmp
	 *            源图像
	 * @param radius
	 *            模糊的范围[0~25]
	 * @return 模糊后图像
	 */
	@SuppressLint("NewApi")
	public static Bitmap createBlurBitmap(Context context, Bitmap bmp, int radius) {
		if (bmp == null || bmp.isRecycled()) {
			return null;
		}
		if (radius < 1) {
			return bmp;
		}

		// ScriptIntrinsicBlur accepts a radius of at most 25. A larger radius becomes a downscale
		// followed by a radius-25 blur. For example, radius 30 gives step 5, which shrinks the
		// bitmap to a fifth. A multiple of 25 keeps step 10.
		if (radius > 25) {
			int scale = radius % 25;

			int step = 10;
			if (scale > 0 && scale < 10) {
				step = scale;
			}
			// From here on, the result has the shrunken size, not the input size.
			bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / step, bmp.getHeight() / step, true);
			radius = 25;
		}

		final Bitmap retBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);

		RenderScript rs = RenderScript.create(context);
		// U8_4 matches the ARGB_8888 layout of retBmp.
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

		Allocation in = Allocation.createFromBitmap(rs, bmp);
		Allocation out = Allocation.createFromBitmap(rs, retBmp);
		blur.setRadius(radius);
		blur.setInput(in);
		blur.forEach(out);
		out.copyTo(retBmp);

		rs.destroy();

		return retBmp;
	}

	/**
	 * 按bitmap大小选择压缩质量并保存
	 * 
	 * @param bitmap 要压缩的bitmap
	 * @param screenShotImgPath 保存的路径
	 */
	public static boolean saveBitmap(Bitmap bitmap, String screenShotImgPath) {
		if (bitmap == null || screenShotImgPath == null) {
			return false;
		}

		try (FileOutputStream os = new FileOutputStream(screenShotImgPath)) {
			// Quality is picked from the in-memory size. For example, 1080x1920 ARGB_8888 is
			// 8294400 bytes, which is 8100 KB, so quality 50 is used.
			int kb = bitmap.getByteCount() / 1024;
			if (kb >= 1024) {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
			} else if (kb >= 512 && kb < 1024) {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 70, os);
			} else {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Scales to a width of 1000 and keeps the aspect ratio, so 2000x1500 becomes 1000x750.
	 * Narrower bitmaps are enlarged.
	 */
	public static Bitmap resizeBitmap(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		
		int maxWidth = 1000;
		float widthScale = (float) maxWidth / width;
		float scaleHeight = widthScale;
		
		Matrix matrix = new Matrix();
		matrix.postScale(widthScale, scaleHeight);
		return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
	}
}
