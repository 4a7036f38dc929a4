/*
 * Measures total and used space of external storage and of the data partition with StatFs. It
 * packs the results into a FileDetails as two-decimal megabyte strings plus whole used
 * percentages. Each volume is read in its own try block, so a failure on one leaves its figures at
 * zero without affecting the other.
 */
package d.a.a.a.a.i.storage;

import android.os.Environment;
import android.os.StatFs;

import app.model.FileDetails;
import d.a.a.a.a.i.format.FloatFormatter;

public class StorageStats {
    public static FileDetails getStorageInfo() {
        float externalTotalMBytes = 0.0f;
        float externalUsedMBytes = 0.0f;
        float internalTotalMBytes = 0.0f;
        float internalUsedMBytes = 0.0f;
        int externalUsedPercent = 0;
        int internalUsedPercent = 0;
        try {
            // External figures are read only while the storage is mounted; otherwise they stay
            // zero.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StatFs fileStats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long blockCount = fileStats.getBlockCount();
                long blockSize = fileStats.getBlockSize();
                long usedBlocks = blockCount - fileStats.getAvailableBlocks();
                // The block product is taken as a long, then divided as a float into megabytes:
                // 1,000,000 blocks of 4096 bytes give 3906.25.
                externalTotalMBytes = blockCount * blockSize / 1024.0f / 1024.0f;
                externalUsedMBytes = usedBlocks * blockSize / 1024.0f / 1024.0f;
                // The percentage is truncated toward zero; with a zero total, 0/0 is NaN and the
                // int cast gives 0.
                externalUsedPercent = (int) ((100.0f * externalUsedMBytes) / externalTotalMBytes);
            }
        } catch (Exception e) {
        }
        try {
            StatFs internalStats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long internalBlockCount = internalStats.getBlockCount();
            long internalBlockSize = internalStats.getBlockSize();
            long internalUsedBlocks = internalBlockCount - internalStats.getAvailableBlocks();
            internalTotalMBytes = internalBlockCount * internalBlockSize / 1024.0f / 1024.0f;
            internalUsedMBytes = internalUsedBlocks * internalBlockSize / 1024.0f / 1024.0f;
            internalUsedPercent = (int) ((100.0f * internalUsedMBytes) / internalTotalMBytes);
        } catch (Exception e) {
        }
        // Arguments go external total, external used, internal total, internal used, then the
        // external and internal percentages.
        return new FileDetails(FloatFormatter.format(externalTotalMBytes), FloatFormatter.format(externalUsedMBytes), FloatFormatter.format(internalTotalMBytes), FloatFormatter.format(internalUsedMBytes), externalUsedPercent, internalUsedPercent);
    }
}
