/*
 * Samples native heap figures on a timer and appends each sample to a CSV file.
 * startDaemonCollector creates the shared Timer once and cancels any running collector. It then
 * deletes the old file and schedules a new HeapInfoCollector, whose run calls logHeap.
 * stopDaemonCollector cancels that task but keeps the Timer for the next start.
 */
package hu.garvetro.cflow.debug;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

@Debug
public class CFHeapDebug {
	private static class HeapInfoCollector extends TimerTask {
		public HeapInfoCollector() {
		}

		@Override
		public void run() {
			try {
				logHeap();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	private static HeapInfoCollector heapInfoCollector;
	private static Timer mTimer = null;

	@Debug
	public static void logHeap() throws IOException {
		// Sizes go from bytes to MiB and are formatted with exactly four fraction digits in the
		// default locale, so 3145728 allocated bytes becomes 3.0000.
		double allocated = android.os.Debug.getNativeHeapAllocatedSize() / (1024.0 * 1024.0);
		double available = android.os.Debug.getNativeHeapSize() / 1048576.0;
		double free = android.os.Debug.getNativeHeapFreeSize() / 1048576.0;

		NumberFormat df = NumberFormat.getNumberInstance();
		df.setMaximumFractionDigits(4);
		df.setMinimumFractionDigits(4);

		long tsLong = System.currentTimeMillis();
		File f = new File("sdcard/meminfo.csv");
		if (!f.exists()) {
			f.createNewFile();
		}

		FileWriter writer = new FileWriter(f, true);
		try {
			// The format is: timestamp;allocated;available;free\n
			String data = String.format("%s;%s;%s;%s\n", Long.toString(tsLong), df.format(allocated), df.format(available), df.format(free));
			writer.append(data);
		} finally {
			writer.close();
		}
	}

	@Debug
	public static void startDaemonCollector(long interval) {
		initTimer();
		stopDaemonCollector();
		deleteMemHistoryFile();
		heapInfoCollector = new HeapInfoCollector();
		// The first sample comes after one second, then one follows every interval milliseconds.
		mTimer.scheduleAtFixedRate(heapInfoCollector, 1000, interval);
	}

	private static void deleteMemHistoryFile() {
		File f = new File("sdcard/meminfo.csv");
		if (f.exists()) {
			if (!f.delete()) {
				throw new RuntimeException("cannot delete mem history.");
			}
		}
	}

	public static void stopDaemonCollector() {
		if (heapInfoCollector != null) {
			heapInfoCollector.cancel();
		}
	}

	private static void initTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
	}
}
