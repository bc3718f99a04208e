/*
 * Sends a country code and two files, an image and its thumbnail, both declared as image/png, to a
 * server as one multipart/form-data request and returns the response body as text. upload sets the
 * headers and writes the country field, then calls writeFile once for each image. It then closes
 * the multipart body and reads the reply, which may be compressed. writeFile writes its own part
 * header with the same fixed boundary string, so the two must stay identical.
 */
package kr.co.rensafen.sticker.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import kr.co.rensafen.sticker.image.ImageUtils;

public class StickerUploader {
	
	/**
	 * Blocks on network and file I/O. Any I/O failure propagates as IOException, after the streams
	 * are closed and the connection is released.
	 */
	public static String upload(String path, String cookie, String filePath, String thumbnail, String countryCode) throws IOException {
		
		URL uploadUrl = new URL(path);
		URLConnection conn = uploadUrl.openConnection();
		
		conn.setRequestProperty("Accept-Language", "ko-kr,ko;q=0.8,en-us;q=0.5,en;q=0.3");
		conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Pragma", "no-cache");

        if (!TextUtils.isEmpty(cookie)) {
        	conn.setRequestProperty("Cookie", cookie);
        }
        
		// writeFile repeats this boundary literally, so a change here must also be made there.
		String boundary = "tictochahaha"; 
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);
    	conn.setDoOutput(true); 

		DataOutputStream dos = null;
		BufferedReader in = null;
		try {
		dos = new DataOutputStream(conn.getOutputStream());
		// Each part starts with CRLF, "--" and the boundary. The CRLF in front of the next
		// boundary also ends the country value, which is written without a trailing line break.
		dos.writeBytes("\r\n--"+ boundary +"\r\n"); 
		
		dos.writeBytes("Content-Disposition: form-data; name=\"country\"\r\n\r\n" + countryCode);
		
        // send the images
		writeFile(dos, filePath, "o_img", ImageUtils.getFileName(filePath));
		writeFile(dos, thumbnail, "t_img", ImageUtils.getFileName(thumbnail));
		// The closing delimiter adds "--" after the boundary to mark the end of the body.
		dos.writeBytes("\r\n--"+ boundary +"--\r\n"); 
		
		dos.flush();
		
		// Accept-Encoding is set by hand, so the body is unwrapped here according to
		// Content-Encoding. A missing or unknown encoding reads the raw stream.
		InputStream is = conn.getInputStream();
		String encoding = conn.getContentEncoding();
		if ("gzip".equalsIgnoreCase(encoding)) {
			is = new GZIPInputStream(is);
		} else if ("deflate".equalsIgnoreCase(encoding)) {
			is = new InflaterInputStream(is);
		}
		in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		
		StringBuilder sb =new StringBuilder();
		// The loop starts with an empty line, so the first append adds nothing. Lines are joined
		// with no separators, so line breaks in the response are lost.
		for(String line=""; line != null; line = in.readLine()){
			sb.append(line);
		}
		
		return sb.toString();
		} finally {
			try {
				if (in != null) in.close();
				if (dos != null) dos.close();
			} finally {
				// The inner finally makes disconnect run even when closing a stream throws.
				if (conn instanceof HttpURLConnection) {
					((HttpURLConnection) conn).disconnect();
				}
			}
		}
	}
	
	private static void writeFile(DataOutputStream dos, String filePath, String tag, String savename) throws IOException {
		dos.writeBytes("\r\n--tictochahaha\r\n"); 
		dos.writeBytes("Content-Disposition: form-data; name=\""+ tag +"\"; filename=\""+ savename +"\"\r\n");
		dos.writeBytes("Content-Type: image/png\r\n\r\n");
		
		FileInputStream fileInputStream = new FileInputStream(filePath);
		try {
        // The chunk size is min(available(), 1024). The loop stops when read returns 0 or -1,
        // which happens once available() reports nothing left.
        int bytesAvailable = fileInputStream.available(); 
		int bufferSize = Math.min(bytesAvailable, 1024);

		byte[] buffer = new byte[bufferSize];

		// read file and write it into form...
		int bytesRead = fileInputStream.read(buffer, 0, bufferSize);  

		while (bytesRead > 0) {
        	dos.write(buffer, 0, bufferSize);
        	bytesAvailable = fileInputStream.available();
        	bufferSize = Math.min(bytesAvailable, 1024);
        	bytesRead = fileInputStream.read(buffer, 0, bufferSize);   
		}
		
		} finally {
        fileInputStream.close();
		}
	}
	
}
