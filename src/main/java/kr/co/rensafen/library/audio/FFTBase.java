package kr.co.rensafen.library.audio;

/**
 * Forward transform of real data, in place, in the FFTPACK layout: data[0] is the sum, then
 * (real, imaginary) pairs for frequencies 1, 2, ..., and for an even length the real part of
 * frequency n/2 last. The wavetable (length 2n+15) holds the cosines and sines of the n roots.
 */
public class FFTBase {

	protected void initWavetable(int n, double[] wavetable) {
		for (int k = 0; k < n; k++) {
			double angle = -2.0 * Math.PI * k / n;
			wavetable[2 * k] = Math.cos(angle);
			wavetable[2 * k + 1] = Math.sin(angle);
		}
	}

	protected void forwardTransform(int n, double[] data, double[] wavetable) {
		if (n < 2) return;
		double[] re = new double[n];
		double[] im = new double[n];
		System.arraycopy(data, 0, re, 0, n);
		if ((n & (n - 1)) == 0) {
			fft(n, re, im, wavetable);
		} else {
			dft(n, re, im, wavetable);
		}
		data[0] = re[0];
		int j = 1;
		for (int k = 1; k <= (n - 1) / 2; k++) {
			data[j++] = re[k];
			data[j++] = im[k];
		}
		if (n % 2 == 0) {
			data[n - 1] = re[n / 2];
		}
	}

	private static void dft(int n, double[] re, double[] im, double[] w) {
		double[] outRe = new double[n];
		double[] outIm = new double[n];
		for (int k = 0; k < n; k++) {
			double sr = 0, si = 0;
			for (int t = 0; t < n; t++) {
				int idx = (int) (((long) k * t) % n);
				sr += re[t] * w[2 * idx] - im[t] * w[2 * idx + 1];
				si += re[t] * w[2 * idx + 1] + im[t] * w[2 * idx];
			}
			outRe[k] = sr;
			outIm[k] = si;
		}
		System.arraycopy(outRe, 0, re, 0, n);
		System.arraycopy(outIm, 0, im, 0, n);
	}

	/** Iterative radix-2 transform; n is a power of two. */
	private static void fft(int n, double[] re, double[] im, double[] w) {
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			int step = n / len;
			for (int i = 0; i < n; i += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = w[2 * k * step];
					double wi = w[2 * k * step + 1];
					int a = i + k;
					int b = a + len / 2;
					double xr = re[b] * wr - im[b] * wi;
					double xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr;
					im[b] = im[a] - xi;
					re[a] += xr;
					im[a] += xi;
				}
			}
		}
	}
}
