/*
 * Loads the full text of a raw resource named by a SqlResource through the application's
 * Resources, line by line. It returns null when reading fails.
 */
package com.ralberel.mobile.db;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlResourceReader {
  private static final Logger logger = LoggerFactory.getLogger(SqlResourceReader.class);

  public static String readRawResource(SqlResource resource) {
    return readRawResource(resource.getResourceId());
  }

  private static String readRawResource(int resourceId) {
    String result = null;

    try (InputStream inputStream = CatalogApplication.instance.getResources().openRawResource(resourceId)) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      // available() only sizes the initial buffer; the builder grows if that guess is too small.
      StringBuilder builder = new StringBuilder(inputStream.available());
      String str;
      while ((str = reader.readLine()) != null) {
        // readLine strips line terminators, so each line, the last included, gets a "\n" added
        // back.
        builder.append(str).append("\n");
      }

      result = builder.toString();
    }
    catch (IOException e) {
      LogUtils.logError(logger, e);
    }

    // Null after an IOException, so callers must handle a missing query text.
    return result;
  }
}
