package d.a.a.a.a.i.storage;

import android.os.Environment;
import android.os.StatFs;

import app.model.FileDetails;
import d.a.a.a.a.i.format.FloatFormatter;

public class StorageStats {
    public static FileDetails getStorageInfo() {
        float intExternalTotalMBytes = 0.0f;
        float externalUsedMBytes = 0.0f;
        float internalTotalMBytes = 0.0f;
        float internalUsedMBytes = 0.0f;
        int intExternalUsedPerc = 0;
        int intInternalUsedPerc = 0;
        try {
            if (Environment.getExternalStorageState().equals("mounted")) {
                StatFs fileStats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long blockCount = fileStats.getBlockCount();
                long blockSize = fileStats.getBlockSize();
                long usedBlocks = blockCount - fileStats.getAvailableBlocks();
                intExternalTotalMBytes = blockCount * blockSize / 1024.0f / 1024.0f;
                externalUsedMBytes = usedBlocks * blockSize / 1024.0f / 1024.0f;
                intExternalUsedPerc = (int) ((100.0f * externalUsedMBytes) / intExternalTotalMBytes);
            }
        } catch (Exception e) {
        }
        try {
            StatFs fileStats2 = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockCount2 = fileStats2.getBlockCount();
            long blockSize2 = fileStats2.getBlockSize();
            long usedBlocks2 = blockCount2 - fileStats2.getAvailableBlocks();
            float intInternalTotalMBytes = blockCount2 * blockSize2 / 1024.0f / 1024.0f;
            float intInternalUsedMByte = usedBlocks2 * blockSize2 / 1024.0f / 1024.0f;
            intInternalUsedPerc = (int) ((100.0f * intInternalUsedMByte) / intInternalTotalMBytes);
            internalTotalMBytes = intInternalTotalMBytes;
            internalUsedMBytes = intInternalUsedMByte;
        } catch (Exception e2) {
        }
        return new FileDetails(FloatFormatter.format(intExternalTotalMBytes), FloatFormatter.format(externalUsedMBytes), FloatFormatter.format(internalTotalMBytes), FloatFormatter.format(internalUsedMBytes), intExternalUsedPerc, intInternalUsedPerc);
    }
}
