package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alvavia.ac.statstracker.TaggedField;

/**
 * The fields devices can be asked to monitor: one shared TaggedField per name and tag.
 */
public class FieldSet {
	private final Map<String, TaggedField> fields = new ConcurrentHashMap<>();

	public TaggedField getField(String name, String tag) {
		// computeIfAbsent is atomic on ConcurrentHashMap, so callers racing on one key get the
		// same instance.
		return fields.computeIfAbsent(TaggedField.buildKey(name, tag, tag != null), k -> new TaggedField(name, tag));
	}
}
