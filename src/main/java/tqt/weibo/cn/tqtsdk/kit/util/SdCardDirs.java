/*
 * Resolves folders under an app directory on external storage and creates them on demand.
 * getAppDir returns null when external storage is not mounted. Otherwise it makes the requested
 * subfolder and puts a .nomedia file in the app directory, which tells media scanners to skip its
 * contents.
 */
package tqt.weibo.cn.tqtsdk.kit.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SdCardDirs {

	public static final File getCrashDir() {
		return getAppDir("crash");
	}


	public static final File getAppDir(String folderInAppDir) {
		File dir = null;
		if (!StorageUtils.isExternalStorageMounted()) {
			return dir;
		}
		dir = Environment.getExternalStorageDirectory();
		File appDir = new File(dir, "TianQiTong");
		dir = new File(appDir, folderInAppDir);
		dir.mkdirs();

		File noMedia = new File(appDir, ".nomedia");
		if (!noMedia.exists()) {
			try {
				noMedia.createNewFile();
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(noMedia));
				out.write(0);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dir;
	}
}
