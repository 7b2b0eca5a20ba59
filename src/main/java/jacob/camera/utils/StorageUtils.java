package jacob.camera.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils
{
    /**
     * This is evaluated once, when the class loads.
     */
    public static String basePath = Environment.getExternalStorageDirectory()+"/Android/data/demo.camera.blurcamera/";

    public static String getResourcesPath(Context ctx)
    {
        return basePath+"/Resources/";
    }

    public static void copyStream(FileInputStream inputStream, FileOutputStream outStream) throws IOException
    {
        // Both streams are closed when the copy ends, also when it fails, so callers must not
        // reuse them; a read or write error reaches the caller.
        try (inputStream; outStream)
        {
            byte buffer[] = new byte[1024];
            int size = 0;

            // Only the bytes actually read are written, up to 1024 per pass, and the loop ends
            // when read returns -1 at end of stream.
            while ((size = inputStream.read(buffer)) > 0)
            {
                outStream.write(buffer, 0, size);
            }
        }
    }

    // Writes the bitmap to the file in the given format, making its folder first
    public static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException
    {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(format, quality, out);
        }
    }

    // Registers the image file at the given path with the media store
    public static void insertImage(String path, Context ctx)
    {
        ContentValues values = new ContentValues();
        // DATE_TAKEN takes milliseconds since the epoch, matching currentTimeMillis.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
        values.put(MediaStore.MediaColumns.DATA, path);
        ctx.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    public static String getBasePath(Context con)
    {
        return basePath;
    }
}
