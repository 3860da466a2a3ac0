package com.zenbetra.dapp.network.download;

import android.content.Context;

import com.zenbetra.G7Annotation.Network.Http.G7HttpMethod;
import com.zenbetra.G7Annotation.Network.Http.HttpRequest;
import com.zenbetra.dapp.network.Operation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads url into localFilePath, publishing the percentage done; the result's data is the file path.
 * What mode chooses (1 for a CSV, 2 for an APK at the callers) cannot be seen from them; it is not used.
 */
public class DownloadOperation extends Operation {
	private final String mUrl;
	private final String mLocalFilePath;

	public DownloadOperation(String url, String localFilePath, int mode, Operation.OperationCallback callback) {
		super(callback);
		mUrl = url;
		mLocalFilePath = localFilePath;
	}

	@Override
	protected OperationResult execute(Context context) throws Exception {
		File file = new File(mLocalFilePath);
		try {
			HttpURLConnection conn = HttpRequest.open(mUrl, G7HttpMethod.GET, null);
			try {
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				long total = conn.getContentLengthLong(), done = 0;
				try (InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0)
							publishProgress((int) (done * 100 / total));
					}
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			file.delete();
			throw new NetworkException(e.getMessage(), e);
		}
		return new OperationResult(mLocalFilePath);
	}
}
