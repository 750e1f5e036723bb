/*
 * Progress callbacks for copying assets: one per decision about a file, and one after each
 * finished copy.
 */
package app.reader;

/**
 * Told about each asset file that AssetCopier skips or copies.
 */
public interface CopyListener {
	enum CopyAction { SKIP_FILE, COPY_FILE }

	void onFileAction(String name, CopyAction action);

	void onFileCopied();
}
