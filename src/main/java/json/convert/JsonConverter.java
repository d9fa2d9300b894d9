package json.convert;

import com.google.gson.Gson;

/**
 * Reads JSON into the app's model classes.
 */
public class JsonConverter {

	private final Gson gson = new Gson();

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
