/*
 * Copies the files listed in one asset directory into a directory on storage, skipping any whose
 * destination path already exists. copyAssets makes the target directory and then walks the asset
 * listing. It reports each name to the listener as skipped or copied, signals after each copy, and
 * leaves the byte transfer to copyStream. countMissing applies the same existence test without
 * copying, so on unchanged storage it counts the names copyAssets would copy rather than skip.
 * Both paths come from the injected providers and are read on each call.
 */
package app.reader;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
    private CopyListener copyListener;
    private PathConfig pathProvider;
    private AssetPaths assetPaths;
    private Context context;

    public AssetCopier(Context context, CopyListener callback,
                       PathConfig pathProvider,
                       AssetPaths assetResolver) {
        this.context = context;
        this.copyListener = callback;
        this.pathProvider = pathProvider;
        this.assetPaths = assetResolver;
    }

    /**
     * Copies in 1024-byte chunks until read returns no more bytes. An IOException ends the copy
     * and deletes what was written, so the file counts as missing and is copied again. The output
     * is always closed.
     */
    private void copyStream(InputStream stream, String destPath) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(destPath);
            final byte[] buffer = new byte[1024]; int bytesRead = 0;
            while((bytesRead = stream.read(buffer)) > 0) { output.write(buffer, 0, bytesRead); }
        }
        catch(IOException e) {
            new File(destPath).delete();
        }
        finally {
            if (output != null) { try { output.close(); } catch (IOException e) {} }
        }
    }

    /**
     * A null path skips the pass. An IOException from listing or opening ends the loop silently,
     * so later names are not visited and files already copied stay.
     */
    private void copyDirectory(String targetPath, String sourceDir) {
        if(targetPath == null || sourceDir == null) {
            return;
        }
        try {
            AssetManager assetManager = context.getAssets();
            String[] currentFiles = assetManager.list(sourceDir);
            for(String file : currentFiles) {
                // Names are joined by base name, so asset x under sourceDir lands at targetPath/x.
                String fullDestPath = targetPath + "/" + file;
                File destFile = new File(fullDestPath);
                // Existence alone decides: a file already present is reported as skipped and left
                // unchanged.
                if(destFile.exists()) {
                    copyListener.onFileAction(file, CopyListener.CopyAction.SKIP_FILE);
                }
                else {
                    copyListener.onFileAction(file, CopyListener.CopyAction.COPY_FILE);
                    InputStream fileStream = assetManager.open(sourceDir+ "/" + file);
                    copyStream(fileStream, fullDestPath);
                    fileStream.close();
                    copyListener.onFileCopied();
                }
            }
        }
        catch(IOException e) { }
    }

    public void copyAssets() {
        // FileOutputStream does not create parent directories, so the target directory is made
        // first.
        makeDirectory(pathProvider.getFilesPath());
        copyDirectory(pathProvider.getFilesPath(), assetPaths.getAssetDir());
    }

    /**
     * A failed listing returns 0, the same as nothing missing.
     */
    private int countMissingFiles(String targetPath, String sourceDir) {
        int missingCount = 0;
        try {
            AssetManager assetManager = context.getAssets();
            String[] currentFiles = assetManager.list(sourceDir);
            for(String file : currentFiles) {
                String fullDestPath = targetPath + "/" + file;
                File destFile = new File(fullDestPath);
                if (!destFile.exists()) { missingCount++; }
            }
        }
        catch(IOException e) { }
        return missingCount;
    }

    public int countMissing() {
        return countMissingFiles(pathProvider.getFilesPath(), assetPaths.getAssetDir());
    }
    
    private void makeDirectory(String destPath) {
        new File(destPath).mkdirs();
    }
}
