/*
 * Saves one Java-serialized object per file in the app's private files directory and reads it
 * back. Both methods turn failures into a plain result, false from saveObject and null from
 * loadObject, so a null load can mean a missing file, a stored null, or an error.
 */
package com.ralberel.mobile.common.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectFileStore
{
	private static final Logger log = LoggerFactory.getLogger(ObjectFileStore.class);

	public static boolean saveObject(Context context, Object object, String fileName)
	{
		boolean result = false;
		try
		{
			// Serializing in memory first means a non-serializable object fails before
			// openFileOutput runs, so an existing file with that name is not truncated.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(object);
			out.close();
			byte[] bytes = bos.toByteArray();
			// MODE_PRIVATE overwrites any existing file of that name.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try
			{
				fos.write(bytes);
			}
			finally
			{
				fos.close();
			}
			result = true;
		}
		catch (IOException e)
		{
			// Any IOException, from serialization or from writing, returns false without logging.
			result = false;
		}
		return result;
	}

	/**
	 * load an object from filesystem
	 */
	public static Object loadObject(Context context, String fileName)
	{
		Object result = null;
		try
		{
			File file = new File(context.getFilesDir(), fileName);
			// A missing file returns null without any error being logged.
			if (file.exists())
			{
				FileInputStream fis = context.openFileInput(fileName);
				ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int len;
				try
				{
					while ((len = fis.read(buffer)) != -1)
					{
						byteBuffer.write(buffer, 0, len);
					}
				}
				finally
				{
					fis.close();
				}
				byte[] bytes = byteBuffer.toByteArray();
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
				result = in.readObject();
				in.close();
			}
		}
		catch (ClassNotFoundException e)
		{
			log.error("class not found error", e);
			result = null;
		}
		catch (IOException e)
		{
			log.error("io error", e);
			result = null;
		}
		catch (Exception e)
		{
			// Any other exception, such as a runtime failure inside readObject, also returns null
			// but is not logged.
			result = null;
		}
		return result;
	}

}
