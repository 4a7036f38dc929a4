/*
 * Orders File objects by plain name with String.compareTo, so the order is case-sensitive; any
 * element that is not a File throws ClassCastException.
 */
package pt.zallavia.android.file.manager.views.v2;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    public int compareByName(File file, File file2) {
        return file.getName().compareTo(file2.getName());
    }

	public int compare(Object object, Object object2) {
        return compareByName((File) object, (File) object2);
    }
}
