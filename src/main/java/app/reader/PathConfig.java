/*
 * Holds the package name and the OCR files, native library and external storage paths. Each getter
 * falls back to a fixed default while its field is an empty string. The no-argument constructor
 * leaves every field empty, so all four getters return defaults until a setter or initFromContext
 * fills them.
 */
package app.reader;

import android.content.Context;
import android.os.Environment;

public class PathConfig {
	
	private String packageName = "";
	private String filesPath = "";
	private String libPath = "";
	private String externalPath = "";

	
	public PathConfig() {}
	
	public PathConfig(Context context) {
		initFromContext(context);
	}
	
	public void initFromContext(Context context) {
		packageName = context.getPackageName();
		filesPath = context.getExternalFilesDir(".abbyyocr").getPath();
		// Points at lib inside the parent of the app's files directory.
		libPath = context.getFilesDir().getParentFile().getPath() + "/lib";
		externalPath = Environment.getExternalStoragePublicDirectory("nuance/.abbyyocrcsdk19").getPath();
	}

	public void setFilesPath(String filesPath) {
		this.filesPath = filesPath;
	}

	public void setExternalPath(String externalFolderPath) {
		this.externalPath = externalFolderPath;
	}

	public void setLibPath(String libPath) {
		this.libPath = libPath;
	}

	public String getPackageName() {
		if ("".equals(packageName))
			return "nuance";
		return packageName;
	}

	public String getFilesPath() {
		if ("".equals(filesPath))
			return "/mnt/sdcard/Android/data/" + getPackageName() + "/files/.abbyyocr";	
		return filesPath;
	}
	
	public String getExternalPath() {
		if ("".equals(externalPath))
			return "/mnt/sdcard/nuance/.abbyyocrcsdk19";		
		return externalPath;
	}

	public String getLibPath() {
		// Without a context this gives /data/data/nuance/lib, because getPackageName also falls
		// back.
		if ("".equals(libPath))
			return "/data/data/" + getPackageName() + "/lib";
		return libPath;
	}
}
