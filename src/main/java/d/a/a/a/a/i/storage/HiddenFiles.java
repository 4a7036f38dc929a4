/*
 * Keeps one process-wide set of hidden paths, loaded from the WFBPrefs shared preferences, and
 * answers whether a path lies inside any of them. The instance is built lazily on the first
 * getInstance call and the set is filled only in the constructor, so this instance never sees
 * later preference changes.
 */
package d.a.a.a.a.i.storage;

import android.content.Context;
import android.content.SharedPreferences;

import d.a.a.a.a.i.format.StringCodec;

import java.util.HashSet;
import java.util.Set;

public class HiddenFiles {
    private static volatile HiddenFiles instance;
    private Set hiddenNames = new HashSet();
    private final String separator = "//WFB//";

    public static HiddenFiles getInstance(Context context) {
        // This check runs without a lock; createInstance checks again under the lock so only one
        // instance is built, and volatile publishes it fully built.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        synchronized (HiddenFiles.class) {
            if (instance == null) {
                instance = new HiddenFiles(context);
            }
        }
    }

    private HiddenFiles(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);

            String fileList = settings.getString("hidden", "");
            if (fileList != null && fileList.length() > 0) {
                // The stored value is passed through StringCodec.decode and then split on the
                // //WFB// separator. Any exception keeps whatever entries were added so far.
                byte[] fileListBytes = StringCodec.decode(fileList.getBytes("UTF-8"));

                String[] hfFilePaths = new String(fileListBytes, "UTF-8").split("//WFB//");
                if (hfFilePaths != null) {
                    for (String string : hfFilePaths) {
                        String filePath = string;
                        if (filePath.length() > 0) {
                            this.hiddenNames.add(filePath);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // A path is hidden when it or any of its parent folders is in the hidden list.
    public boolean isHidden(String path) {
        if (path.equals("/")) {
            return false;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        while (true) {
            if (this.hiddenNames.contains(path)) {
                return true;
            }
            // Walks up one folder at a time: "/a/b/c" checks "/a/b/c", then "/a/b", then "/a", and
            // stops at the empty string.
            path = path.substring(0, path.lastIndexOf("/"));
            if (path.length() <= 0) {
                return false;
            }
        }
    }
}
