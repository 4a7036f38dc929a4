/*
 * Lazily created singleton that wraps a MediaScannerConnection to request scans of files. It also
 * removes deleted files from the audio, image and video MediaStore tables by matching their path.
 * Connection calls and deletes catch every exception and do nothing with it. Both connection
 * callbacks are empty, so scan results are not reported back.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile MediaScanner instance;
    private MediaScannerConnection connection;

    private ContentResolver resolver;

    private String selection;

    private Uri[] contentUris;

    private MediaScanner(Context context)
    {
        this.connection = new MediaScannerConnection(context, this);
        // If this setup throws, resolver, selection and contentUris stay null, and deleteFile
        // later ends in its catch block.
        try
        {
            this.resolver = context.getContentResolver();
            this.selection = MediaStore.MediaColumns.DATA + "=?";
            this.contentUris = new Uri[]{
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            };
        }
        catch (Exception e)
        {

        }
    }

    private boolean deleteMatching(ContentResolver resolver, Uri uri, String selection,
                                   String[] args)
    {
        // Counts as a match only when exactly one row is deleted; zero rows or several rows both
        // return false.
        if (resolver.delete(uri, selection, args) != 1)
        {
            return false;
        }
        return true;
    }

    public static MediaScanner getInstance(Context context)
    {
        if (MediaScanner.instance == null)
        {
            synchronized (MediaScanner.class)
            {
                if (MediaScanner.instance == null)
                {
                    // Only the first caller's context is used; contexts from later callers are
                    // ignored.
                    MediaScanner.instance = new MediaScanner(context);
                }
            }
        }
        return MediaScanner.instance;
    }

    public void connect()
    {
        try
        {
            if (!this.connection.isConnected())
            {
                this.connection.connect();
            }
        }
        catch (Exception e)
        {

        }
    }

    public void deleteFile(String path)
    {
        try
        {
            String[] selectionArgs = new String[]{path};
            // Tries audio, then images, then video, and stops at the first table where exactly one
            // row was removed.
            for (Uri contentUri : contentUris)
            {
                if (deleteMatching(resolver, contentUri, selection, selectionArgs))
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    public void disconnect()
    {
        try
        {
            if (this.connection.isConnected())
            {
                this.connection.disconnect();
            }
        }
        catch (Exception e)
        {

        }
    }

    public void scanFile(String pathToScan)
    {
        try
        {
            // Connects on demand before requesting the scan; the MIME type is passed as null.
            if (!this.connection.isConnected())
            {
                this.connection.connect();
            }
            this.connection.scanFile(pathToScan, null);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onMediaScannerConnected()
    {

    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {

    }

}
