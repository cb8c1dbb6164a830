// Stand-in for Aliyun OSS object storage: every <bucket>.oss-cn-beijing.aliyuncs.com host, objects kept in the store.
package stub.api;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.util.Map;

/** PUT http://bucket.host/key stores the body; GET serves it back. Rows of table "oss": bucket, key, data. */
class OssRoutes {
	static final String ENDPOINT = ".oss-cn-beijing.aliyuncs.com";

	static void register() {
		ApiServer.host(ENDPOINT, OssRoutes::object);
	}

	static Object object(ApiServer.Req req) throws Exception {
		String bucket = req.host.substring(0, req.host.length() - ENDPOINT.length());
		String key = req.path.startsWith("/") ? req.path.substring(1) : req.path;
		synchronized (Store.class) {
			Map<String, Object> row = find(bucket, key);
			if ("PUT".equals(req.method)) {
				if (row != null)
					Store.table("oss").remove(row);
				Store.insert("oss", Store.row("bucket", bucket, "key", key, "data", req.bytes));
				return new ApiServer.Raw(200, "text/plain", new byte[0]);
			}
			if (row == null)
				return new ApiServer.Raw(404, "text/plain", ("NoSuchKey " + key).getBytes());
			byte[] data = (byte[]) row.get("data");
			String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
			return new ApiServer.Raw(200, type == null ? "application/octet-stream" : type, data);
		}
	}

	private static Map<String, Object> find(String bucket, String key) {
		for (Map<String, Object> r : Store.where("oss", "key", key))
			if (bucket.equals(r.get("bucket")))
				return r;
		return null;
	}
}
