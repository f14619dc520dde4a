/*
 * Stand-in for the handheld's built-in receipt printer service (the Sunmi printer service an app
 * binds to on the device). There is no paper here: every raw ESC/POS byte sent to it is kept in
 * memory (getJobs) and appended to <filesDir>/printer/receipts.bin, so a test or
 * a reader can check exactly what the printer would have received.
 */
package printer;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReceiptPrinterService {

    private static final String TAG = "ReceiptPrinterService";
    private static final ReceiptPrinterService sInstance = new ReceiptPrinterService();

    private static final List<byte[]> sJobs = new ArrayList<>();

    private File mReceiptFile;
    private boolean mBound;

    private ReceiptPrinterService() {
    }

    /**
     * Connects to the printer. The receipt file lives in the context's files dir.
     */
    public static synchronized ReceiptPrinterService bind(Context context) {
        sInstance.mReceiptFile = getReceiptFile(context);
        sInstance.mBound = true;
        return sInstance;
    }

    public static synchronized void unbind() {
        sInstance.mBound = false;
    }

    /**
     * One print job: the bytes are kept in memory and appended to the receipt file.
     */
    public synchronized void sendRAWData(byte[] data) throws IOException {
        if (!mBound) {
            throw new IOException("printer service not bound");
        }
        byte[] copy = data.clone();
        sJobs.add(copy);
        File dir = mReceiptFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(mReceiptFile, true)) {
            out.write(copy);
        }
        Log.i(TAG, "printed " + copy.length + " bytes (job " + sJobs.size() + ") to " + mReceiptFile);
    }

    /**
     * Each job's bytes, oldest first.
     */
    public static synchronized List<byte[]> getJobs() {
        return new ArrayList<>(sJobs);
    }

    /**
     * Forgets the in-memory jobs; the receipt file is left as it is.
     */
    public static synchronized void clear() {
        sJobs.clear();
    }

    public static File getReceiptFile(Context context) {
        return new File(new File(context.getFilesDir(), "printer"), "receipts.bin");
    }
}
