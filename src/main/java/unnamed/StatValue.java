package unnamed;

/**
 * A reading's statistic: the average of the values the device reported.
 */
public class StatValue extends AveragedProperty {

	public StatValue(Number value) {
		super(value);
	}

	public boolean hasData(Object units) {
		// This has no data until an average exists for these units.
		return getAverage(units) != null;
	}
}
