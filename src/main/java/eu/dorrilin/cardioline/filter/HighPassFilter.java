/*
 * Applies a third-order recursive filter to one sample per call and keeps the last three inputs
 * and outputs between calls, so one instance serves one signal stream and its samples must arrive
 * in order. The first three calls only fill the buffers and return 0.0.
 */
package eu.dorrilin.cardioline.filter;

public class HighPassFilter {

  private double[] denominator = {
    1, -2.987433650056, 2.974946132665, -0.987512236111
  };

  private double[] numerator = {
    0.993736502354, -2.981209507062, 2.981209507062, -0.993736502354
  };

  private int N = 3; 

  private int n_coeffs = N + 1;
  private int n_buffered_values;

  private double[] x_buffer = new double[N];
  private double[] y_buffer = new double[N];

  public HighPassFilter() {
    for (int i = 0; i < N; i++) {
      x_buffer[i] = 0.0d;
      y_buffer[i] = 0.0d;
    }
    n_buffered_values = 0;
  }

  public double process(double raw_input) {

    double filtered_output = 0.0d;

    // Each output is the numerator-weighted current and past inputs, minus the
    // denominator-weighted past outputs, divided by denominator[0].
    if (n_buffered_values == N) {
      // Filter transfer function
      filtered_output = numerator[0] * raw_input;
      for (int i = 1; i < n_coeffs; i++) {
        filtered_output += numerator[i] * x_buffer[i - 1];
      }
      for (int i = 1; i < n_coeffs; i++) {
		    filtered_output -= denominator[i] * y_buffer[i - 1];
	    }
      filtered_output /= denominator[0];
    } else {
      n_buffered_values += 1;
    }

    // Update buffers
    for (int i = 0; i < N - 1; i++) {
      x_buffer[N - 1 - i] = x_buffer[N - 2 - i];
      y_buffer[N - 1 - i] = y_buffer[N - 2 - i];
    }

    x_buffer[0] = raw_input;
    y_buffer[0] = filtered_output;

    return filtered_output;
  }

}
