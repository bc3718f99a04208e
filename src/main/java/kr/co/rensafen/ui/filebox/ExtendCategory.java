/*
 * Assigns each upper-case file extension constant one of seven private kinds (image, video, audio,
 * document, archive, executable, other) and answers which kind it is through boolean tests, one
 * per kind except the catch-all, so callers branch on the constant without seeing the grouping.
 */
package kr.co.rensafen.ui.filebox;

public enum ExtendCategory {
	JPG(Category.IMAGE), JPEG(Category.IMAGE), PSD(Category.IMAGE), ICO(Category.IMAGE), PCX(Category.IMAGE), TIF(Category.IMAGE), TIFF(Category.IMAGE), WMF(Category.IMAGE), AL(Category.IMAGE), EPS(Category.IMAGE), PSP(Category.IMAGE), RAW(Category.IMAGE), PNG(Category.IMAGE), GIF(Category.IMAGE), BMP(Category.IMAGE),

	ASX(Category.VIDEO), ASF(Category.VIDEO), AVI(Category.VIDEO), MOV(Category.VIDEO), MPG(Category.VIDEO), MPEG(Category.VIDEO), WMV(Category.VIDEO), MP4(Category.VIDEO), FLV(Category.VIDEO), FLA(Category.VIDEO), SWF(Category.VIDEO), GP3(Category.VIDEO),

	MP3(Category.AUDIO), WAV(Category.AUDIO), WMA(Category.AUDIO), AAC(Category.AUDIO), CDA(Category.AUDIO), MID(Category.AUDIO), M4A(Category.AUDIO), M3U(Category.AUDIO), FLAC(Category.AUDIO),

	PDF(Category.DOC), ACSV(Category.DOC), DOC(Category.DOC), DOCX(Category.DOC), GUL(Category.DOC), HWP(Category.DOC), MDB(Category.DOC), TXT(Category.DOC), XLS(Category.DOC), XLSX(Category.DOC), PPT(Category.DOC), PPTX(Category.DOC), HTM(Category.DOC), HTML(Category.DOC), RTF(Category.DOC),

	ZIP(Category.ZIP), ALZ(Category.ZIP), RAR(Category.ZIP), TAR(Category.ZIP), GZ(Category.ZIP),

	EXE(Category.EXE), APK(Category.EXE), DMG(Category.EXE),

	ETC(Category.ETC), BAK(Category.ETC), DB(Category.ETC), TEMP(Category.ETC);

	/**
	 * Private, so callers can query the grouping only through the is-methods; ETC-kind constants
	 * answer false to all six tests.
	 */
	private enum Category {
		IMAGE, VIDEO, AUDIO, DOC, ZIP, EXE, ETC
	}

	/**
	 * Fixed per constant at declaration; for example PNG carries IMAGE, so PNG.isImage() is true
	 * and every other test is false.
	 */
	private final Category category;

	private ExtendCategory(Category category) {
		this.category = category;
	}

	public boolean isImage() {
		return this.category == Category.IMAGE;
	}

	public boolean isVideo() {
		return this.category == Category.VIDEO;
	}

	public boolean isAudio() {
		return this.category == Category.AUDIO;
	}

	public boolean isDoc() {
		return this.category == Category.DOC;
	}

	public boolean isZip() {
		return this.category == Category.ZIP;
	}

	public boolean isExe() {
		return this.category == Category.EXE;
	}

}
