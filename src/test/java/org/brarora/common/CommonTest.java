/*
 * JUnit tests that check the common utilities only through their results. They cover arithmetic
 * and formatting helpers, time spans, Gaussian elimination, zip archives, directory operations, an
 * HTTP client against a local server, the password command and exception reports. The
 * TemporaryFolder rule gives each test a fresh folder and removes it afterwards.
 */
package org.brarora.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.JProgressBar;

import org.brarora.common.archive.ArchiveZip;
import org.brarora.common.calc.FourBasic;
import org.brarora.common.calc.StopWatch;
import org.brarora.common.crypto.CryptPassword;
import org.brarora.common.date.TimeController;
import org.brarora.common.exception.GenesisException;
import org.brarora.common.ez.EzDirectory;
import org.brarora.common.ez.EzFile;
import org.brarora.common.ez.EzTime;
import org.brarora.common.format.DisplayFormatter;
import org.brarora.common.format.NumberFormatter;
import org.brarora.common.math.Gaussian;
import org.brarora.common.net.WebClient;
import org.brarora.view.HtmlException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class CommonTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Creates missing parent folders and writes size zero bytes. It returns the file so that calls
	 * can be nested.
	 */
	private static File write(File file, int size) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	@Test
	public void calculationsAndFormatters() throws Exception {
		FourBasic sum = new FourBasic();
		assertNull(sum.getSum());
		sum.add("150");
		// The expected "200" is 150 + 50, so the non-numeric "x" adds nothing.
		sum.add("x");
		sum.add("50");
		assertEquals("200", sum.getSum());
		// 12.5 is 25 as a percentage of the sum 200. An argument of "0" is expected to give null.
		assertEquals("12.5", sum.getRate("25"));
		assertNull(sum.getRate("0"));
		assertEquals("12.45", FourBasic.roundUp("12.445", 2));
		assertEquals("0", FourBasic.divide("1", "3"));
		assertNull(FourBasic.subtract("1", null));
		assertEquals("3", FourBasic.add("3", "x"));
		// This is the population standard deviation: the mean is 5, the squared deviations sum to
		// 32, 32 / 8 = 4, and the square root is 2.
		assertEquals(2.0, FourBasic.getStandardDeviation(new int[] { 2, 4, 4, 4, 5, 5, 7, 9 }), 0);
		assertEquals("75.0", FourBasic.getDivideValue("3/4", 100));

		StopWatch watch = new StopWatch(false);
		Thread.sleep(20);
		watch.stop();
		assertTrue(watch.getTime() >= 20);
		assertEquals(String.valueOf(watch.getTime()), watch.toString());
		watch.start();
		Thread.sleep(20);
		// After suspend the reading must stay the same: the later getTime, taken after another
		// sleep, must equal the suspended value.
		watch.suspend();
		long suspended = watch.getTime();
		assertTrue(suspended >= 20 && suspended < 10000);
		Thread.sleep(20);
		assertEquals(suspended, watch.getTime());

		DisplayFormatter formatter = new DisplayFormatter();
		formatter.add("a", "=1");
		formatter.add("long", "=2");
		// Keys are padded to one more than the longest key, "long", so "a" gets four spaces. Lines
		// are joined with CRLF and have no trailing break, and a repeated call must give the same
		// text.
		assertEquals("a    =1\r\nlong =2", formatter.toString());
		assertEquals("a    =1\r\nlong =2", formatter.toString());
		formatter.add(Integer.valueOf(7), "=3");
		assertEquals("a    =1\r\nlong =2\r\n7    =3", formatter.toString());

		assertEquals("007", NumberFormatter.formatZero(7, 3));
		assertEquals("25万円", NumberFormatter.formatManEn("250000"));
	}

	@Test
	public void timeSpans() {
		TimeController times = new TimeController();
		// 3h95m plus 1h10m is 275 + 70 = 345 minutes, printed as 5:45. The subtract sum is its
		// negative, and an empty controller prints 0:00.
		times.add("3", "95");
		times.add(new EzTime("1", "10"));
		assertEquals("5:45", times.getAddSum());
		assertEquals("-5:45", times.getSubtractSum());
		assertEquals("0:00", new TimeController().getAddSum());
		// 1:00 minus 2:30 is 60 - 150 = -90 minutes.
		EzTime diff = TimeController.subtract(new EzTime("1", "0"), new EzTime("2", "30"));
		assertEquals("-1:30", diff.toString());
		assertEquals(-90, diff.getOnlyMinute());
	}

	@Test
	public void gaussianSwapsThePivotRowAcrossAllColumns() {
		double[][] matrix = { { 1, 2, 5 }, { 3, 4, 6 } };
		// Expects false, with the rows swapped so the row whose first entry is 3 leads. Every
		// column, including the last one, moves with it.
		assertFalse(Gaussian.elimination(matrix, 2, 1, 1e-10));
		assertArrayEquals(new double[] { 3, 4, 6 }, matrix[0], 0);
		assertArrayEquals(new double[] { 1, 2, 5 }, matrix[1], 0);
		assertTrue(Gaussian.elimination(new double[][] { { 0, 1, 1 }, { 0, 2, 2 } }, 2, 1, 1e-10));
	}

	@Test
	public void zipCompressExtractDelete() throws Exception {
		File data = temp.newFolder("data");
		write(new File(data, "a.txt"), 2500);
		new File(data, "sub").mkdir();
		ArchiveZip zip = new ArchiveZip(data);
		JProgressBar progress = new JProgressBar();
		zip.setProgressBar(progress);
		zip.compress();
		File zipFile = new File(data.getParentFile(), "data.zip");
		assertTrue(zipFile.isFile());
		assertEquals("a.txt 2/2 KB", progress.getString());

		File out = temp.newFolder("out");
		ArchiveZip extract = new ArchiveZip(new File(out, "data"));
		extract.extract(new EzFile(zipFile));
		assertEquals("data", extract.getRootDirName());
		// Extraction keeps the archived root folder, so the files land one level deeper, under
		// out/data/data.
		File copy = new File(out, "data/data/a.txt");
		assertEquals(copy, extract.getFiles().get(0));
		assertEquals(2500, copy.length());
		assertTrue(new File(out, "data/data/sub").isDirectory());

		assertTrue(extract.delete());
		assertFalse(zipFile.exists());

		File names = temp.newFolder("names");
		write(new File(names, "README"), 10);
		// A name without an extension and a folder with a dot in its name must both survive the
		// round trip.
		write(new File(names, "v1.2/b.txt"), 20);
		new ArchiveZip(names).compress();
		new ArchiveZip(new File(out, "names")).extract(new EzFile(names.getPath() + ".zip"));
		assertEquals(10, new File(out, "names/names/README").length());
		assertEquals(20, new File(out, "names/names/v1.2/b.txt").length());
	}

	@Test
	public void directorySizesCopyMoveDelete() throws Exception {
		File root = temp.getRoot();
		EzDirectory src = new EzDirectory(root, "src");
		write(new File(src, "a.txt"), 1500);
		write(new File(src, "sub/b.txt"), 600);
		// 1500 + 600 = 2100 bytes, counted recursively, which is 2 in whole KB. A plain file
		// passed instead of a folder counts as 0.
		assertEquals(2100, EzDirectory.getDirSize(src));
		assertEquals(2, EzDirectory.getDirKSize(src));
		assertEquals(2, EzDirectory.getAllDirKSize(src));
		assertEquals(0, EzDirectory.getDirSize(new File(src, "a.txt")));

		File copied = new File(root, "copied");
		// Copy and move both put the folder itself inside the target, giving copied/src and
		// moved/src. Only the move removes the source.
		src.copyDir(copied);
		assertEquals(600, new File(copied, "src/sub/b.txt").length());
		assertTrue(src.exists());

		File moved = new File(root, "moved");
		src.moveDir(moved);
		assertEquals(1500, new File(moved, "src/a.txt").length());
		assertFalse(src.exists());

		assertTrue(new EzDirectory(copied).deleteAll());
		assertFalse(copied.exists());
	}

	@Test
	public void webClientStatusDownloadParameters() throws Exception {
		// Port 0 on loopback lets the system pick a free port, which is read back below through
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Paths ending in "params" get two comma-separated lines, paths ending in "missing"
			// get a 404, and every other path gets 2500 zero bytes.
			byte[] body = path.endsWith("params") ? "a,b\nc,,d\n".getBytes("UTF-8") : new byte[2500];
			int status = path.endsWith("missing") ? 404 : 200;
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			WebClient client = new WebClient("http://127.0.0.1:" + server.getAddress().getPort() + "/app/");
			assertEquals(200, client.request("file"));
			try {
				client.request("missing");
				// Reaching this line means the 404 threw no IOException, and the test fails.
				assertTrue("404 throws", false);
			} catch (IOException expected) {
			}

			JProgressBar progress = new JProgressBar();
			client.setProgressBar(progress);
			File file = temp.newFile("file.bin");
			client.download("file", file);
			assertEquals(2500, file.length());
			assertEquals(2, progress.getMaximum());
			assertEquals("2/2 KB", progress.getString());

			// The expected array shows that the line break between b and c does not split a value
			// and that the empty field between two commas gives no entry.
			assertArrayEquals(new String[] { "a", "bc", "d" }, client.getParameters("params", "UTF-8"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cryptPasswordCommand() throws Exception {
		assertEquals("5e3e7fdaa73419a5fcaa89271e371ef", CryptPassword.getMD5Crypt("secret"));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			CryptPassword.main(new String[] { "secret" });
			CryptPassword.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// "\\R" splits on any line-break style. The first line is the output for an argument, and
		// the second is the prompt printed when no argument is given.
		String[] lines = out.toString("UTF-8").split("\\R");
		assertEquals("password : secret crypt : " + CryptPassword.getMD5Crypt("secret"), lines[0]);
		assertEquals("パスワードを入力してください。", lines[1]);
	}

	@Test
	public void exceptionCodesAndReport() {
		IllegalStateException cause = new IllegalStateException("broken");
		HtmlException html = new HtmlException(4000, "info", cause);
		assertEquals(4000, html.getCode());
		assertEquals(4000, new HtmlException(4000, cause).getCode());
		assertEquals(4000, new GenesisException(html).getCode());
		assertEquals("info", html.getInformation());
		// The trace must contain the cause's message. The report must contain the class name plus
		// the labelled code and sub-message lines.
		assertTrue(html.getTrace().contains("broken"));
		String report = html.toString();
		assertTrue(report.contains(HtmlException.class.getName()));
		assertTrue(report.contains("エラーコード　：4000"));
		assertTrue(report.contains("サブメッセージ  :info"));
	}
}
