/*
 * Turns image files and bitmaps into other formats or composites on external storage. compress and
 * pngToJpg pick a path by file extension and send PNG sources through convertToJpeg, which decodes
 * the file and writes a JPEG copy through ImageWriter. The merge and mergeAndSave methods build
 * their image through the bitmap form of mergeOnly and hand it to ImageWriter; that method scales
 * the larger-area bitmap onto a canvas the size of the smaller one. merge first empties a fixed
 * snapshotresult folder, so the folder holds only the newest result.
 */
package com.huawei.videolibrary.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;

import com.huawei.videolibrary.util.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * 图片转换工具类
 *
 */
public class BitmapMerger {

	/**
	 * png转jpg
	 * 
	 * @param filePath
	 *            源文件路径
	 * @param jpgFilePath
	 *            转换后jpg文件路径
	 * @throws Exception
	 *             Exception
	 */
	private static void convertToJpeg(String filePath, String jpgFilePath)
			throws Exception {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		// A missing file, or one BitmapFactory cannot decode, yields null, so conversion stops
		// here before any output is written.
		if (bitmap == null) {
			throw new Exception("cannot decode file : " + filePath);
		}

		// 输出到文件
		FileOutputStream fileOutputStream = new FileOutputStream(filePath);
		try {
			// Re-encodes the decoded pixels as PNG over the source path; PNG is lossless, so the
			// quality value 100 has no effect. The finally block closes the stream even if
			// compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		} finally {
			fileOutputStream.close();
		}
		// convert to jpeg file
		ImageWriter.saveBitmap(bitmap, jpgFilePath, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * 文件是否为png格式
	 * 
	 * @param filePath
	 *            文件路径
	 * @return boolean
	 * @throws Exception
	 *             Exception
	 */
	private static boolean isPng(String filePath) throws Exception {
		return filePath.endsWith(".png");
	}

	/**
	 * 文件是否为jpg格式
	 * 
	 * @param filePath
	 *            文件路径
	 * @return boolean
	 * @throws Exception
	 *             Exception
	 */
	private static boolean isJpg(String filePath) throws Exception {
		return filePath.endsWith(".jpg");
	}

	/**
	 * 文件是否为gif格式
	 * 
	 * @param filePath
	 *            文件路径
	 * @return boolean
	 * @throws Exception
	 *             Exception
	 */
	private static boolean isGif(String filePath) throws Exception {
		return filePath.endsWith(".gif");
	}

	/**
	 * 对图像文件进行压缩
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 新文件路径
	 * @throws Exception
	 *             Exception
	 */
	public static String compress(String filePath) throws Exception {
		// Null or whitespace-only paths are rejected before any file access.
		if ((filePath == null) || (filePath.trim().length() <= 0)) {
			throw new Exception("invalid file path : " + filePath);
		}

		File file = new File(filePath);
		if (!file.exists()) {
			throw new Exception("file does not exist : " + filePath);
		}

		if (isPng(filePath)) {
			// The extension check guarantees a dot, so only the suffix changes, e.g. a.png becomes
			// a.jpg in the same folder.
			String outfile = filePath.substring(0, filePath.lastIndexOf('.'))
					+ ".jpg";
			convertToJpeg(filePath, outfile);
			return outfile;
		} else if (isJpg(filePath)) {
			return filePath;
		} else if (isGif(filePath)) {
			return filePath;
		}

		// Matching is case-sensitive, so names such as a.PNG, and any other extension, come back
		// unchanged.
		return filePath;
	}

	/**
	 * 对图片进行合并并保存到本地指定文件
	 * 
	 * @param bitmap1
	 *            1
	 * @param bitmap2
	 *            2
	 * @return outpath
	 */
	public static String merge(Bitmap bitmap1, Bitmap bitmap2) {
		// 保存文件的绝对路径
		String targetPicAbsPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/snapshotresult/";

		// 检查snapshotresult文件夹是否存在
		File file = new File(targetPicAbsPath);
		// 若不存在则创建
		if (file.exists()) {
			// 如果解析出来的文件夹路径已经存在
			// 判断文件夹是否有文件，如果有文件，删除所有文件
			File[] list = file.listFiles();

			// 删除重复的单个文件
			for (File f : list) {
				// Each call deletes the entries in the folder, so an earlier merge result is gone
				// before the new one is written.
				f.delete();
			}
		} else {
			if (file.mkdir()) {
				DebugLog.d("shapshot", "targetPicAbsPath: " + file.getPath());
			}
		}

		String outpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/snapshotresult/" + new Random().nextInt(100) + ".png";
		File f = new File(outpath);
		try {
			f.createNewFile();
			DebugLog.d("shapshot", "filePath: " + f.getPath());
			DebugLog.d("shapshot", "filename: " + f.getName());
		} catch (Exception e) {
			// A failure to create the file is only printed; saving still goes ahead with the same
			// path.
			e.printStackTrace();
		}
		ImageWriter.saveBitmap(mergeOnly(bitmap1, bitmap2), f.getPath());

		return f.getPath();
	}

	/**
	 * 对图片进行合并并保存到本地指定文件
	 * 
	 * @param bitmap1
	 *            1
	 * @param bitmap2
	 *            2
	 * @param outpath
	 *            outpath
	 */
	public static void mergeAndSave(Bitmap bitmap1, Bitmap bitmap2,
			String outpath) {
		ImageWriter.saveBitmap(mergeOnly(bitmap1, bitmap2), outpath);
	}

	/**
	 * 对图片进行合并并保存到本地指定文件
	 * 
	 * @param imagePathWithoutLogo
	 *            imagePathWithoutLogo
	 * @param logoData
	 *            logoData
	 * @param outpath
	 *            outpath
	 */
	public static void mergeAndSave(String imagePathWithoutLogo,
			byte[] logoData, String outpath) {
		ImageWriter.saveBitmap(mergeOnly(imagePathWithoutLogo, logoData),
				outpath);
	}

	/**
	 * 仅仅对图片进行合并
	 * 
	 * @param bitmap1
	 *            1
	 * @param bitmap2
	 *            2
	 * @return bitmap
	 */
	public static Bitmap mergeOnly(Bitmap bitmap1, Bitmap bitmap2) {
		int width1, width2, height1, height2, widthResult, heightResult;
		Bitmap result = null;
		Canvas canvas;
		Paint paint;
		Matrix matrix;

		// bitmap1为空时返回bitmap2
		result = bitmap2;

		if (null != bitmap1) {
			if (null != bitmap2) {
				width1 = bitmap1.getWidth();
				height1 = bitmap1.getHeight();
				width2 = bitmap2.getWidth();
				height2 = bitmap2.getHeight();

				// 设置防抖动
				paint = new Paint(Paint.DITHER_FLAG);
				// 缩放处理类
				matrix = new Matrix();

				// 合并，以面积较小的图片为基准合成一张图
				if (width1 * height1 < width2 * height2) {
					widthResult = width1;
					heightResult = height1;
					result = Bitmap.createBitmap(widthResult, heightResult,
							Bitmap.Config.ARGB_8888);
					canvas = new Canvas(result);

					// 根据bitmap1的大小调整bitmap2
					float wscale = width1 * 1.0F / width2;
					float hscale = height1 * 1.0F / height2;
					matrix.setScale(wscale, hscale);

					canvas.drawBitmap(bitmap1, 0, 0, paint);
					// bitmap2 is drawn after bitmap1 in both branches, so it always lies on top.
					canvas.drawBitmap(bitmap2, matrix, paint);
				} else {
					widthResult = width2;
					heightResult = height2;
					result = Bitmap.createBitmap(widthResult, heightResult,
							Bitmap.Config.ARGB_8888);
					canvas = new Canvas(result);

					// 根据bitmap2的大小调整bitmap1
					matrix.setScale(width2 * 1.0F / width1,
							height2 * 1.0F / height1);

					canvas.drawBitmap(bitmap1, matrix, paint);
					canvas.drawBitmap(bitmap2, 0, 0, paint);
				}
			} else {
				result = bitmap1;
			}
		}

		return result;
	}

	/**
	 * 仅仅对图片进行合并
	 * 
	 * @param imagePathWithoutLogo
	 *            imagePathWithoutLogo
	 * @param logoData
	 *            logoData
	 * @return bitmap
	 */
	public static Bitmap mergeOnly(String imagePathWithoutLogo, byte[] logoData) {
		// With no logo bytes the method returns null without decoding the image. If either decode
		// fails it gives null, and mergeOnly then returns the other bitmap.
		if (null != logoData && logoData.length > 0) {
			Bitmap logoBitmap = null;
			Bitmap imageBitmap = BitmapFactory
					.decodeFile(imagePathWithoutLogo);
			// 解码logo数据后与图片合并
			logoBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
					logoData));
			return mergeOnly(imageBitmap, logoBitmap);
		}
		return null;
	}

	/**
	 * png 转jpg
	 * 
	 * @param sourceFile
	 *            sourceFile
	 * @param destFile
	 *            destFile
	 * @throws Exception
	 *             Exception
	 */
	public static void pngToJpg(String sourceFile, String destFile)
			throws Exception {
		// Only a .jpg name skips conversion; every other name, including .gif, goes through
		// convertToJpeg and throws if the file cannot be decoded.
		if (!isJpg(sourceFile)) {
			convertToJpeg(sourceFile, destFile);
		}
	}
}
