package lp.ui;

import java.io.File;

/**
 * The base of the processors: their settings, a stopwatch that reports each stage's time, and
 * the way they show messages.
 */
public abstract class AbstractProcessor {
	private final ConfigManager config;
	private final StopWatch sw;

	public AbstractProcessor(ConfigManager config) {
		this.config = config;
		this.sw = new StopWatch();
	}

	public ConfigManager getConfig() {
		return config;
	}

	public StopWatch getSW() {
		return sw;
	}

	/**
	 * Makes the file named by the setting executable when it exists, since a deployed web
	 * application may hold its tools without their run bit.
	 */
	protected void chmod(String key) {
		final String path = getConfig().getProperty(key);
		if (path != null) {
			final File file = new File(path);
			if (file.exists()) {
				file.setExecutable(true);
			}
		}
	}

	protected abstract void showMessage(String message);

	/**
	 * Shows a message when a stage starts, and another with the time taken when it stops, e.g.
	 * "Input parsed in 12 ms".
	 */
	public class StopWatch {
		private String startMessage;
		private String stopMessage;
		private long startTime;

		public void setMessages(String startMessage, String stopMessage) {
			this.startMessage = startMessage;
			this.stopMessage = stopMessage;
		}

		public void start() {
			showMessage(startMessage);
			startTime = System.currentTimeMillis();
		}

		public void stop() {
			showMessage(stopMessage + " " + (System.currentTimeMillis() - startTime) + " ms");
		}
	}
}
