package eu.dorrilin.cardioline.filter;

/**
 * Simple impulse filter implementation. Values with impulses
 * above the set limit will be replaced by the mean
 * of the previous and following samples.
 * Two values are buffered internally, and thus the returned
 * values will be delayed by one time step.
 */
public class ImpulseFilter {

	/**
	 * Impulse limit; must be non-negative.
	 */
	private double limit; 

	private double[] buffer;

	/**
	 * Number of values buffered so far by the
	 * {@link ImpulseFilter#process} function.
	 */
	private int n_buffered_values;

	private boolean isPositive;
	private boolean isNegative;

	public ImpulseFilter(double impulse_limit) {
		// Written as a negation so that NaN is rejected as well as negative values.
		if (!(impulse_limit >= 0.0d)) {
			throw new IllegalArgumentException("Impulse limit must be non-negative. Current limit is " + impulse_limit + ". \n");
		}
		limit = impulse_limit;

		buffer = new double[2];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0.0d;
		}
		n_buffered_values = 0;
		isPositive = false;
		isNegative = false;
	}
		
	public double process(double raw_input) {

		double filtered_output = 0.0d;

		// buffer[0] is the sample being judged. buffer[1] is the sample before it and raw_input
		// the one after, so output lags input by one call. The first two calls return 0.
		if (n_buffered_values == 2) {
			// Both differences must exceed the limit strictly and in the same direction. For
			// example, with limit 3 the samples 0, 5, 0 flag the 5, which is output as 0.
			isPositive = ((buffer[0] - buffer[1]) > limit) && ((buffer[0] - raw_input) > limit);
			isNegative = ((buffer[1] - buffer[0]) > limit) && ((raw_input - buffer[0]) > limit);
			if (isPositive || isNegative) {
				filtered_output = 0.5d * (buffer[1] + raw_input);
			} else {
				filtered_output = buffer[0];
			}
		} else {
			n_buffered_values += 1;
		}

		buffer[1] = buffer[0];
		buffer[0] = raw_input;

		return filtered_output;
	}
}
