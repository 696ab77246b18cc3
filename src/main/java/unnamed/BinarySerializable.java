package unnamed;

/**
 * An object that writes its fields to a {@link BinaryStream} under numbered tags and reads them back.
 */
public interface BinarySerializable {
	/**
	 * Fields are found by tag, so write order does not matter and readers skip tags they do not
	 * ask for.
	 */
	void saveAsBinary(BinaryStream stream);

	void loadFromBinary(BinaryStream stream);
}
