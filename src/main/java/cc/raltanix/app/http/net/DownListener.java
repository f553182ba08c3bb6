package cc.raltanix.app.http.net;

import java.io.InputStream;

public interface DownListener {

	/**
	 * inputStream is null when the response is not HTTP 200, and contentLength is -1 when the
	 * length is unknown.
	 */
	public void read(InputStream inputStream, int contentLength);

	public void connectionException();
}
