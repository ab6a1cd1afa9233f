package lp.ui;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import lp.util.ExceptionAdapter;

/**
 * The settings the processors read (location.lparse, location.smodels, maxModels), loaded once
 * from {@value #FILE_NAME}, relative to the directory the program runs in.
 */
public class ConfigManager {
	public static final String FILE_NAME = "src/main/webapp/WEB-INF/config.properties";

	private static ConfigManager instance = null;

	private final Properties properties = new Properties();

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private ConfigManager() {
		try (Reader in = new FileReader(FILE_NAME)) {
			properties.load(in);
		} catch (IOException e) {
			throw new ExceptionAdapter(e);
		}
	}

	/**
	 * Returns the setting, or null when it is missing.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
