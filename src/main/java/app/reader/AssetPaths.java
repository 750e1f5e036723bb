/*
 * Returns a fixed asset folder name, so the engine's files are always looked up in the same place.
 */
package app.reader;

/**
 * Names the asset folder that holds the OCR engine's files.
 */
public class AssetPaths {
	public String getAssetDir() {
		return "abbyyocr";
	}
}
