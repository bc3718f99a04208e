package kr.co.rensafen.library.audio;

public class RealFFT extends FFTBase {

	private double[] wavetable = null;
	private int size;

	public double length;

	public RealFFT(int size) {
		super();
		this.size = size;
		this.length = size;
		if (wavetable == null || wavetable.length != this.size * 2 + 15) {
			wavetable = new double[this.size * 2 + 15];
		}
		initWavetable(this.size, wavetable);
	}

	public void transform(double[] data) {
		// The length of <data> must match that before.
		// If you want another length of data, please re-construct the class.
		if (data.length != size) {
			throw new IllegalArgumentException(
					"The length of data can not match that of the wavetable");
		}

		forwardTransform(size, data, wavetable);
	}

}
