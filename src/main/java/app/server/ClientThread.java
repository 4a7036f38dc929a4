/*
 * Serves one accepted connection. run reads lines until an empty one, taking the method and URL
 * from the first line and Content-Length, Cookie and User-Agent from later ones. Paths outside the
 * login, image, auth and favicon prefixes are then checked against the cookie, and an unauthorized
 * client gets a 303 redirect to /login. GET and HEAD go to RequestRouter, a POST with a body goes
 * to UploadHandler, and any failure becomes an HTML message page built from the "M" resource. The
 * finally block always closes both streams and the socket, so handlers must finish writing before
 * run returns.
 */
package app.server;

import android.content.Context;

import app.license.error.LicenseException;
import app.license.error.LicenseMessageException;
import app.resource.ResourceLoader;

import d.a.a.a.a.i.http.BrowserDetector;
import d.a.a.a.a.i.http.HttpResponses;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ClientThread extends Thread{
	
	private OutputStream output;
	private BufferedInputStream input;
	private Socket socket;
	private Context context;
	private String host;
	
	public ClientThread(OutputStream output, BufferedInputStream input, Socket socket, Context context, String host) {
		this.output = output;
		this.input = input;
		this.socket = socket; 
		this.context = context;
		this.host = host;
	}	

	@Override
	public void run() {

		try {

			// lineNum tells the request line (1) apart from the header lines; browser keeps 10
			// unless a User-Agent header is seen.
			int lineNum = 1;
			int browser = 10;

			String method = "";
			String requestURL = "";
			String cookie = "";

			int contentLength = 0;

			while (true) {

				String reqLine = HttpResponses.readRequest(this.input, null).name;

				// The empty line ends the header block. The auth check waits until here because
				// the Cookie header comes after the request line.
				if (reqLine.length() == 0) {

					// we have read all of the request headers
					if (!requestURL.startsWith("/login")
							&& !requestURL.startsWith("/imgs")
							&& !requestURL.startsWith("/auth")
							&& !requestURL.startsWith("/favicon.ico")) {
						if (!HttpResponses.isAuthorized(cookie, this.context)) {

							// The early return skips dispatch, but the finally block still closes
							// the connection.
							HttpResponses.sendTextResponse(new BufferedOutputStream(output), "<html><head></head><body></body></html>", false,
									"text/html", "303", "See Other", "/login", null, context, this.host, true, false);
							return;

						}
					}

					break;
				}

				else if (lineNum == 1) {

					// parse the http method and the url from the request line
					String meth = reqLine;

					// Example: "GET /files/a HTTP/1.1" gives spaceIndex 3, so method is "GET" and
					// the rest is "/files/a HTTP/1.1". A line with no space, or one starting with
					// a space, leaves method empty and throws.
					int spaceIndex = meth.indexOf(" ");
					if (spaceIndex > 0) {
						method = meth.substring(0, spaceIndex);
					}

					if (method.length() == 0) {
						throw new Exception(
								"Could not get http method!");
					}

					String ur = meth.substring(spaceIndex + 1);

					// The URL runs up to the next space, here "/files/a". Without a second space
					// requestURL stays empty, and the exception below ends in the generic error
					// page.
					spaceIndex = ur.indexOf(" ");
					if (spaceIndex > 0) {
						requestURL = ur.substring(0, spaceIndex);
					}

					if (requestURL.length() == 0) {
						throw new Exception(
								"Could not get request URL!");
					}

				} else {

					// Header names are matched after lowercasing, so the values taken below, the
					// cookie included, are lower case too. Each value starts after the first
					// space: "content-length: 512" yields 512, and a non-number makes parseInt
					// throw.
					String lower = reqLine.toLowerCase();

					if (lower.startsWith("content-length:")) {
						int slashIndex = lower.indexOf(" ");
						if (slashIndex > 0) {
							contentLength = Integer.parseInt(lower
									.substring(slashIndex + 1));
						}
					}

					else if (lower.startsWith("cookie:")) {
						int slashIndex = lower.indexOf(" ");
						if (slashIndex > 0) {
							cookie = lower.substring(slashIndex + 1);
						}
					}

					else if (lower.startsWith("user-agent:")) {
						int slashIndex = lower.indexOf(" ");
						if (slashIndex > 0) {
							browser = BrowserDetector.detectBrowser(lower
									.substring(slashIndex + 1));
						}
					}
				}

				++lineNum;
			}

			// A POST whose Content-Length is 0 or absent matches no branch, so nothing is written
			// and the connection is simply closed.
			if (method.length() > 0 && requestURL.length() > 0) {
				if (method.equals("GET")
						|| method.equals("HEAD")
						|| (method.equals("POST") && contentLength > 0)) {

					if (method.equals("GET")) {

						RequestRouter.handleRequest(new BufferedOutputStream(output), requestURL, false, context, host, browser);

					} else if (method.equals("HEAD")) {

						RequestRouter.handleRequest(new BufferedOutputStream(output), requestURL, true, context, host, browser);

					} else if (method.equals("POST")) {

						// The same input stream is passed on, now positioned just after the
						// headers, so the upload handler reads the body from there, bounded by
						// contentLength.
						UploadHandler.handleRequest(this.input,
								new BufferedOutputStream(output), requestURL,
								contentLength, null, context, host);

					}

				}
			}

		}catch(LicenseMessageException e) {
			
			// With no output stream there is nowhere to send the message page.
			if(output == null) {
				return;
			}
			
			try {
				// Each error branch loads the "M" template and replaces its ##message##
				// placeholder with text for that failure. Errors while sending are ignored, since
				// finally closes the socket anyway.
				String response = ResourceLoader.getResource("M", context);
				response = response.replace("##message##",
						"A problem has occurred while processing your request." +
						"<br /><br />" +
						"Please make sure you have permissions to access the files you are trying to download." +
						"<br />" +
						"Are you trying to download a system folder or file outside your SD card?" +
						"<br /><br />" +
						"Other reason may be insufficient space on your SD card to create the temporary" +
  						" zip file used to store the files you requested." +
  						"<br />" +
  						"Please make sure you have the required available space on your SD card!");
				HttpResponses.sendTextResponse(
						new BufferedOutputStream(output), response, false, "text/html",
						"200", "OK", null, null, context, this.host, true, false);
			}catch(Exception x) {}
		} catch(LicenseException e) {
			
			if(output != null) {
				try {
					String response = ResourceLoader.getResource("M", context);
					response = response.replace("##message##",
							"You do not have permissions to access this resource.");
					HttpResponses.sendTextResponse(
							new BufferedOutputStream(output), response, false, "text/html",
							"200", "OK", null, null, context, this.host, true, false);
				}catch(Exception x) {}
			}
		
		}catch(Exception e) {
			
			if(output != null) {
				try {
					String response = ResourceLoader.getResource("M", context);
					response = response.replace("##message##",
							"It looks like something went wrong with your request!" +
							"<br />" +
							"Please make sure you have available space on your SD card." +
							"<br />" +
							"If the problem persists please feel free to contact us " +
							"through the e-mail address at the top of this page so you " +
							"can tell us about it." +
							"<br />" +
							"This way we can fix it and quickly release a new version.");
					HttpResponses.sendTextResponse(
							new BufferedOutputStream(output), response, false, "text/html",
							"200", "OK", null, null, context, this.host, true, false);
				}catch(Exception x) {}
			}
			
		}finally {
			
			// Every path reaches this block, including the early redirect return; errors while
			// closing are ignored.
			try {

				if (input != null)
					input.close();
				if (output != null)
					output.close();
				if (socket != null)
					socket.close();

			} catch (Exception e) {
			}
		}

	}

}
