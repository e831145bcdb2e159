/*
 * Downloads a .ts or .mp4 resource over HTTP GET into a single local file named sheet plus that
 * suffix, inside an m3u8sheet folder under external storage. downloadsheet chooses the suffix,
 * initSheetDir sets sheetdir, and fetchSheet calls getDownFile, which streams a 200 response
 * through writeStreamToFile; that method empties the folder and creates the file.
 * writeStreamToFile builds its path from sheetdir, so initSheetDir must have run before it.
 * Failures are printed and reported as a null file.
 */
package com.huawei.videolibrary.util.image;

import android.net.http.AndroidHttpClient;
import android.os.Environment;

import com.huawei.videolibrary.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载导航文件
 *
 */
public class Downloadsheet {
	// 保存导航文件的文件夹名字
	private String sheetdir = null;

	// 根目录名字
	private String rootdirctory = "";

	// 导航文件后缀名
	private String fileSuffix = null;

	// 导航文件名称
	private String sheetname = null;

	// 日志标识
	private final static String TAG = "Downloadsheet";
	private URL sourceurl = null;

	// 下载缓冲区大小
	private int bufferSize = 2048;
	// 导航文件
	private File sheetfile;

	/***
	 * 下载导航文件
	 * 
	 * @param url
	 *            网络地址
	 */
	public File downloadsheet(String url) {
		// 获取文件后缀名
		if (url.indexOf(".ts") >= 0) {
			// The suffix is found anywhere in the URL, not only at its end, and .ts is tested
			// first, so a URL containing both .ts and .mp4 gets .ts.
			fileSuffix = ".ts";
		} else if (url.indexOf(".mp4") >= 0) {
			fileSuffix = ".mp4";
		} else {
			DebugLog.d(TAG, "Unsportdocument: " + url);
			// Any other URL is logged and yields null without touching storage or the network.
			return null;
		}

		// 设置导航文件名
		sheetname = "sheet" + fileSuffix;

		DebugLog.d(TAG, "sheetname: " + sheetname);
		// 初始化导航文件存储目录
		initSheetDir();
		// 获取导航文件
		sheetfile = fetchSheet(url, sheetname);
		// 返回下载的导航文件，待分析文件是否成功下载，
		// 若成功下载，返回正确，否则返回null
		return sheetfile;
	}

	/**
	 * 初始化导航文件存储位置
	 */
	private void initSheetDir() {
		// 获取SD卡路径
		String sdCardStatus = Environment.getExternalStorageState();
		// If storage is not mounted, rootdirctory keeps its current value, which is empty at
		// first, so sheetdir becomes /m3u8sheet.
		if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
			rootdirctory = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}

		// m3u8文件存放的文件夹名
		sheetdir = rootdirctory + "/m3u8sheet";
	}

	/***
	 * 获取网络导航文件 前提有外置存储
	 * 
	 * @param urlstr
	 *            url
	 * @param sheetname
	 *            sheetname
	 * @return file
	 */
	private File fetchSheet(String urlstr, String sheetname) {
		File sheetfile = null;
		InputStream input = null;

		try {
			DebugLog.d(TAG, "readstream begin:");
			// Exceptions that getDownFile does not catch itself, such as runtime ones, end up in
			// this catch and leave the result null.
			sheetfile = getDownFile(urlstr, sheetname);
			DebugLog.d(TAG, "readstream end:");

			DebugLog.d(TAG, "writefile begin:");
			if (sheetfile != null) {
				DebugLog.d(TAG, "writefile end:");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sheetfile;
	}

	/**
	 * 将输入流写入导航文件
	 * 
	 * @param input
	 *            in
	 * @param sheetName
	 *            n
	 * @return f
	 */
	File writeStreamToFile(String sheetName, InputStream input) {
		// Returns null if clearing the folder or creating the file threw. A copy that fails
		// partway also returns null.
		FileOutputStream output;
		File f = null;
		try {
			// 删除文件夹下所有的文件
			prepareDirectory(sheetdir);
			// 在文件夹下新建文件并命名
			f = createLocalFile(sheetdir + "/" + sheetName);
			output = new FileOutputStream(f);

			try {
				// Each read copies at most bufferSize (2048) bytes, and only the n bytes actually
				// read are written, so a 5000-byte body takes reads of 2048, 2048 and 904.
				byte[] buffer = new byte[bufferSize];
				int n;
				while ((n = input.read(buffer)) != -1) {
					output.write(buffer, 0, n);
				}

				output.flush();
				DebugLog.d(TAG, "filePath: " + f.length());
			} catch (Exception e) {
				e.printStackTrace();
				f = null;
			} finally {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 准备文件夹路径，保证放入时没有多个文件
	 * 
	 * @param prepared
	 *            pp
	 * @return f
	 */
	private File prepareDirectory(String prepared) {
		// 新建成文件夹
		File file = new File(prepared);
		// 判断文件夹是否存在
		if (file.exists()) {
			// 如果解析出来的文件夹路径已经存在
			// 判断文件夹是否有文件，如果有文件，删除所有文件
			File[] list = file.listFiles();

			// 删除重复的单个文件
			for (File f : list) {
				// File.delete removes only files and empty folders, so non-empty subfolders stay
				// behind.
				f.delete();
			}
		} else {
			// mkdir creates only the last level, so it fails when the parent folder is missing;
			// that failure is not reported.
			if (file.mkdir()) {
				DebugLog.d(TAG, "filePath: " + file.getPath());
			}
		}
		return file;
	}

	/**
	 * 创建文件
	 * 
	 * @param localFilePath
	 *            path
	 * @return file
	 * @throws IOException
	 *             io
	 */
	private File createLocalFile(String localFilePath) throws IOException {
		File f = new File(localFilePath);
		// createNewFile returns false rather than throwing when the file already exists; the File
		// is returned either way.
		if (f.createNewFile()) {
			DebugLog.d(TAG, "filePath: " + f.getPath());
			DebugLog.d(TAG, "filename: " + f.getName());
		}
		return f;
	}

	/**
	 * 下载网络文件到本地
	 * 
	 * @param sourceurl
	 *            网络m3u8地址
	 * @param fileName
	 *            保存的文件名
	 * @return 下载好的本地sheet文件，下载失败返回null
	 */
	public File getDownFile(String sourceurl, String fileName) {
		File file = null;
		AndroidHttpClient httpClient = null;
		try {
			httpClient = AndroidHttpClient.newInstance("Android");

			HttpGet get = new HttpGet(sourceurl);
			HttpResponse response = httpClient.execute(get);
			// A non-200 status returns before any file work, so the folder keeps its earlier
			// contents; the finally block still closes the client.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			InputStream input = response.getEntity().getContent();
			if (input != null) {
				file = writeStreamToFile(fileName, input);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return file;
	}

}
