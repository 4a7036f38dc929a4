/*
 * Serves two POST endpoints of the embedded HTTP server. For /postfile it reads a multipart body
 * whose form fields must come in a fixed order (identifier, path, overwrite, zip, then the file
 * part headers), streams the file bytes to disk under path, can extract the upload as a zip into
 * the same folder, and records progress per identifier in ComponentRegistry. For /auth it reads a
 * urlencoded body, compares the password field with the configured one and redirects, adding a new
 * token on success. Both branches end with a 303 response; skipBytes first drains any unread body
 * bytes, isWithin keeps zip entries inside the target folder, and deleteZipFile removes the
 * temporary archive.
 */
package app.server;

import android.content.Context;

import app.media.MediaScanner;
import app.model.NamedSize;
import app.model.SizeInfo;
import app.files.FileUtils;
import d.a.a.a.a.i.http.HttpResponses;
import app.net.traffic.DataUsage;
import app.resource.ComponentRegistry;
import app.token.TokenStore;
import lombok.SneakyThrows;
import pt.zallavia.android.file.manager.configuration.ServerSettingsProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Handles the /postfile and /auth requests.
 */
public class UploadHandler {

	// -------------------------------------------------------------------------
	// /postfile and /auth
	// -------------------------------------------------------------------------

	/**
	 * Handles an upload to {@code /postfile} or a login to {@code /auth}.
	 *
	 * @param input         stream positioned at the start of the request body
	 * @param output        response stream
	 * @param request       request path
	 * @param contentLength Content-Length of the request body
	 * @param dummy         unused placeholder
	 * @param context       Android context
	 * @param hostname      server address for the redirect
	 */
	@SneakyThrows
	public static void handleRequest(final BufferedInputStream input, final BufferedOutputStream output,
									 final String request, final int contentLength, final FileOutputStream dummy,
									 final Context context, final String hostname) {

		String readLine = "";
		String identifier = "";
		String path = "";
		String overwrite = "";
		String unpack = "";
		BufferedOutputStream dataOS = null;
		FileOutputStream fos = null;
		ZipInputStream zis = null;
		// Counts every body byte consumed so far, header lines included, so the file length can be
		// derived and the finally block can drain exactly the rest of the body.
		int readCount = 0;
		// Only an exact case-insensitive "/postfile" takes the upload branch; any other path falls
		// through to the /auth check and otherwise gets no response at all.
		boolean isMultipartForm = request.toLowerCase().equals("/postfile");
		File uploadFile;
		String fileName;
		SizeInfo si;

		if (isMultipartForm) {

			try {

				// /-------------------reads multi-part form-------------\
				NamedSize nsMultiPart = HttpResponses.readRequest(input, null);
				// The first line of the body is taken as the boundary; without it no later part
				// can be located, so the request is aborted through the catch block.
				String multiPartBoundary = nsMultiPart.name;
				readCount += nsMultiPart.size;

				if (multiPartBoundary.length() == 0) throw new Exception("could not get boundary");

				// ---------------------content-disposition: form-data; name="identifier"

				nsMultiPart = HttpResponses.readRequest(input, null);
				readLine = nsMultiPart.name;
				readCount += nsMultiPart.size;

				if (readLine != null && readLine.length() > 0) {

					// --------------- form identifier-------------
					if (readLine.indexOf("identifier") > 0) {
						readCount += HttpResponses.readRequest(input, null).size;
						nsMultiPart = HttpResponses.readRequest(input, null);
						identifier = nsMultiPart.name;
						readCount += nsMultiPart.size;
					}
				}

				// ---------------------form path
				// boundary line
				readCount += HttpResponses.readRequest(input, null).size;
				// Each remaining field is preceded by a boundary line that is read and counted but
				// not checked, so the fields must arrive in exactly this order.
				nsMultiPart = HttpResponses.readRequest(input, null);
				readLine = nsMultiPart.name;
				readCount += nsMultiPart.size;

				if (readLine != null && readLine.length() > 0) {

					if (readLine.indexOf("path") > 0) {
						readCount += HttpResponses.readRequest(input, null).size;
						nsMultiPart = HttpResponses.readRequest(input, null);
						path = nsMultiPart.name;
						readCount += nsMultiPart.size;
					}
				}

				// ---------------------form overwrite----------------
				// boundary line
				readCount += HttpResponses.readRequest(input, null).size;
				nsMultiPart = HttpResponses.readRequest(input, null);
				readLine = nsMultiPart.name;
				readCount += nsMultiPart.size;

				if (readLine != null && readLine.length() > 0) {

					if (readLine.indexOf("over") > 0) {
						readCount += HttpResponses.readRequest(input, null).size;
						nsMultiPart = HttpResponses.readRequest(input, null);
						overwrite = nsMultiPart.name;
						readCount += nsMultiPart.size;
					}
				}

				// ---------------------form zip----------------
				// boundary line
				readCount += HttpResponses.readRequest(input, null).size;
				nsMultiPart = HttpResponses.readRequest(input, null);
				readLine = nsMultiPart.name;
				readCount += nsMultiPart.size;

				if (readLine != null && readLine.length() > 0) {

					if (readLine.indexOf("zip") > 0) {
						readCount += HttpResponses.readRequest(input, null).size;
						nsMultiPart = HttpResponses.readRequest(input, null);
						unpack = nsMultiPart.name;
						readCount += nsMultiPart.size;
					}
				}

				// ---------------------content-disposition: form-data; name="file";
				// filename="...."

				fileName = "";

				// Without both identifier and path the file headers are never read, fileName stays
				// empty and nothing is written.
				if (identifier != null && identifier.length() > 0 && path != null && path.length() > 0) {

					while (true) {
						nsMultiPart = HttpResponses.readRequest(input, "UTF-8");
						String contentDisposition = nsMultiPart.name;
						readCount += nsMultiPart.size;

						// An empty line ends the file part's headers; the next byte in the stream
						// is the first byte of the file content.
						if (contentDisposition.length() == 0) break;

						String sub = "";
						int index = contentDisposition.indexOf(":");

						// Only the header name before the first colon is lower-cased and compared,
						// so "Content-Disposition" matches too.
						if (index > 0) sub = contentDisposition.substring(0, index).toLowerCase();

						if (sub.equals("content-disposition")) {
							index = contentDisposition.indexOf("filename");

							if (index > 0) {
								// Takes the text between the first two quotes after "filename" and
								// keeps only what follows the last slash or backslash, e.g.
								// filename="C:\dir\a.txt" becomes a.txt.
								String disposition = contentDisposition.substring(index);
								index = disposition.indexOf("\"");

								if (index > 0) {
									disposition = disposition.substring(index + 1);
									index = disposition.indexOf("\"");

									if (index > 0) {
										fileName = disposition.substring(0, index);

										int indexSlash = fileName.lastIndexOf("/");
										int indexBackSlash = fileName.lastIndexOf("\\");

										if (indexSlash >= 0 || indexBackSlash >= 0)
											if (indexSlash > indexBackSlash) fileName = fileName.substring(indexSlash + 1);
											else fileName = fileName.substring(indexBackSlash + 1);
									}
								}
							}

							if (fileName.length() == 0) throw new Exception("could not get filename!");
						}
					}
				}

				// ---------------------end of the form preamble
				// \--------------------------------------------------/

				if (multiPartBoundary.length() > 0 && fileName.length() > 0 && overwrite.length() > 0 && unpack.length() > 0) {

					// file bytes: the rest of the body without the closing boundary
					int contentRemaining = contentLength - readCount - (multiPartBoundary.length() + 2) - 4;
					// contentRemaining treats the rest of the body as file data minus the closing
					// boundary (boundary length plus two) and four more bytes; e.g. contentLength
					// 1000, readCount 300 and a 40-character boundary give 1000 - 300 - 42 - 4 =
					// 654 bytes.
					String targetPath;
					boolean canWriteFile = true;
					boolean expandFile = false;

					// A zip upload is always stored as identifier.zip, which is the name
					// deleteZipFile later rebuilds to remove it.
					if (unpack.equals("z")) fileName = identifier + ".zip";

					// fileName may be altered

					if (path.equals("/")) targetPath = path + fileName;
					else targetPath = path + "/" + fileName;

					uploadFile = new File(targetPath);

					// With overwrite "n" and an existing target, status "X" is recorded and no
					// file bytes are read here; the finally block drains them instead.
					if (overwrite.equalsIgnoreCase("n") && uploadFile.exists()) {
						canWriteFile = false;
						ComponentRegistry.register(identifier, new SizeInfo(0, 0, "X"));
					}

					if (canWriteFile) {

						fos = new FileOutputStream(uploadFile);
						byte[] byteBuffer = new byte[8192];
						int bytesReadToFile = 0;
						// Each read is clamped so it never goes past contentRemaining, which
						// leaves the closing boundary in the stream.
						int bytesLeftToRead = byteBuffer.length;
						// Status "P" carries the expected total and the bytes written so far, and
						// it is updated after every chunk.
						ComponentRegistry.register(identifier, new SizeInfo(contentRemaining, 0, "P"));

						while (bytesReadToFile < contentRemaining) {

							if ((bytesReadToFile + bytesLeftToRead) > contentRemaining)
								bytesLeftToRead = contentRemaining - bytesReadToFile;

							int readFromStream = input.read(byteBuffer, 0, bytesLeftToRead);
							bytesReadToFile += readFromStream;
							readCount += readFromStream;

							fos.write(byteBuffer, 0, readFromStream);
							ComponentRegistry.register(identifier,
									new SizeInfo(contentRemaining, bytesReadToFile, "P"));
						}

						fos.close();

						// here the file has been uploaded
						DataUsage.getInstance(context).addReceived(contentRemaining);

						// A plain upload is handed to the media scanner and marked "F"; a zip
						// upload is marked "EX" while it is being extracted.
						if (!unpack.equals("z")) {
							MediaScanner.getInstance(context).scanFile((path.equals("/")) ? (path + fileName) : (path + "/" + fileName));
							ComponentRegistry.register(identifier, new SizeInfo(contentRemaining, bytesReadToFile, "F"));

						} else {
							ComponentRegistry.register(identifier, new SizeInfo(contentRemaining, bytesReadToFile, "EX"));
							expandFile = true;
							InputStream fis = new FileInputStream(uploadFile);
							InputStream buffer = new BufferedInputStream(fis);
							zis = new ZipInputStream(buffer);
							ZipEntry nextEntry = null;

							// a failing entry marks the extraction as incomplete and the next one is tried
							while (true) {

								File ze;

								try {
									if ((nextEntry = zis.getNextEntry()) == null) break;

									// Entry names are resolved against path with the same "/"
									// special case that is used for the upload target.
									ze = new File((path.equals("/")) ? (path + nextEntry.getName()) : (path + "/" + nextEntry.getName()));

									// An entry whose canonical path falls outside path is skipped
									// and marks the extraction as incomplete.
									if (!isWithin(path, ze)) {
										expandFile = false;
										continue;
									}

									// With overwrite "n", existing files and folders are skipped
									// silently and do not count as a failure.
									if (overwrite.equalsIgnoreCase("n") && ze.exists()) continue;

									if (nextEntry.isDirectory()) {

										if (!ze.exists()) {
											boolean mkdirs = ze.mkdirs();

											if (!mkdirs) expandFile = false;
										}

										continue;
									}
								} catch (Exception ex) {
									expandFile = false;
									continue;
								}

								try {
									String name = ((path.equals("/")) ? path : (path + "/")) + nextEntry.getName();

									// Parent folders are created only when the full name has a
									// slash after position 0.
									if (name.lastIndexOf("/") > 0) FileUtils.createParentDirs(name);
								} catch (Exception ex) {
									expandFile = false;
									continue;
								}

								try {

									byte[] buffer2 = new byte[8192];
									// Each file entry is copied from the current position of the
									// zip stream until read returns -1, which is the end of that
									// entry.
									dataOS = new BufferedOutputStream(new FileOutputStream(ze), buffer2.length);
									int bytesRead = 0;

									while ((bytesRead = zis.read(buffer2, 0, buffer2.length)) != -1)
										dataOS.write(buffer2, 0, bytesRead);

									dataOS.flush();
									dataOS.close();
									MediaScanner.getInstance(context).scanFile(((path.equals("/")) ? (path + nextEntry.getName()) : (path + "/" + nextEntry.getName())));

								} catch (Exception ex) {
									// The half-written stream is closed here, but the partial file
									// on disk is kept.
									expandFile = false;
									try {
										if (dataOS != null) dataOS.close();
									} catch (IOException closeEx) {
									}
								}
							}

							// The final status is "F" only if every entry was extracted or
							// deliberately skipped, otherwise "XE"; the archive is then deleted
							// either way.
							si = new SizeInfo(contentRemaining, bytesReadToFile, (expandFile ? "F" : "XE"));
							ComponentRegistry.register(identifier, si);
							deleteZipFile(identifier, path);
						}
					}
				}

			} catch (Exception ex) {
				// Any failure records status "E" for the identifier, provided one was read, and
				// rethrows after the finally block has run.
				if (identifier != null && identifier.length() > 0)
					ComponentRegistry.register(identifier, new SizeInfo(0, 0, "E"));
				throw ex;
			} finally {

				if (fos != null)
					fos.close();

				// Draining the unread body before replying keeps the next request on the same
				// stream from starting inside this body.
				if (contentLength >= 0 && readCount < contentLength)
					skipBytes(readCount, contentLength, input);

				// Every /postfile request, whether it succeeded or failed, answers with a 303
				// redirect to /upload.
				HttpResponses.sendTextResponse(output, "<html><head></head><body></body></html>", false, "text/html", "303",
						"See Other", "/upload", null, context, hostname, false, false);

				if (zis != null)
					zis.close();

				if (dataOS != null)
					dataOS.close();

				// A zip archive is removed here again, which also covers failures that happened
				// during extraction.
				if (unpack != null && unpack.length() > 0 && unpack.equals("z")
						&& identifier != null && identifier.length() > 0 && path != null && path.length() > 0)
					deleteZipFile(identifier, path);
			}

		}
		// /auth
		else if (request.toLowerCase().equals("/auth")) {

			byte[] byteBuffer = new byte[8192];
			int bytesLeftToRead, bytesReadToFile, bytesRead;
			bytesReadToFile = 0;
			bytesLeftToRead = byteBuffer.length;
			boolean granted = false;
			StringBuilder params = new StringBuilder();
			String[] pairs, keyValue;

			// Reads at most contentLength bytes in chunks of up to 8192 and stops early at end of
			// stream.
			while (bytesReadToFile < contentLength) {

				if ((bytesReadToFile + bytesLeftToRead) > contentLength)
					bytesLeftToRead = contentLength - bytesReadToFile;

				bytesRead = input.read(byteBuffer, 0, bytesLeftToRead);

				// end of stream, nothing more to read
				if (bytesRead < 0) break;

				bytesReadToFile += bytesRead;
				params.append(new String(byteBuffer, 0, bytesRead, "UTF-8"));
			}

			String paramString = params.toString();

			if (paramString != null && paramString.length() > 0) {
				pairs = paramString.split("&");

				if (pairs != null && pairs.length > 0)
					for (int i = 0; i < pairs.length; i++) {
						keyValue = pairs[i].split("=");

						// Only pairs that split into exactly two parts are checked, so "password="
						// (split drops the trailing empty string) and "password=a=b" are both
						// ignored.
						if (keyValue != null && keyValue.length == 2) {

							if (keyValue[0].equalsIgnoreCase("password")) {
								// The value is URL-decoded before comparing, e.g. p%40ss becomes
								// p@ss.
								keyValue[1] = URLDecoder.decode(keyValue[1], "UTF-8");

								if (keyValue[1].equals(ServerSettingsProvider.getSettings(context, false).getPassword())) {
									granted = true;
									break;
								}
							}
						}
					}
			}

			// A match redirects to /browse with a newly generated token; anything else, including
			// an empty body, redirects to /login without one.
			String location = granted ? "/browse" : "/login";
			String token = null;

			if (granted)
				token = TokenStore.generate();

			HttpResponses.sendTextResponse(output, "<html><head></head><body></body></html>", false, "text/html", "303",
					"See Other", location, token, context, hostname, false, false);
		}
	}

	// -------------------------------------------------------------------------
	// Internal helpers
	// -------------------------------------------------------------------------

	private static void skipBytes(final int bytesRead, final int contentLength, final BufferedInputStream input) {

		try {
			int bytesLeftToRead, bytesReadToFile, bytesSkipped;
			bytesReadToFile = bytesRead;
			bytesLeftToRead = 8192;
			byte[] byteBuffer = new byte[bytesLeftToRead];

			// Discards body bytes until bytesRead plus the bytes read here reach contentLength,
			// using reads of at most 8192 bytes; read errors are swallowed so the response is
			// still sent.
			while (bytesReadToFile < contentLength) {

				if ((bytesReadToFile + bytesLeftToRead) > contentLength)
					bytesLeftToRead = contentLength - bytesReadToFile;

				bytesSkipped = input.read(byteBuffer, 0, bytesLeftToRead);

				// end of stream, nothing left to skip
				if (bytesSkipped < 0) break;

				bytesReadToFile += bytesSkipped;
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
	 */
	private static boolean isWithin(final String basePath, final File file) throws IOException {

		String base = new File(basePath).getCanonicalPath();
		String target = file.getCanonicalPath();

		if (target.equals(base)) return true;

		// The trailing separator stops a sibling sharing a prefix from passing, e.g. base
		// /sdcard/a rejects /sdcard/ab/x but accepts /sdcard/a/x.
		if (!base.endsWith(File.separator)) base += File.separator;

		return target.startsWith(base);
	}

	/**
	 * Rebuilds the path used for a zip upload (identifier.zip under path) and deletes that file if
	 * it exists, ignoring the result of delete.
	 */
	private static void deleteZipFile(final String identifier, final String path) {

		String name = identifier + ".zip";
		String abs = path + ((path.equals("/")) ? name : ("/" + name));
		File zipFile = new File(abs);

		if (zipFile.exists())
			zipFile.delete();
	}
}
