/**
 * The value, minimum, maximum and step of a number spinner.
 */
public class NumberSpinnerArgs {

	int value;
	int minimum;
	int maximum;
	int step;

	NumberSpinnerArgs(int value, int minimum, int maximum, int step) {
		this.value = value;
		this.minimum = minimum;
		this.maximum = maximum;
		this.step = step;
	}
}
