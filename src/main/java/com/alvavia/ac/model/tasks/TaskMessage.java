/*
 * Holds a message key with its arguments and renders text from the resource bundle only when
 * asked. Binary save keeps integers, longs and booleans as they are and turns the rest into text.
 */
package com.alvavia.ac.model.tasks;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import unnamed.BinarySerializable;
import unnamed.BinaryStream;

/**
 * A message key with its arguments; the texts ship in TaskMessages.properties.
 */
public class TaskMessage implements BinarySerializable {
	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("com.alvavia.ac.model.tasks.TaskMessages");

	private String key;
	private List<Object> args;

	private TaskMessage() {
	}

	public TaskMessage(String key, Object... args) {
		this.key = key;
		// Copied into a new list, so later changes to the caller's array do not affect the
		// message.
		this.args = new ArrayList<>(Arrays.asList(args));
	}

	public String getText() {
		try {
			return new MessageFormat(TEXTS.getString(key)).format(args.toArray());
		} catch (MissingResourceException x) {
			// A missing key falls back to the key followed by the argument list; for example, key
			// x with argument 3 gives x[3].
			return key + args;
		}
	}

	public String getMessage() {
		return getText();
	}

	public String getErrorCode() {
		return key;
	}

	@Override
	public String toString() {
		return getText();
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		s.writeString(key, 1);
		List<Object> plain = new ArrayList<>();
		for (Object a : args) {
			// Other arguments are stored as their String.valueOf text; for example, a Double 1.5
			// comes back as "1.5".
			plain.add(a instanceof Integer || a instanceof Long || a instanceof Boolean ? a : String.valueOf(a));
		}
		s.writeList(plain, 2);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadFromBinary(BinaryStream s) {
		key = s.readString(1);
		args = (List<Object>) s.readObject(2, new ArrayList<>());
	}
}
