/*
 * Saves one serializable object per file in private app storage, with the current mode's store
 * name from MyStore_Mode put before the filename, so each mode keeps its own copy and read finds
 * only what write saved under the same name and mode.
 */
package m6world;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileStore
{
	public static synchronized void write(Context ctx, String filename, Object obj)
	{
		try (FileOutputStream fos = ctx.openFileOutput(MyStore_Mode.getMyStoreName(ctx) + filename, 0);
			ObjectOutputStream oos = new ObjectOutputStream(fos))
		{
			oos.writeObject(obj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Object read(Context ctx, String filename)
	{
		Object result;
		try (FileInputStream fis = ctx.openFileInput(MyStore_Mode.getMyStoreName(ctx) + filename);
			ObjectInputStream ois = new ObjectInputStream(fis))
		{
			result = ois.readObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, including a file that was never written or a class that no longer
			// matches, is printed and reaches the caller only as null.
			result = null;
		}
		return result;
	}
}
