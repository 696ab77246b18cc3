/*
 * Holds an object's fields as a map from tag to value, then writes them as bytes or reads them
 * back. Each write method only puts a value, so writing a tag again keeps the last value in the
 * tag's first position. toByteArray emits the field count, then each tag followed by a type marker
 * and its payload; the byte-array constructor reverses this. Nested BinarySerializable values
 * carry their class name and their own bytes, and are rebuilt through a no-argument constructor.
 * Reading a tag that is missing or holds another type gives 0, false, null or the default passed
 * in.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tagged binary form of {@link BinarySerializable} objects: each field is kept under its tag, and a
 * tag that was never written reads as the default.
 */
public class BinaryStream {
	/**
	 * Marker bytes shared by writeValue and readValue; changing one makes stored data unreadable.
	 */
	private static final int NULL = 0, INT = 1, LONG = 2, BOOLEAN = 3, STRING = 4, OBJECT = 5, LIST = 6, BYTES = 7;

	/**
	 * Insertion order keeps the output the same for the same sequence of writes.
	 */
	private final Map<Integer, Object> fields = new LinkedHashMap<>();

	public BinaryStream() {
	}

	public BinaryStream(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// Layout: an int count, then per field an int tag, one marker byte and the payload.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				int tag = in.readInt();
				fields.put(tag, readValue(in));
			}
		} catch (IOException | ReflectiveOperationException x) {
			// Truncated data (an EOFException) and a class that cannot be created both surface as
			// IllegalArgumentException.
			throw new IllegalArgumentException("Corrupt binary stream", x);
		}
	}

	public static byte[] save(BinarySerializable object) {
		BinaryStream s = new BinaryStream();
		object.saveAsBinary(s);
		return s.toByteArray();
	}

	public static <T extends BinarySerializable> T load(byte[] data, T object) {
		object.loadFromBinary(new BinaryStream(data));
		return object;
	}

	/**
	 * Re-creates an object of the class named from its binary form.
	 */
	public static BinarySerializable create(String className, byte[] data) throws ReflectiveOperationException {
		// setAccessible lets a private no-argument constructor be used. A class without one fails
		// with NoSuchMethodException.
		Constructor<?> c = Class.forName(className).getDeclaredConstructor();
		c.setAccessible(true);
		return load(data, (BinarySerializable) c.newInstance());
	}

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(fields.size());
			for (Map.Entry<Integer, Object> e : fields.entrySet()) {
				out.writeInt(e.getKey());
				writeValue(out, e.getValue());
			}
			return bytes.toByteArray();
		} catch (IOException x) {
			throw new IllegalStateException(x);
		}
	}

	public void writeInt(int value, int tag) {
		fields.put(tag, value);
	}

	public void write(int value, int tag) {
		writeInt(value, tag);
	}

	public void writeLong(long value, int tag) {
		fields.put(tag, value);
	}

	public void writeBoolean(boolean value, int tag) {
		fields.put(tag, value);
	}

	public void writeString(String value, int tag) {
		fields.put(tag, value);
	}

	public void writeObject(Object value, int tag) {
		fields.put(tag, value);
	}

	public void writeList(List<?> value, int tag) {
		fields.put(tag, value);
	}

	public int readInt(int tag) {
		Object v = fields.get(tag);
		// A Long also reads as an int, losing its high bits: 5,000,000,000 reads as 705,032,704.
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public int read(int tag) {
		return readInt(tag);
	}

	public long readLong(int tag) {
		Object v = fields.get(tag);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	public boolean readBoolean(int tag) {
		// Only a stored true reads as true; a missing tag or any other value gives false.
		return Boolean.TRUE.equals(fields.get(tag));
	}

	public String readString(int tag) {
		Object v = fields.get(tag);
		return v instanceof String ? (String) v : null;
	}

	public Object readObject(int tag, Object defaultValue) {
		Object v = fields.get(tag);
		// A stored null and a missing tag both return the default.
		return v != null ? v : defaultValue;
	}

	private static void writeValue(DataOutputStream out, Object v) throws IOException {
		if (v == null) {
			out.writeByte(NULL);
		} else if (v instanceof Integer) {
			out.writeByte(INT);
			out.writeInt((Integer) v);
		} else if (v instanceof Long) {
			out.writeByte(LONG);
			out.writeLong((Long) v);
		} else if (v instanceof Boolean) {
			out.writeByte(BOOLEAN);
			out.writeBoolean((Boolean) v);
		} else if (v instanceof String) {
			out.writeByte(STRING);
			// Strings are written as a UTF-8 length and bytes, which avoids writeUTF's 65,535-byte
			// limit; only class names use writeUTF.
			writeBytes(out, ((String) v).getBytes(StandardCharsets.UTF_8));
		} else if (v instanceof BinarySerializable) {
			out.writeByte(OBJECT);
			out.writeUTF(v.getClass().getName());
			// The nested object is written as its own length-prefixed block, so the reader can
			// pass exactly those bytes to create.
			writeBytes(out, save((BinarySerializable) v));
		} else if (v instanceof byte[]) {
			out.writeByte(BYTES);
			writeBytes(out, (byte[]) v);
		} else if (v instanceof List) {
			out.writeByte(LIST);
			out.writeInt(((List<?>) v).size());
			// Each element carries its own marker, so lists can mix types and nest.
			for (Object o : (List<?>) v) {
				writeValue(out, o);
			}
		} else {
			// Any other type, such as a Double, is accepted by the write methods and only fails
			// here, when toByteArray runs.
			throw new IllegalArgumentException("Not serializable: " + v.getClass().getName());
		}
	}

	private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		// The length prefix sizes the array, and readFully throws an EOFException when fewer bytes
		// remain.
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}

	private static Object readValue(DataInputStream in) throws IOException, ReflectiveOperationException {
		switch (in.readByte()) {
		case INT:
			return in.readInt();
		case LONG:
			return in.readLong();
		case BOOLEAN:
			return in.readBoolean();
		case STRING:
			return new String(readBytes(in), StandardCharsets.UTF_8);
		case OBJECT:
			return create(in.readUTF(), readBytes(in));
		case LIST:
			int n = in.readInt();
			List<Object> list = new ArrayList<>(n);
			for (int i = 0; i < n; i++) {
				list.add(readValue(in));
			}
			return list;
		case BYTES:
			return readBytes(in);
		// The NULL marker ends up here and reads back as null.
		default:
			return null;
		}
	}
}
