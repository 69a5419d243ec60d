/*
 * Runs the same recursive difference equation as HighPassFilter, with the coefficient set chosen
 * by the order given to the constructor. Past inputs and outputs sit in buffers of length order,
 * with index 0 holding the most recent one. An order other than 3, 7 or 11 fails at construction.
 */
package eu.dorrilin.cardioline.filter;

public class LowPassFilter {
  
  private double[] denominator;
  private double[] numerator;

  private int N; 

  private int n_coeffs;
  private int n_buffered_values;

  private double[] x_buffer;
  private double[] y_buffer;
  
  public LowPassFilter(int order) {

    // Each set holds order + 1 coefficients, which matches n_coeffs below: order 7 gives eight
    // numerator and eight denominator terms.
    if (order == 3) {
      denominator = new double[]{
        1, -2.00379747737, 1.447054019489, -0.361795928228
      };
    
      numerator = new double[]{
        0.010182576736, 0.030547730209, 0.030547730209, 0.010182576736
      };
    } else if (order == 7) {
      denominator = new double[]{
        1, -4.744250590628, 9.910217728722, -11.753892913717,
        8.519554145879, -3.76459397933, 0.937219964966, -0.101258137853
      };
      
      numerator = new double[]{
        2.3407953e-05, 0.000163855674, 0.000491567022, 0.00081927837,
        0.00081927837, 0.000491567022, 0.000163855674, 2.3407953e-05
      };
    } else if (order == 11) {
      denominator = new double[]{
        1, -7.469962231591, 25.779880224363, -54.154424911377,
        76.822700291105, -77.18179655457, 55.982286802121, -29.290752392451,
        10.82595384233, -2.690264182355, 0.404314439984, -0.027826110739
        };

      numerator = new double[]{
        5.3329e-08, 5.86614e-07, 2.933069e-06, 8.799207e-06,
        1.7598413e-05, 2.4637779e-05, 2.4637779e-05, 1.7598413e-05,
        8.799207e-06, 2.933069e-06, 5.86614e-07, 5.3329e-08
      };
    } else {
      throw new IllegalArgumentException("Lowpass filter order must be 3, 7, or 11. Current order is " + order + ". \n");
    }

    N = order;
    n_coeffs = N + 1;

    x_buffer = new double[N];
    y_buffer = new double[N];

    for (int i = 0; i < N; i++) {
      x_buffer[i] = 0.0d;
      y_buffer[i] = 0.0d;
    }
    n_buffered_values = 0;
  }
  
  public double process(double raw_input) {

    double filtered_output = 0.0d;

    // During warm-up the first N calls return 0.0 but still store their inputs. With order 11 the
    // first eleven outputs are zero, and later outputs feed those zeros back in.
    if (n_buffered_values == N) {
      // Filter transfer function
      filtered_output = numerator[0] * raw_input;
      for (int i = 1; i < n_coeffs; i++) {
        filtered_output += numerator[i] * x_buffer[i - 1];
      }
      for (int i = 1; i < n_coeffs; i++) {
		    filtered_output -= denominator[i] * y_buffer[i - 1];
	    }
      // denominator[0] is 1 in every set, so this division leaves the sum unchanged.
      filtered_output /= denominator[0];
    } else {
      n_buffered_values += 1;
    }

    // Update buffers
    for (int i = 0; i < N - 1; i++) {
      // The copy runs from the oldest slot down, so each value is copied before it is overwritten.
      // For N = 3, slot 1 moves to 2, then slot 0 moves to 1, which frees slot 0.
      x_buffer[N - 1 - i] = x_buffer[N - 2 - i];
      y_buffer[N - 1 - i] = y_buffer[N - 2 - i];
    }

    x_buffer[0] = raw_input;
    y_buffer[0] = filtered_output;

    return filtered_output;
  }

}
