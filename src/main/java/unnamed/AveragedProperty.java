package unnamed;

/**
 * A numeric reading that also keeps the average of the values it was given.
 */
public class AveragedProperty extends Property {
	private double sum;
	private int count;

	public AveragedProperty(Number value) {
		super(value);
		setValue(value);
	}

	@Override
	public synchronized void setValue(Object value) {
		super.setValue(value);
		sum += ((Number) value).doubleValue();
		count++;
	}

	public synchronized Object getAverage(Object units) {
		if (count == 0)
			return null;
		// With an Integer current value the average is rounded to an int, e.g. 1 and 2 give 2;
		// otherwise a double.
		return value instanceof Integer ? (Object) (int) Math.round(sum / count) : sum / count;
	}
}
