package com.huawei.mediawork.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.videolibrary.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Any path naming a file directly inside the app's files directory goes through
 * openFileInput/openFileOutput by bare file name. Any other path uses plain file streams.
 */
public final class FileDataUtils {
	
	/**
	 * Get assets file content
	 * @param context  the application context
	 * @param filePath the file path in assets
	 * @return the file content string
	 * @throws IOException
	 */
	public static String getAssertFileContentStr(Context context , String filePath) throws IOException {
		// An empty path is rejected with IllegalArgumentException, not IOException.
		if(null == context || StringUtil.isEmpty(filePath)) {
			throw new IllegalArgumentException("Context or file path should not be null!");
		}	
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
			String readStr = null;
			StringBuilder dataStr = new StringBuilder();
			// readLine strips line terminators and lines are joined with nothing between them, so
			// "a\nb" is returned as "ab".
			while((readStr = reader.readLine()) != null) {
				dataStr.append(readStr);
			}			
			return dataStr.toString();
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {			
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Get data file content
	 * @param context  the application context
	 * @param filePath the data file path
	 * @return the file content string
	 * @throws IOException
	 */
	public static String getDataFileContentStr(Context context, String filePath) throws IOException {
		if(null == context || StringUtil.isEmpty(filePath)) {
			throw new IllegalArgumentException("Context or file path should not be null!");
		}	
		BufferedReader reader = null;
		try {
			//如果是直接保存在DataDir目录下的直接文件，读取文件内容方法需进行区分
			if(isFilesDirEntry(context, filePath)) {
				// Only a file directly inside the files directory is opened by bare name;
				// paths in its subfolders use a plain file stream.
				String fileName = getFileName(filePath);
				reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
			} else {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
			}
			String readStr = null;
			StringBuilder dataStrBuilder = new StringBuilder();
			while((readStr = reader.readLine()) != null) {
				dataStrBuilder.append(readStr);
			}						
			return dataStrBuilder.toString();
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {			
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * write data to the specified file
	 * @param context  the application context
	 * @param data 	   the string data to write
	 * @param desFilePath the file path to write
	 * @throws IOException
	 */
	public static void writeDataToFile(Context context, String data, String desFilePath) throws IOException {
		if(null == context || StringUtil.isEmpty(desFilePath)) {
			throw new IllegalArgumentException("Context or file path should not be null!");
		}
		BufferedWriter writer = null;
		try {
			if(isFilesDirEntry(context, desFilePath)) {
				String fileName = getFileName(desFilePath);
				// MODE_PRIVATE replaces any existing content, just as FileOutputStream(path)
				// truncates it.
				writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE)));
			} else {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(desFilePath)));
			}
			// A null data value throws NullPointerException here, after the destination has
			// already been opened and truncated.
			writer.write(data);
			writer.flush();
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
	}	

	/**
	 * Copy assets file to the specified file
	 * @param context        the application context
	 * @param assertFilePath the file path in assets
	 * @param desFilePath    the file path to write
	 * @throws IOException
	 */
	public static void copeAssertFileToFile(Context context, String assertFilePath,	String desFilePath) throws IOException {
		if(null == context || StringUtil.isEmpty(assertFilePath)|| StringUtil.isEmpty(desFilePath)) {
			throw new IllegalArgumentException("Context or file path should not be null!");
		}			
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(assertFilePath);
			// writeStreamDataToLocalFile does not close its input, so this method closes it.
			writeStreamDataToLocalFile(context, inputStream, desFilePath);
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Get assets image by the image name
	 * @param context the application context
	 * @param fileName the image file name
	 * @return the bitmap instance ,or null if read error
	 */
	public static Bitmap getAssetsImage(Context context , String fileName) {
		if(null == context || StringUtil.isEmpty(fileName)) {
			throw new IllegalArgumentException("Context or fileName should not be null!");
		}			
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(fileName);
			// decodeStream returns null for undecodable data. An IOException from open also ends
			// in null rather than being thrown.
			return BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {			
			e.printStackTrace();
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		return null;		
	}
	
	/**
	 * copy one data file to the other file
	 * @param context  the application context
	 * @param srcFilePath the source file path 
	 * @param desFilePath the file path to write
	 * @throws IOException
	 */
	public static void copeDataFileToFile(Context context, String srcFilePath,String desFilePath) throws IOException {
		if(null == context || StringUtil.isEmpty(srcFilePath) || StringUtil.isEmpty(desFilePath)) {
			throw new IllegalArgumentException("Context or file path should not be null!");
		}				
		FileInputStream ins = null;
		try {
			if(isFilesDirEntry(context, srcFilePath)) {
				String fileName = getFileName(srcFilePath);
				ins = context.openFileInput(fileName);
			} else {
				ins = new FileInputStream(srcFilePath);
			}
			writeStreamDataToLocalFile(context, ins, desFilePath);
		} finally {
			if(ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
	}
	
	/**
	 * Download file from network url to local specified file path
	 * @param context the application context
	 * @param srcFileUrlPath the url path of source file
	 * @param desFilePath the file path to write
	 * @throws IOException
	 */
	public static void downloadFileToFile(Context context, String srcFileUrlPath,String desFilePath) throws IOException {
		if(null == context || StringUtil.isEmpty(srcFileUrlPath) || StringUtil.isEmpty(desFilePath)) {
			throw new IllegalArgumentException("Context or file path should not be null!");
		}
				
		boolean hasOpenInputStream = false;
		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(srcFileUrlPath);
			urlConnection = (HttpURLConnection) url.openConnection();
			// getInputStream is evaluated before the output file is opened. An HTTP error status
			// throws IOException here and leaves the destination untouched.
			writeStreamDataToLocalFile(context, urlConnection.getInputStream(), desFilePath);			
		} finally {
			if(hasOpenInputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
	}	
	
	/**
	 * The caller owns and closes srcInputStream. An exception mid-copy leaves a partially written
	 * destination.
	 */
	private static void writeStreamDataToLocalFile(Context context,InputStream srcInputStream, String desFilePath) throws IOException {
		OutputStream outs = null;
		try {
			if(isFilesDirEntry(context, desFilePath)) {
				String fileName = getFileName(desFilePath);
				outs = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			} else {
				outs = new FileOutputStream(desFilePath);
			}
			// Data is copied in 5 KB chunks, and only the len bytes each read returned are
			// written.
			byte[] buffer = new byte[5 * 1024];
			int len = 0;
			while ((len = srcInputStream.read(buffer)) != -1) {
				outs.write(buffer, 0, len);
			}

			outs.flush();
		} finally {
			if(outs != null) {
				try {
					outs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
	}

	private static boolean isFilesDirEntry(Context context, String filePath) {
		return context.getFilesDir().getAbsolutePath().equals(new File(filePath).getParent());
	}

	/**
	 * The name is the text after the last separator, so "/a/b.txt" gives "b.txt". A path ending in
	 * a separator throws if it has no "." anywhere. Otherwise the whole path is returned
	 * unchanged, so "/a.d/" gives "/a.d/".
	 */
	private static String getFileName(String filePath) {
		String fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
		if(StringUtil.isEmpty(fileName) ) {
			if(!filePath.contains(".")) {
				throw new IllegalArgumentException("File not a legal data file!");
			} else {
				fileName = filePath;
			}					
		}
		return fileName;
	}
}
