/*
 * Loads nine raw text resources into a map keyed by short codes, once per process, and serves them
 * by key. getResource triggers the load on first use. loadResources reads each resource line by
 * line, rejoins the lines with "\n", and publishes the map through the volatile field only after
 * all nine entries are in. The keys are R, U, J, US, FC, L, M, JS and C.
 */
package app.resource;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import pt.zallavia.android.file.manager.R;

public class ResourceLoader
{

    /**
     * Null until the first successful load; only loadResources writes it.
     */
    private static volatile Map resources;

    public static String getResource(String key, Context context) throws IOException
    {
        // Unsynchronized fast path; only a null map enters the synchronized loader.
        if (resources == null)
            loadResources(context);
        // Unknown keys return null. An IOException during loading propagates and leaves the map
        // null, so the next call tries the whole load again.
        return (String) resources.get(key);
    }

    /**
     * Synchronized, and re-checks for null, so concurrent first callers load the resources only
     * once. The map is published only when full.
     */
    private static synchronized void loadResources(Context aContext) throws IOException
    {
        if (resources == null)
        {
            Map loaded = new HashMap();
            BufferedReader br = null;

            // openRawResource returns a byte stream, and InputStreamReader decodes it with the
            // platform default charset, which on Android is UTF-8.
            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.response)));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips "\n", "\r\n" and "\r" endings, so the result always uses "\n", with
            // one after the last line even if the file had none.
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            // For example, a file with the lines "a" and "b" yields "a\nb\n".
            String responseHtml = sb.toString();
            br.close();
            loaded.put("R", responseHtml);

            // The same read pattern repeats for each remaining resource, each stored under its own
            // key.
            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.uploadframe)));
            sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            String uframe = sb.toString();
            br.close();
            loaded.put("U", uframe);

            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.jquery)));
            sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            String jquery = sb.toString();
            br.close();
            loaded.put("J", jquery);

            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.uploadstatus)));
            sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            String ustat = sb.toString();
            br.close();
            loaded.put("US", ustat);

            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.filecheck)));
            sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            String filecheck = sb.toString();
            br.close();
            loaded.put("FC", filecheck);

            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.login)));
            sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            String login = sb.toString();
            br.close();
            loaded.put("L", login);

            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.message)));
            sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            String message = sb.toString();
            br.close();
            loaded.put("M", message);

            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.jscript)));
            sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            String jscript = sb.toString();
            br.close();
            loaded.put("JS", jscript);

            br = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(
                    R.raw.style2)));
            sb = new StringBuilder();
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append("\n");
            }
            String style = sb.toString();
            br.close();
            loaded.put("C", style);
            resources = loaded;
        }
    }

}
