/*
 * Passes each sample through an impulse filter with limit 3.0, then an order-11 recursive filter,
 * then a third-order one. Each stage keeps state, so one instance handles one stream.
 */
package eu.dorrilin.cardioline.filter;

public class SignalProcessor {

  private ImpulseFilter impulseFilter;
  private LowPassFilter lowpassFilter;
  private HighPassFilter highpassFilter;
  
  public SignalProcessor() {
    impulseFilter = new ImpulseFilter(3.0d);
    lowpassFilter = new LowPassFilter(11);
    highpassFilter = new HighPassFilter();
  }

  public double runDefaultFilters(double x) {
    double x_filt = impulseFilter.process(x);
    x_filt = lowpassFilter.process(x_filt);
    x_filt = highpassFilter.process(x_filt);

    return x_filt;
  }

}
