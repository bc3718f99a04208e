package kr.co.rensafen.library;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Vector;

import kr.co.rensafen.chat.ChatItemView;

public class GifDecoder implements ChatItemView{

	protected InputStream input;

	protected int status;
	protected int width;      // full image width
	protected int height;     // full image height
	protected boolean hasGlobalColorTable;
	protected int globalColorTableSize;
	protected int[] globalColorTable;
	protected int[] localColorTable;
	protected int[] activeColorTable;
	protected int bgIndex;
	protected int bgColor;
	protected int bgFillColor;
	protected int pixelAspect;

	protected boolean hasLocalColorTable;
	protected boolean interlace;
	protected int localColorTableSize;
	protected int loopCount = 1;

	protected int frameLeft;      // current frame info
	protected int frameTop;
	protected int frameWidth;
	protected int frameHeight;
	protected int frameCount;
	protected int lastLeft;
	protected int lastTop;
	protected int lastWidth;
	protected int lastHeight;

	protected Vector<Frame> frames;

	protected Bitmap currentImage;
	protected Bitmap previousImage;
	protected byte[] pixels;

	protected byte[] suffix, pixelStack;
	protected short[] prefix;

	protected byte[] block = new byte[256]; // current data block
	protected int blockSize = 0;            // block size
	// last graphic control extension info
	protected int disposalMethod = 0;
	protected int lastDisposal = 0;
	// 0=no action; 1=leave in place; 2=restore to bg; 3=restore to prev
	protected boolean transparency = false;   // use transparent color
	protected int delay = 0;                  // delay in milliseconds
	protected int transparentIndex;           // transparent color index

	public int getFrameDelay(int n)
	{
		int frameDelay = -1;
		if(n>=0&&n<frameCount&&n<frames.size())
		{
			frameDelay = frames.elementAt(n).delay;
		}
		return frameDelay;
	}
	public int getFrameCount()
	{
		return frameCount;
	}
	public int getStoredFrameCount()
	{
		return frames==null?0:frames.size();
	}
	protected void renderFrame()
	{

		int[] dest = new int[width * height];
		// fill in starting image contents based on last image's dispose code
		if (lastDisposal > 0)
		{
			if (lastDisposal == 3 )
			{
				// use image before last
				int n = frameCount - 2;
				if (n > 0)
				{
					previousImage = getFrameImage(n - 1);
				}
				else
				{
					previousImage = null;
				}
			}

			if (previousImage != null)
			{
				previousImage.getPixels(dest, 0, width, 0, 0, width, height);

				// copy pixels
				if (lastDisposal == 2)
				{
					// fill last image rect area with background color
					int c = 0;
					if (!transparency)
					{
						c = bgFillColor;
					}
					int left = Math.min(lastLeft, width);
					int right = Math.min(lastLeft + lastWidth, width);
					for (int i = 0; i < lastHeight; i++)
					{
						int row = lastTop + i;
						if (row >= height)
						{
							break;
						}
						int n1 = row * width + left;
						int n2 = row * width + right;
						for (int k = n1; k < n2; k++)
						{
							dest[k] = c;
						}
					}
				}
			}
		}

		// copy each source line to the appropriate place in the destination
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < frameHeight; i++)
		{
			int line = i;
			if (interlace)
			{
				if (iline >= frameHeight)
				{
					pass++;
					switch (pass)
					{
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameTop;
			if (line < height && frameLeft < width)
			{
				int k = line * width;
				int dx = k + frameLeft;           // start of line in dest
				int dlim = dx + frameWidth;       // end of dest line
				if ((k + width) < dlim)
				{
					dlim = k + width;           // past dest edge
				}
				int sx = i * frameWidth;   // start of line in source
				while (dx < dlim)
				{
					// map color and insert in destination
					int index = ((int) pixels[sx++]) & 0xff;
					int c = activeColorTable[index];
					if (c != 0)
					{
						dest[dx] = c;
					}
					dx++;
				}
			}
		}


		currentImage = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);

	}

	public Bitmap getFrameImage(int n)
	{
		Bitmap frame = null;
		if (frames != null && frameCount > 0)
		{
			int frameIndex = n % frameCount;
			if (frameIndex < frames.size())
			{
				frame = frames.elementAt(frameIndex).image;
			}

		}
		return frame;
	}
	private static class Frame
	{
		public Bitmap image;
		public int delay;

		public Frame(Bitmap image, int delay)
		{
			this.image = image;
			this.delay = delay;
		}
	}


	GifFrameListener listener = null;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	public int read(InputStream is, GifFrameListener listener)
	{
		reset();
		this.listener = listener;
		if (is != null)
		{
			input = is;

			if(!Thread.currentThread().isInterrupted())
				readHeader();

			boolean interrupted = Thread.currentThread().isInterrupted();
			if (!hasError()&& !interrupted)
			{
				readContents();
				if (frameCount < 0)
				{
					status = 1;
				}
				Thread.currentThread().isInterrupted();
			}
		}
		else
		{
			status = 2;
		}
		try
		{
			is.close();
		}
		catch(Exception e){}
		return status;
	}

	/**
	 * Decodes LWZ stream into 2D array of color index values.
	 */
	protected void decodeImageData()
	{
		int NullCode = -1;

		int npix = frameWidth * frameHeight;
		int available, bits, code, clear, code_mask, code_size, end_of_information, in_code,
		old_code, datum, data_size, first, pi, bi, top, count;

		if (pixels == null || pixels.length < npix)
		{
			pixels = new byte[npix];
		}
		if (prefix == null)
		{
			prefix = new short[4096];
		}
		if (suffix == null)
		{
			suffix = new byte[4096];
		}
		if (pixelStack == null)
		{
			pixelStack = new byte[4097];
		}

		// Initialize GIF data stream decoder.
		pi = 0;
		bi = 0;
		data_size = readByte();
		if (data_size < 0 || data_size > 11)
		{
			status = 1;
			return;
		}
		clear = 1 << data_size;
		end_of_information = clear + 1;
		available = clear + 2;
		old_code = NullCode;
		code_size = data_size + 1;
		code_mask = (1 << code_size) - 1;
		for (code = 0; code < clear; code++)
		{
			prefix[code] = 0; // XXX ArrayIndexOutOfBoundsException
			suffix[code] = (byte) code;
		}

		// Decode GIF pixel stream.
		datum = bits = count = first = top = 0;
		for (int i = 0; i < npix;)
		{
			if(Thread.currentThread().isInterrupted())
			{
				status = 1;
				return;
			}
			if (top == 0)
			{
				if (bits < code_size)
				{
					// Load bytes until there are enough bits for a code.
					if (count == 0)
					{
						// Read a new data block.
						count = readBlock();
						if (count <= 0)
						{
							break;
						}
						bi = 0;
					}
					datum += (((int) block[bi]) & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}

				// Get the next code.
				code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;

				// Interpret the code
				if ((code > available) || (code == end_of_information))
				{
					break;
				}
				if (code == clear)
				{
					// Reset decoder.
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = NullCode;
					continue;
				}
				if (old_code == NullCode)
				{
					pixelStack[top++] = suffix[code];
					old_code = code;
					first = code;
					continue;
				}
				in_code = code;
				if (code == available)
				{
					pixelStack[top++] = (byte) first;
					code = old_code;
				}
				while (code > clear)
				{
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = ((int) suffix[code]) & 0xff;

				// Add a new string to the string table,

				if (available >= 4096)
				{
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) old_code;
				suffix[available] = (byte) first;
				available++;
				if (((available & code_mask) == 0)
						&& (available < 4096))
				{
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}

			// Pop a pixel off the pixel stack.
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}

		for (int i = pi; i < npix; i++)
		{
			pixels[i] = 0; // clear missing pixels
		}

	}

	protected boolean hasError()
	{
		return status != 0;
	}

	/**
	 * Initializes or re-initializes reader
	 */
	protected void reset()
	{
		status = 0;
		frameCount = 0;
		frames = new Vector<Frame>();
		globalColorTable = null;
		localColorTable = null;
	}
	/**
	 * Reads a single byte from the input stream.
	 */
	protected int readByte()
	{
		int curByte = 0;
		try
		{
			if(Thread.currentThread().isInterrupted())
				status = 1;
			else
				curByte = input.read();
		}
		catch (Exception e)
		{
			status = 1;
		}
		return curByte;
	}
	/**
	 * Reads next variable length block from input.
	 *
	 * @return number of bytes stored in "buffer"
	 */
	protected int readBlock()
	{
		blockSize = readByte();
		int n = 0;

		if (blockSize > 0)
		{
			n = readFully(block, blockSize);
			if (n < blockSize)
			{
				status = 1;
			}
		}
		return n;
	}
	/**
	 * Reads up to len bytes into the start of buf, stopping early only at end of input or on an
	 * error, which is printed.
	 *
	 * @return number of bytes read
	 */
	private int readFully(byte[] buf, int len)
	{
		int n = 0;
		try
		{
			while (n < len)
			{
				int count = input.read(buf, n, len - n);
				if (count == -1)
				{
					break;
				}
				n += count;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return n;
	}
	/**
	 * Reads color table as 256 RGB integer values
	 *
	 * @param ncolors
	 *            int number of colors to read
	 * @return int array containing 256 colors (packed ARGB with full alpha)
	 */
	protected int[] readColorTable(int ncolors)
	{
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = readFully(c, nbytes);
		if (n < nbytes)
		{
			status = 1;
		}
		else
		{
			tab = new int[256]; // max size to avoid bounds checks
			int i = 0;
			int j = 0;
			while (i < ncolors)
			{
				int r = ((int) c[j++]) & 0xff;
				int g = ((int) c[j++]) & 0xff;
				int b = ((int) c[j++]) & 0xff;
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}
	/**
	 * Main file parser. Reads GIF content blocks.
	 */
	protected void readContents()
	{
		// read GIF file content blocks
		boolean done = false;
		while (!done && !hasError())
		{
			if(Thread.currentThread().isInterrupted())
			{
				status = 1;
				break;
			}
			int code = readByte();
			switch (code)
			{

			case 0x2C: // image separator
				readFrame();
				break;

			case 0x21: // extension
				code = readByte();
				switch (code)
				{
				case 0xf9: // graphics control extension
					readGraphicControl();
					break;

				case 0xff: // application extension
					readBlock();
					String app = "";
					for (int i = 0; i < 11; i++)
					{
						app += (char) block[i];
					}
					if (app.equals("NETSCAPE2.0"))
					{
						readNetscapeExtension();
					}
					else
					{
						skipExtension(); // don't care
					}
					break;

				case 0xfe:// comment extension
					skipExtension();
					break;
				case 0x01:// plain text extension
					skipExtension();
					break;

				default: // uninteresting extension
					skipExtension();
				}
				break;

			case 0x3b: // terminator
				done = true;
				break;

			default:
				status = 1;
			}
		}
	}
	/**
	 * Reads Graphics Control Extension values
	 */
	protected void readGraphicControl()
	{
		readByte(); // block size
		int packed = readByte(); // packed fields
		disposalMethod = (packed & 0x1c) >> 2; // disposal method
		if (disposalMethod == 0)
		{
			disposalMethod = 1; // elect to keep old image if discretionary
		}
		transparency = (packed & 1) != 0;
		delay = readShort() * 10; // delay in milliseconds
		transparentIndex = readByte(); // transparent color index
		readByte(); // block terminator
	}
	/**
	 * Reads GIF file header information.
	 */
	protected void readHeader()
	{
		String id = "";
		for (int i = 0; i < 6; i++)
		{
			if(Thread.currentThread().isInterrupted())
			{
				status = 1;
				return;
			}
			id += (char) readByte();
		}
		if (!id.startsWith("GIF"))
		{
			status = 1;
		}
		else
		{
			readLogicalScreen();
			if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE)
			{
				status = 1;
			}
			if (hasGlobalColorTable && !hasError())
			{
				globalColorTable = readColorTable(globalColorTableSize);
				if (globalColorTable != null && bgIndex >= 0 && bgIndex < globalColorTable.length)
				{
					bgColor = globalColorTable[bgIndex];
				}
			}
		}
	}
	/**
	 * Reads next frame image
	 */
	protected void readFrame()
	{
		frameLeft = readShort();
		frameTop = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE)
		{
			status = 1;
			return;
		}
		int packed = readByte();
		hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table flag
		localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
		interlace = (packed & 0x40) != 0; // 2 - interlace flag
		if (hasLocalColorTable)
		{
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		}
		else
		{
			activeColorTable = globalColorTable;
			if (bgIndex == transparentIndex)
			{
				bgColor = 0;
			}
		}
		if (activeColorTable == null)
		{
			status = 1;
			return;
		}

		int save = 0;
		boolean maskTransparent = transparency && transparentIndex >= 0
				&& transparentIndex < activeColorTable.length;
		if (maskTransparent)
		{
			save = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}


		if (!hasError())
		{
			decodeImageData(); // decode pixel data
			skipExtension();

			if (!hasError())
			{
				frameCount++;
				if(Thread.currentThread().isInterrupted())
				{
					status = 1;
				}
				else
				{
					// create new image to receive frame data
					renderFrame();
					if(Thread.currentThread().isInterrupted())
					{
						status = 1;
					}
					else
					{
						frames.addElement(new Frame(currentImage, delay)); // frame data

						if (maskTransparent)
						{
							activeColorTable[transparentIndex] = save;
						}
						commitFrame();
						if(Thread.currentThread().isInterrupted())
						{
							status = 1;
						}
						else
						{
							if (listener != null&& frameCount>=3)
							{
								mainHandler.post(new FrameReadyNotifier(this));
							}
						}
					}
				}

			}
		}
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	/**
	 * Reads Logical Screen Descriptor
	 */
	protected void readLogicalScreen()
	{
		// logical screen size
		width = readShort();
		height = readShort();
		// packed fields
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
		// 2-4 : color resolution - ignore
		// 5 : gct sort flag - ignore
		globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
		bgIndex = readByte(); // background color index
		pixelAspect = readByte(); // pixel aspect ratio
	}
	/**
	 * Reads Netscape extenstion to obtain iteration count
	 */
	protected void readNetscapeExtension()
	{

		do
		{
			readBlock();
			if (block[0] == 1)
			{
				// loop count sub-block
				int b1 = ((int) block[1]) & 0xff;
				int b2 = ((int) block[2]) & 0xff;
				loopCount = (b2 << 8) | b1;
			}

		} while ((blockSize > 0) && !hasError());
	}
	/**
	 * Reads next 16-bit value, LSB first
	 */
	protected int readShort()
	{
		// read 16-bit value, LSB first
		return readByte() | (readByte() << 8);
	}
	protected void commitFrame()
	{
		lastDisposal = disposalMethod;
		lastLeft = frameLeft;
		lastTop = frameTop;
		lastWidth = frameWidth;
		lastHeight = frameHeight;
		previousImage = currentImage;
		bgFillColor = bgColor;

		disposalMethod = 0;
		transparency = false;
		delay = 0;
		localColorTable = null;
	}
	/**
	 * Skips variable length blocks up to and including next zero length block.
	 */
	protected void skipExtension()
	{

		do
		{
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}

	public void clearFrames()
	{
		if(frames!=null)
		{
			synchronized (frames)
			{
				frames.clear();
			}
		}
	}

	@Override
	public void release() {
		clearFrames();
	}
}
