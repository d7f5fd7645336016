/*
 * Runs one HTTP request through a fixed proxy on port 80 and reports the result into the owning
 * CheckConnectionListener's status text and button. Each path through run that reaches the request
 * re-enables the button and sets a final status.
 */
package renz.javacodez.vpn.activities;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import app.crypto.StringDecryptor;

public class ConnectionTestTask implements Runnable {

	public final CheckConnectionListener owner;

	@Override
	public void run() {
		URL currentURL;
		String successMsg;
		String failMsg;
		int totalBytes;
		int bytesRead;
		InputStream inStream;
		// If the URL fails to parse, run returns before any view is touched.
		try {
			currentURL = new URL(StringDecryptor.decrypt(-83008588598406L));
			successMsg = StringDecryptor.decrypt(-83154617486470L);
			failMsg = StringDecryptor.decrypt(-83442380295302L);
			totalBytes = 0;
		} catch (MalformedURLException e) {
			return;
		}
		try {
			HttpURLConnection connection;
			byte[] buffer;
			// Only the connect timeout is set, at 3000 ms.
			connection = (HttpURLConnection) currentURL.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(StringDecryptor.decrypt(-83700078333062L), 80)));
			connection.setRequestMethod(StringDecryptor.decrypt(-83760207875206L));
			connection.setConnectTimeout(3000);
			connection.connect();
			connection.getContentLength();
			inStream = connection.getInputStream();
			buffer = new byte[4096];
			// The whole body is drained so that totalBytes holds its full length. For example,
			// reads of 4096 and 200 bytes give 4296.
			for (;;) {
				bytesRead = inStream.read(buffer);
				if (bytesRead == -1) {
					break;
				}
				totalBytes += bytesRead;
			}
			inStream.markSupported();
			inStream.close();
			// A body of exactly 333 bytes counts as success without looking at the status code.
			// Any other length falls back to the HTTP 200 check below.
			if (totalBytes == 333) {
				owner.statusView.setText(successMsg);
				owner.button.setText(StringDecryptor.decrypt(-83777387744390L));
				owner.button.setEnabled(true);
				return;
			}
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				owner.statusView.setText(successMsg);
				owner.button.setText(StringDecryptor.decrypt(-83828927351942L));
				owner.button.setEnabled(true);
				return;
			}
			// This branch is reached for non-200 codes that still let getInputStream succeed.
			// Status codes of 400 and above make getInputStream throw IOException, so they end up
			// in the catch block instead.
			owner.statusView.setText(failMsg);
			owner.button.setText(StringDecryptor.decrypt(-83880466959494L));
			owner.button.setEnabled(true);
			return;
		} catch (IOException e2) {
			owner.button.setText(StringDecryptor.decrypt(-83932006567046L));
			owner.button.setEnabled(true);
			owner.statusView.setText(failMsg);
		}
	}

	public ConnectionTestTask(CheckConnectionListener owner) {
		super();
		this.owner = owner;
	}
}
