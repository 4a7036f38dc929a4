/*
 * Runs the listening socket. run binds a ServerSocket to host and port, announces the server as up
 * by broadcast and notification, then accepts connections forever, giving each its streams and a
 * new ClientThread. stopServer closes the stored socket from another thread, which makes accept
 * throw and lands in the generic failure branch. Either failure branch stops the service, cancels
 * the shared activity timer, flags a pending service start, broadcasts the outcome and removes the
 * notification.
 */
package app.server;

import android.content.Context;
import android.content.Intent;

import app.server.ui.ServiceNotification;

import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerThread extends Thread{
	
	private String host;
	private int port;
	private Context context;
	
	/**
	 * Set in run only after a successful bind, so calling stopServer before that finds null and
	 * does nothing.
	 */
	private ServerSocket serverSocket;
	
	public ServerThread(String host, int port, Context context) {
		this.host = host;
		this.port = port;
		this.context = context;
	}
	
	public void stopServer() {
		if(serverSocket != null) {
			try {
				serverSocket.close();
			}catch(Exception e) {}
		}
	}

	@Override
	public void run() {

		ServerSocket serverSocket;

		Socket clientSocket;

		BufferedInputStream input = null;
		OutputStream output = null;

		try {

			InetAddress address = InetAddress.getByName(host);

			// A backlog of 0 lets ServerSocket pick its default queue length.
			serverSocket = new ServerSocket(port, 0, address);

			this.serverSocket = serverSocket;

			Intent intent = new Intent();
			intent
					.setAction("pt.zallavia.android.file.manager.serverup");
			context.sendBroadcast(intent);

			ServiceNotification.showNotification(context);

			while (true) {

				// listen for clients
				clientSocket = serverSocket.accept();

				output = clientSocket.getOutputStream();
				// The input is buffered at 8 KiB so that ClientThread can read header lines from
				// it.
				input = new BufferedInputStream(clientSocket
						.getInputStream(), 8 * 1024);

				new ClientThread(output, input, clientSocket, context, host).start();

			}

		}catch(BindException e) {

			// The address and port could not be bound. The broadcast here uses the address-in-use
			// action instead of the server-down action sent below.
			context.stopService(new Intent(context,
					AndroidFileManagerService.class));
			
			if(WfbAbstractActivity.serviceTimer != null) {
				WfbAbstractActivity.serviceTimer.cancel();
				WfbAbstractActivity.timerActive = false;
			}
			
			WfbAbstractActivity.serviceStartPending = true;
			
			Intent intent = new Intent();
			intent.setAction("pt.zallavia.android.file.manager.addrinuse");
			context.sendBroadcast(intent);
			
			ServiceNotification.cancelNotification(context);
			
		}catch (Exception e) {

			// Reached on any other failure, including the exception accept throws once stopServer
			// has closed the socket.
			context.stopService(new Intent(context,
					AndroidFileManagerService.class));
			
			if(WfbAbstractActivity.serviceTimer != null) {
				WfbAbstractActivity.serviceTimer.cancel();
				WfbAbstractActivity.timerActive = false;
			}

			WfbAbstractActivity.serviceStartPending = true;
			
			Intent intent = new Intent();
			intent.setAction("pt.zallavia.android.file.manager.serverdown");
			context.sendBroadcast(intent);
			
			ServiceNotification.cancelNotification(context);

		} finally {

			try {

				if (input != null)
					input.close();
				if (output != null)
					output.close();

			} catch (Exception e) {
			}

		}

	}

}
