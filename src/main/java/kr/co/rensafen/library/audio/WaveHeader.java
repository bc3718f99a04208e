/*
 * Writes a 44-byte RIFF/WAVE header for uncompressed audio from the fields given to the
 * constructor. AudioRecorder builds one with format 1, one channel, 8000 Hz, 16 bits and the byte
 * count it read.
 */
package kr.co.rensafen.library.audio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Well-known wave format header.
 * <p>
 * The actual "header" is 44 bytes, but only part of it is interesting to us.
 */
public class WaveHeader {

	private short format;
	private short channels;
	private int sampleRate;
	private short bitsPerSample;
	private int numBytes;

	public WaveHeader() {	}

	public WaveHeader(short format,	short channels, int sampleRate, short bitsPerSample, int numBytes) {

		this.format = format;
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitsPerSample = bitsPerSample;
		this.numBytes = numBytes;

	}

	public int writeHeader(OutputStream stream) throws IOException {

		// RIFF header
		writeString(stream, "RIFF"); // ChunkID
		// Counts everything after this field: 36 header bytes plus the data, so 16000 data bytes
		// give 16036.
		writeInt(stream, 36 + numBytes); // ChunkSize
		writeString(stream, "WAVE"); // Format

		// fmt subchunk
		writeString(stream, "fmt "); // Subchunk1ID
		writeInt(stream, 16); // Subchunk1Size
		writeShort(stream, format); // AudioFormat
		writeShort(stream, channels); // NumChannels
		writeInt(stream, sampleRate); // SampleRate
		// With 1 channel, 8000 Hz and 16 bits, ByteRate is 16000 and BlockAlign is 2.
		writeInt(stream, channels * sampleRate * bitsPerSample / 8); // ByteRate
		writeShort(stream, (short) (channels * bitsPerSample / 8)); // BlockAlign
		writeShort(stream, bitsPerSample); // BitsPerSample

		// data subchunk
		writeString(stream, "data"); // Subchunk2ID
		writeInt(stream, numBytes);// Subchunk2Size

		// 4+4+4+4+4+2+2+4+4+2+2+4+4 bytes written, always 44.
		return 44;

	}

	private static void writeString(OutputStream stream, String value)
			throws IOException {
		for (int i = 0; i < value.length(); i++) {
			// Only the low byte of each char is written, which fits the ASCII chunk ids.
			stream.write(value.charAt(i));
		}
	}

	private static void writeInt(OutputStream stream, int value)
			throws IOException {
		// OutputStream.write keeps the low 8 bits, so bytes go lowest first: 16036 (0x3EA4)
		// becomes A4 3E 00 00.
		stream.write(value >> 0);
		stream.write(value >> 8);
		stream.write(value >> 16);
		stream.write(value >> 24);
	}

	private static void writeShort(OutputStream stream, short value)
			throws IOException {
		stream.write(value >> 0);
		stream.write(value >> 8);
	}

	@Override
	public String toString() {
		return String
				.format(Locale.US,
						"WaveHeader format=%d numChannels=%d sampleRate=%d bitsPerSample=%d numBytes=%d",
						format, channels, sampleRate, bitsPerSample,
						numBytes);
	}
}
