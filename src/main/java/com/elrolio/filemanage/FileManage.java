/*
 * Static helpers for files under the external storage folder Constants.PATH: unpacking asset zips,
 * reading asset text, copying and compressing images, saving downloaded APKs, and fixed paths for
 * covers, music and recordings. Only ZIPJY needs an instance, for its context. Most writers log
 * IOExceptions and still return the intended path.
 */
package com.elrolio.filemanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.elrolio.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件管理：根目录 SD卡/Constants.PATH
 */
public class FileManage {

	private Context context;

	public FileManage(Context context) {
		this.context = context;
	}

	private static String root() {
		// Every path below starts from this root.
		return Environment.getExternalStorageDirectory() + "/" + Constants.PATH;
	}

	/**
	 * Closes only the output stream. ZIPJY depends on this, because the zip stream must stay open
	 * for the next entry.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at end of stream, which stops the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
	}

	/**
	 * 解压assets中所有X.zip到 根目录/X/
	 */
	public boolean ZIPJY() {
		try {
			for (String name : context.getAssets().list("")) {
				if (!name.endsWith(".zip")) {
					continue;
				}
				// Example: "music.zip" unpacks under root/music/.
				String dir = root() + "/" + name.substring(0, name.length() - 4) + "/";
				ZipInputStream zip = new ZipInputStream(context.getAssets().open(name));
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					if (entry.isDirectory()) {
						continue;
					}
					File file = new File(dir + entry.getName());
					// Creates folders for nested entries, since directory entries themselves are
					// skipped.
					file.getParentFile().mkdirs();
					copy(zip, new FileOutputStream(file));
				}
				zip.close();
			}
			// true only if every zip unpacked; the first IOException stops the run and leaves
			// files already written.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取assets文本
	 */
	public static String GetAssets(String name, Context context) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = context.getAssets().open(name);
			copy(in, out);
			in.close();
			// Returns an empty string on failure, so a missing asset reads the same as an empty
			// one.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String newFile(String folder, String ext) {
		File dir = new File(root() + folder);
		dir.mkdirs();
		// folder is joined to root without a separator, so it needs its own leading slash.
		// Example: "/img" with ".jpg" gives root/img/<uuid>.jpg. The random name keeps saves from
		// overwriting each other.
		return dir + "/" + UUID.randomUUID() + ext;
	}

	private static String saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(format, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even if compressing or writing failed.
		return path;
	}

	/**
	 * 复制图片到folder，返回新路径
	 */
	public static String saveFile(String srcPath, String folder) {
		String name = new File(srcPath).getName();
		// Keeps the source extension: "a.b.png" gives ".png", and a name with no dot gives "".
		String path = newFile(folder, name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		try {
			InputStream in = new FileInputStream(srcPath);
			copy(in, new FileOutputStream(path));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 保存下载的图片，GetZDYImg(name)可找到
	 */
	public static String saveFile(Bitmap bitmap, String name) {
		// GetZDYImg("") is the logo folder itself, created before writing into it.
		new File(GetZDYImg("")).mkdirs();
		// Names ending ".png" are saved as PNG; any other name becomes JPEG at quality 100.
		return saveBitmap(bitmap, GetZDYImg(name), name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
	}

	/**
	 * 保存绘制的贺卡JPEG
	 */
	public static String saveJPFile(Bitmap bitmap, String folder) {
		return saveBitmap(bitmap, newFile(folder, ".jpg"), Bitmap.CompressFormat.JPEG, 90);
	}

	/**
	 * SD卡已挂载且剩余空间足够
	 */
	public static boolean getSDFreeSize() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().getUsableSpace() > 10 * 1024 * 1024;
	}

	/**
	 * 清空（并创建）文件夹
	 */
	public static void delFile(String folder) {
		File dir = new File(root() + folder);
		dir.mkdirs();
		// Deletes direct children only; a subfolder that still holds files is not removed.
		for (File file : dir.listFiles()) {
			file.delete();
		}
	}

	/**
	 * 模板封面
	 */
	public static String GetTopImg(String templateFolder) {
		// A path with no extension under the unpacked template folder.
		return root() + "/" + templateFolder + "/assets/images/preview";
	}

	/**
	 * 自定义封面缓存
	 */
	public static String GetZDYImg(String fileName) {
		return root() + "/logo/" + fileName;
	}

	public static boolean isFile(String path) {
		return new File(path).isFile();
	}

	public static String saveAPKFile(byte[] data, String name) {
		String path = root() + "/" + name + ".apk";
		try {
			new File(root()).mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 录音文件夹
	 */
	public static String YPPATH() {
		String path = root() + Constants.LYPATH;
		new File(path).mkdirs();
		return path;
	}

	public static void DelYPPATH() {
		delFile(Constants.LYPATH);
	}

	public static void delAudioFile(String path) {
		// An empty path is skipped; a missing file makes delete return false quietly.
		if (path.length() > 0) {
			new File(path).delete();
		}
	}

	/**
	 * 本地音乐文件（music.zip解压所得）
	 */
	public static String GetMusic(String uniqueId) {
		// Expects the file the music.zip assets unpack to under root/music/.
		return root() + "/music/" + uniqueId + ".wav";
	}

	/**
	 * 保存裁剪图
	 */
	public static void CutSaveFile(Bitmap bitmap, String path) {
		saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * 裁剪图压缩为上传用JPEG
	 */
	public static void CutFile(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// Overwrites the file in place as JPEG at quality 80, whatever its earlier format.
		saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 80);
		bitmap.recycle();
	}
}
