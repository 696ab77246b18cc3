package unnamed;

import com.google.gson.JsonParseException;

/** A JSON value that could not be read into the type asked for. */
public class DeserializationException extends JsonParseException {
	/**
	 * Unchecked like JsonParseException, so it passes through Gson adapters undeclared.
	 */
	public DeserializationException(String message) {
		super(message);
	}
}
