/*
 * Builds and writes raw HTTP/1.1 responses on a client's buffered output stream, and on the way in
 * reads request lines and checks the session cookie. Every send method builds its headers in a
 * StringBuilder, encodes them as UTF-8 and pushes them through writeBytes before any body. Each
 * response ends its headers with Connection: close, so a connection carries a single response.
 * File bodies are streamed in 8192-byte chunks, in-memory bodies go through writeBytes, and a HEAD
 * request stops after the headers. The cookie that sendTextResponse sets is the one isAuthorized
 * looks for.
 */
package d.a.a.a.a.i.http;

import android.content.Context;

import app.token.TokenStore;
import app.model.NamedBytes;
import app.model.NamedSize;
import d.a.a.a.a.i.format.HttpDates;

import pt.zallavia.android.file.manager.configuration.ServerSettingsProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class HttpResponses {
    // Without a configured password every request is allowed.
    public static boolean isAuthorized(String header, Context context) {
        String serverPassword = ServerSettingsProvider.getSettings(context, false).getPassword();
        if (serverPassword == null || serverPassword.length() == 0) {
            return true;
        }
        // Once a password is set, a missing or empty Cookie header is always refused.
        if (header == null || header.length() == 0) {
            return false;
        }
        // The whole header is lowercased, so both the cookie name and the token handed to
        // TokenStore are lowercase.
        String[] cookies = header.toLowerCase().split(";");
        if (cookies != null && cookies.length > 0) {
            for (String cookie : cookies) {
                // A pair whose value itself contains "=" splits into more than two parts and is
                // skipped, as is a name with no "=".
                String[] param = cookie.split("=");
                if (param != null && param.length == 2) {
                    // Only one leading space is stripped, which covers the "; " separator placed
                    // between cookies.
                    if (param[0].startsWith(" ")) {
                        param[0] = param[0].substring(1);
                    }
                    // The first wififb cookie decides the result; later cookies are never
                    // examined.
                    if (param[0].equals("wififb")) {
                        if (TokenStore.contains(param[1])) {
                            return true;
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cleans a name for the quoted filename parameter by removing every non-ASCII character and
     * every double quote. An empty result becomes "1" and a leading dot gets a "1" prefix, so the
     * result is never empty and never starts with a dot. For example, "é.txt" becomes ".txt" and
     * then "1.txt".
     */
    private static String toAsciiFileName(String originalName) {
        String name = originalName.replaceAll("[^\\p{ASCII}]|\"", "");
        if (name.length() == 0) {
            name = "1";
        }
        if (name.startsWith(".")) {
            return "1" + name;
        }
        return name;
    }

    // Reads one CRLF-terminated line; the size counts the line bytes plus the CRLF.
    public static NamedSize readRequest(BufferedInputStream fromClient, String userAgentCharset) {
        try {
            // Bytes collect in a 128-byte buffer that is decoded and appended to requestBlock each
            // time it fills, so a long line is decoded in 128-byte pieces.
            byte[] readBuffer = new byte[128];
            String requestBlock = new String();
            // lastCR records whether the previous byte was CR; the last statement of the loop
            // resets it after every byte that is not CR.
            boolean lastCR = false;
            int bufferLength = 0;
            int bytesRead = 0;
            while (true) {
                int do_read = fromClient.read();
                // End of stream before a complete line raises an exception, so a client that
                // closes early surfaces as a failure here.
                if (do_read == -1) {
                    throw new Exception("could not read from client socket");
                }
                // Two CRs in a row are rejected; a single CR only sets the flag and waits for the
                // next byte.
                if (do_read == 13) {
                    if (lastCR) {
                        throw new Exception("Found CRCR in request");
                    }
                    lastCR = true;
                    continue;
                }
                // LF ends the line only right after CR; a bare LF falls through to the reset and
                // is not stored.
                if (do_read == 10) {
                    if (lastCR) {
                        String requestLine;
                        // Without a charset, the bytes are decoded with the platform default
                        // charset.
                        if (userAgentCharset != null && userAgentCharset.length() > 0) {
                            requestLine = requestBlock + new String(readBuffer, 0, bufferLength, userAgentCharset);
                        } else {
                            requestLine = requestBlock + new String(readBuffer, 0, bufferLength);
                        }
                        // For example, "GET / HTTP/1.1" is 14 stored bytes, so the returned size
                        // is 16.
                        return new NamedSize(requestLine, bytesRead + 2);
                    }
                } else {
                    // CR followed by anything other than LF is rejected.
                    if (lastCR) {
                        throw new Exception("Found CR* in request");
                    }
                    // The full buffer is flushed before the new byte is stored, so bufferLength
                    // never passes 128 and byte 129 starts a fresh chunk at index 0.
                    if (bufferLength == 128) {
                        if (userAgentCharset != null && userAgentCharset.length() > 0) {
                            requestBlock = requestBlock + new String(readBuffer, 0, bufferLength, userAgentCharset);
                        } else {
                            requestBlock = requestBlock + new String(readBuffer, 0, bufferLength);
                        }
                        bufferLength = 0;
                    }
                    readBuffer[bufferLength] = (byte) do_read;
                    bufferLength++;
                    bytesRead++;
                }
                lastCR = false;
            }
        } catch (Exception e) {
            // Checked exceptions from the stream or from an unknown charset leave this method
            // undeclared.
            throw sneakyThrow(e);
        }
    }

    public static void writeBytes(BufferedOutputStream bos, byte[] buffer) {
        try {
            int len = buffer.length;
            int bufferSize = 8192;
            // Writes in slices of at most 8192 bytes and shrinks the last slice, e.g. 20000 bytes
            // go out as 8192, 8192 and 3616; an empty array writes and flushes nothing.
            for (int start = 0; start < len; start += bufferSize) {
                if (start + bufferSize > len) {
                    bufferSize = len - start;
                }
                bos.write(buffer, start, bufferSize);
                // Flushing after every slice pushes data to the socket at once instead of leaving
                // it in the stream's buffer.
                bos.flush();
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends a file as a download: the type is octet-stream, the Content-Disposition filename is
     * cleaned by toAsciiFileName, and Content-Length is file.length() at the moment the headers
     * are built.
     */
    public static void sendAttachment(BufferedOutputStream toClient, File file, boolean isHead, boolean fixedDate, boolean neverCache, int browser) throws IOException {
        BufferedInputStream bis = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("HTTP/1.1 200 OK\r\n");
            stringBuilder.append("Content-Type: application/octet-stream\r\n");
            stringBuilder.append("Date: " + HttpDates.currentHttpDate() + "\r\n");
            stringBuilder.append("Last-Modified: " + (fixedDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.currentHttpDate()) + "\r\n");
            stringBuilder.append("Accept-Ranges: bytes\r\n");
            stringBuilder.append("Content-Length: " + file.length() + "\r\n");
            // neverCache adds three headers that forbid caching for both HTTP/1.1 and HTTP/1.0
            // clients, with an expiry already in the past.
            if (neverCache) {
                stringBuilder.append("Cache-Control: no-cache, no-store\r\n");
                stringBuilder.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
                stringBuilder.append("Pragma: no-cache\r\n");
            }
            String fileNameParam = "filename=\"" + toAsciiFileName(file.getName()) + "\"";
            stringBuilder.append("Content-Disposition: attachment; " + fileNameParam + "\r\n");
            stringBuilder.append("Proxy-Connection: close\r\n");
            stringBuilder.append("Connection: close\r\n");
            stringBuilder.append("\r\n");
            // Headers are written and flushed before the file is opened, so if opening fails the
            // status line has already reached the client.
            writeBytes(toClient, stringBuilder.toString().getBytes("UTF-8"));
            // A HEAD request gets the same headers, including Content-Length, but no body.
            if (isHead) {
                return;
            }
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[8192];
            while (true) {
                // Each chunk is forwarded and flushed as soon as it is read, so memory use stays
                // at one 8192-byte buffer whatever the file size.
                int bytesRead = bis.read(buffer, 0, 8192);
                if (bytesRead == -1) {
                    break;
                }
                toClient.write(buffer, 0, bytesRead);
                toClient.flush();
            }
            bis.close();
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }

    /**
     * Sends an in-memory body, using the NamedBytes name as Content-Type and the data array length
     * as Content-Length; unlike the file senders it adds no Accept-Ranges header.
     */
    public static void sendContent(BufferedOutputStream toClient, NamedBytes content, boolean isHead, boolean fixedDate, boolean neverCache) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("HTTP/1.1 200 OK\r\n");
        stringBuilder.append("Content-Type: " + content.getName() + "\r\n");
        stringBuilder.append("Date: " + HttpDates.currentHttpDate() + "\r\n");
        stringBuilder.append("Last-Modified: " + (fixedDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.currentHttpDate()) + "\r\n");
        stringBuilder.append("Content-Length: " + content.getData().length + "\r\n");
        if (neverCache) {
            stringBuilder.append("Cache-Control: no-cache, no-store\r\n");
            stringBuilder.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
            stringBuilder.append("Pragma: no-cache\r\n");
        }
        stringBuilder.append("Proxy-Connection: close\r\n");
        stringBuilder.append("Connection: close\r\n");
        stringBuilder.append("\r\n");
        writeBytes(toClient, stringBuilder.toString().getBytes("UTF-8"));
        if (!isHead) {
            writeBytes(toClient, content.getData());
        }
    }

    /**
     * Works like sendAttachment but takes the Content-Type from mimeType and sends no
     * Content-Disposition, so the client is not told to save the file as an attachment.
     */
    public static void sendFile(BufferedOutputStream toClient, File file, boolean isHead, boolean fixedDate, boolean neverCache, String mimeType) throws IOException {
        BufferedInputStream bis = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("HTTP/1.1 200 OK\r\n");
            stringBuilder.append("Content-Type: " + mimeType + "\r\n");
            stringBuilder.append("Date: " + HttpDates.currentHttpDate() + "\r\n");
            stringBuilder.append("Last-Modified: " + (fixedDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.currentHttpDate()) + "\r\n");
            stringBuilder.append("Accept-Ranges: bytes\r\n");
            stringBuilder.append("Content-Length: " + file.length() + "\r\n");
            if (neverCache) {
                stringBuilder.append("Cache-Control: no-cache, no-store\r\n");
                stringBuilder.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
                stringBuilder.append("Pragma: no-cache\r\n");
            }
            stringBuilder.append("Proxy-Connection: close\r\n");
            stringBuilder.append("Connection: close\r\n");
            stringBuilder.append("\r\n");
            writeBytes(toClient, stringBuilder.toString().getBytes("UTF-8"));
            if (isHead) {
                return;
            }
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[8192];
            while (true) {
                int bytesRead = bis.read(buffer, 0, 8192);
                if (bytesRead == -1) {
                    break;
                }
                toClient.write(buffer, 0, bytesRead);
                toClient.flush();
            }
            bis.close();
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }

    public static void sendTextResponse(BufferedOutputStream toClient, String content, boolean isHead, String mimeType, String errCodeDescr, String errCode, String redirectNewPath, String token, Context context, String hostname, boolean fixedDate, boolean neverCache) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        // Content-Length has to count encoded bytes, not characters; "é" is one char but two UTF-8
        // bytes, so its length header reads 2.
        byte[] bytes = content.getBytes("UTF-8");
        // For a valid status line, errCodeDescr must hold the numeric code and errCode the reason
        // phrase, e.g. "302" then "Found".
        stringBuilder.append("HTTP/1.1 " + errCodeDescr + " " + errCode + "\r\n");
        stringBuilder.append("Content-Type: " + mimeType + ";charset=UTF-8\r\n");
        stringBuilder.append("Date: " + HttpDates.currentHttpDate() + "\r\n");
        stringBuilder.append("Last-Modified: " + (fixedDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.currentHttpDate()) + "\r\n");
        stringBuilder.append("Content-Length: " + bytes.length + "\r\n");
        if (neverCache) {
            stringBuilder.append("Cache-Control: no-cache, no-store\r\n");
            stringBuilder.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
            stringBuilder.append("Pragma: no-cache\r\n");
        }
        if (redirectNewPath != null && redirectNewPath.length() > 0) {
            String redirectUrl = "http://" + hostname + ":" + ServerSettingsProvider.getSettings(context, false).getPort() + redirectNewPath;
            stringBuilder.append("Location: " + redirectUrl + "\r\n");
        }
        // Path=/ makes the client return the wififb cookie on every path of this server, where
        // isAuthorized reads it.
        if (token != null && token.length() > 0) {
            String cookieHeader = "Set-Cookie: wififb=" + token + "; Path=/\r\n";
            stringBuilder.append(cookieHeader);
        }
        stringBuilder.append("Proxy-Connection: close\r\n");
        stringBuilder.append("Connection: close\r\n");
        stringBuilder.append("\r\n");
        byte[] headers = stringBuilder.toString().getBytes("UTF-8");
        writeBytes(toClient, headers);
        if (!isHead) {
            writeBytes(toClient, bytes);
        }
    }

    /**
     * Writes only the headers of a download whose body the caller streams afterwards. With no
     * Content-Length, the client finds the end of the body when the connection closes, as
     * Connection: close announces.
     */
    public static void sendDownloadHeaders(BufferedOutputStream toClient, String fileName, boolean isHead, boolean fixedDate, boolean neverCache, int browser) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("HTTP/1.1 200 OK\r\n");
            stringBuilder.append("Content-Type: application/octet-stream\r\n");
            stringBuilder.append("Date: " + HttpDates.currentHttpDate() + "\r\n");
            stringBuilder.append("Last-Modified: " + (fixedDate ? "Tue, 07 Feb 2012 12:45:26 GMT" : HttpDates.currentHttpDate()) + "\r\n");
            stringBuilder.append("Accept-Ranges: bytes\r\n");
            if (neverCache) {
                stringBuilder.append("Cache-Control: no-cache, no-store\r\n");
                stringBuilder.append("Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n");
                stringBuilder.append("Pragma: no-cache\r\n");
            }
            String fileNameParam = "filename=\"" + toAsciiFileName(fileName) + "\"";
            stringBuilder.append("Content-Disposition: attachment; " + fileNameParam + "\r\n");
            stringBuilder.append("Proxy-Connection: close\r\n");
            stringBuilder.append("Connection: close\r\n");
            stringBuilder.append("\r\n");
            writeBytes(toClient, stringBuilder.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)" so the
        // compiler sees the path end there.
        throw (T) thrown;
    }
}
