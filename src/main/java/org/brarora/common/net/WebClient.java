/*
 * Fetches resources relative to a base URL over HTTP: a status probe, a comma-separated parameter
 * list, and a file download that can report progress to an optional Swing bar. Each call opens its
 * own connection and disconnects it in finally. The base URL is set only by constructors; after
 * the no-argument constructor it stays null, so a path must then be a full absolute URL.
 */
package org.brarora.common.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JProgressBar;

public class WebClient {
	private URL _codebase;
	private JProgressBar _progress;

	public WebClient() {
	}
	
	public WebClient(final String url) throws MalformedURLException {
		_codebase = new URL(url);
	}
	
	public WebClient(final URL url) {
		_codebase = url;
	}

	public void setProgressBar(final JProgressBar progress) {
		_progress = progress;
	}
	
	public int request(final String path) throws IOException {
		HttpURLConnection con = null;

		try {
			final URL url = new URL(_codebase, path);

			con = (HttpURLConnection)url.openConnection();

			con.setRequestMethod("GET");

			// Reading the input stream sends the GET; error statuses of 400 and above throw an
			// IOException here, so only lower codes reach the return.
			con.getInputStream();

			return con.getResponseCode();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	public void download(final String path, final File clientFile) throws MalformedURLException, IOException {
		final URL url = new URL(_codebase, path);
		download(url, clientFile);
	}
	
	public String[] getParameters(final String path) throws IOException {
		return getParameters(path, null);
	}
	
	/**
	 * 파일의 모든 라인을 이어 붙인 뒤 ","로 구분된 파라메터들을 읽어내기 위함.
	 * @exception <code>MalformedURLException</code>
	 * @exception <code>IOException</code>
	 * @param path String
	 * @return String[]
	 */
	public String[] getParameters(final String path, final String charset) throws IOException {
		final URL url = new URL(_codebase, path);
		HttpURLConnection con = null;
		BufferedReader urlIn = null;

		try {
			con = (HttpURLConnection)url.openConnection();

			// Without a charset, the reader decodes with the platform default charset.
			if (charset == null) {
				urlIn = new BufferedReader(new InputStreamReader(con.getInputStream()));
			} else {
				urlIn = new BufferedReader(new InputStreamReader(con.getInputStream(), charset));
			}

			String values = "";
			String value = "";

			// Lines are joined with no separator, so a body "a,b" followed by a line "c" becomes
			// "a,bc" and yields the tokens a and bc.
			while ((value = urlIn.readLine()) != null) {
				values += value;
			}

			// StringTokenizer drops empty tokens: "a,,b" gives two parameters, and an empty body
			// gives an empty array.
			final StringTokenizer st = new StringTokenizer(values, ",");

			final String[] params = new String[st.countTokens()];
			for (int i = 0; i < params.length; i++) {
				params[i] = st.nextToken();
			}

			return params;
		} finally {
			if (urlIn != null) {
				urlIn.close();
			}

			if (con != null) {
				con.disconnect();
			}
		}
	}

	public void download(final URL url, final File clientFile) throws MalformedURLException, IOException {
		InputStream data = null;
		DataInputStream dataInput = null;
		DataOutputStream dataOutput = null;
		HttpURLConnection con = null;

		try {
			con = (HttpURLConnection)url.openConnection();

			data = con.getInputStream();
			// The length is in thousands of bytes by integer division: 2500 gives 2, and an
			// unknown length of -1 gives 0.
			final int fileLength = con.getContentLength() / 1000;

			if (_progress != null) {
				_progress.setMinimum(0);
				_progress.setMaximum(fileLength);
			}

			dataInput = new DataInputStream(new BufferedInputStream(data));
			dataOutput = new DataOutputStream(
				new BufferedOutputStream(new FileOutputStream(clientFile))
			);

			final byte[] buffer = new byte[1024];
			int byteData = 0;

			while ((byteData = dataInput.read(buffer)) != -1) {
				dataOutput.write(buffer, 0, byteData);
				// size() is the running total of bytes written so far, so after 1536 bytes of a
				// 2500-byte file the bar shows "1/2 KB".
				final int loadByte = dataOutput.size();
				if (_progress != null) {
					final int loadKB = loadByte / 1000;
					_progress.setValue(loadKB);
					_progress.setString(loadKB + "/" + fileLength + " KB");
				}
			}
		} finally {
			if (dataInput != null) {
				dataInput.close();
			}

			if (data != null) {
				data.close();
			}

			// Closing the output stream flushes its buffer into clientFile, so the file is
			// complete only after this close.
			if (dataOutput != null) {
				dataOutput.close();
			}

			if (con != null) {
				con.disconnect();
			}
		}
	}

}
