/*
 * Downloads one image URL into a local file as a Callable. call checks the network policy first,
 * then writeImageToFile takes a stream from the application's image cache downloader, copies it to
 * the target file and closes both streams however the copy ends.
 */
package com.ralberel.mobile.offline;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.image.UserAgentImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageDownloadTask implements Callable<Void> {
  private static final Logger LOG = LoggerFactory.getLogger(ImageDownloadTask.class);
  private final String url;
  private final File targetFile;
  private final NetworkPolicy policy;

  public ImageDownloadTask(String url, File file, NetworkPolicy policy) {
    this.url = url;
    this.targetFile = file;
    this.policy = policy;
  }

  @Override
  public Void call() throws IOException {
    // The policy is checked when the task runs, not when it is built, so a task queued earlier
    // still refuses to start if downloads are no longer allowed.
    if (!policy.isDownloadAllowed()) {
      throw new NoWifiException();
    }

    writeImageToFile(url, targetFile);
    return null;
  }

  private static void writeImageToFile(String url, File targetFile) throws IOException {
    InputStream in = null;
    FileOutputStream fos = null;

    try {
      final UserAgentImageDownloader imageCache = CatalogApplication.getImageCache();
      in = imageCache.getStream(url, null);
      fos = new FileOutputStream(targetFile);

      // 1024 * 32 = 32768 bytes per read; a read that returns -1 ends the copy.
      final byte[] buffer = new byte[1024 * 32];
      int len;

      while ((len = in.read(buffer)) != -1) {
        fos.write(buffer, 0, len);
      }
    } catch (FileNotFoundException e) {
      // A FileNotFoundException from either the stream or opening the target file is logged and
      // swallowed, so call still returns null; other IOExceptions propagate.
      LOG.error("Image not found on server: {}", url);
    } finally {
      // Each close has its own try, so a failure closing the input still lets the output be
      // closed.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          LogUtils.logError(LOG, e);
        }
      }

      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          LogUtils.logError(LOG, e);
        }
      }
    }
  }
}
