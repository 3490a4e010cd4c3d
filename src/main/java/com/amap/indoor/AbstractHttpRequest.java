/*
 * Sends one HTTP request to the indoor service and turns the reply into a FloorHolder. A subclass
 * fills params and paramList and supplies a parser through createParser. execute signs paramList
 * and has openConnection2 build the connection. With encodeType 1 the parameters go in a query
 * string written by writeFormHeader and writeUrlEncodedParams; with encodeType 2 they go in a
 * multipart POST body that writeBody sends through writeRequestBody. A reply with status 200 is
 * then read either as a stream (openInputStream, parseStream) or into memory (readResponse,
 * inflate, parseBuffer). The errorCode field carries the status between these steps and is
 * returned in the holder.
 */
package com.amap.indoor;

import android.util.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public abstract class AbstractHttpRequest {

	/**
	 * multipart boundary
	 */
	public static String boundary = UUID.randomUUID().toString();
	/**
	 * Created lazily by getDocumentBuilder and shared by every instance; it stays null while the
	 * factory fails to build one.
	 */
	protected static DocumentBuilder documentBuilder = null;
	/**
	 * channel
	 */
	protected String channel = "examplechannel";
	protected String from = "indoorTest";
	/**
	 * Gets progress callbacks from execute, readResponse and openInputStream; every call is
	 * guarded, so a null listener only means no callbacks.
	 */
	private MapEventListener progressListener = null;
	/**
	 * 1: url encoded, 2: multipart
	 */
	public int encodeType = 1;
	/**
	 * Appended as is after the URL-encoded query, and only when encodeType is 1; e.g. "x=1"
	 * follows the trailing "&" to give "...&x=1". setExtraQuery ignores null, so this is never
	 * null.
	 */
	private String extraQuery = "";
	/**
	 * True makes execute parse straight from the connection stream; false reads the whole reply
	 * first.
	 */
	private boolean streamMode = false;
	/**
	 * Status of the latest step; each failure point in execute overwrites it, and its final value
	 * is returned in FloorHolder.defaultFloor.
	 */
	protected int errorCode = 1;
	/**
	 * When set, readResponse writes every received chunk here, and the "file" output format parses
	 * this file by its path.
	 */
	private File cacheFile = null;
	/**
	 * Byte position in cacheFile where writing starts; when positive, openConnection2 also sends a
	 * Range header, e.g. 1024 gives "bytes=1024".
	 */
	private int resumeOffset = 0;
	/**
	 * Whether readResponse keeps the reply in memory; execute stops with 10014 when this is false
	 * and no cacheFile is set, since the reply would then be stored nowhere.
	 */
	private boolean keepInMemory = true;
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private int timeout = 20000;

	/**
	 * Request parameters by name. Being a HashMap, its iteration order, and so the parameter order
	 * on the wire, is unspecified. URL encoding writes any value through toString; multipart
	 * writes only String and InputStream values.
	 */
	Map params = new HashMap();

	/**
	 * Strings joined in insertion order and followed by a key to form the MD5 sign in execute;
	 * this list is separate from params, so only what a subclass adds here is signed.
	 */
	protected List paramList = new ArrayList();

	/**
	 * method
	 */
	protected String method = "GET";

	/**
	 * compress
	 */
	protected Boolean compress = true;

	/**
	 * language
	 */
	protected String language = "zh_cn";
	/**
	 * sign=MD5(params+key), upper case
	 */
	protected String sign = null;

	/**
	 * output xml/json/bin/file
	 */
	protected String output = null;

	/**
	 * @param connection
	 *            
	 * @return 1 on success, 10006 on failure
	 */
	private int writeBody(URLConnection connection) {
		OutputStream out;
		try {
			// Getting the output stream relies on setDoOutput(true), which openConnection2 sets
			// only for multipart requests, the only case in which execute calls this method.
			out = connection.getOutputStream();
		} catch (IOException e2) {
			return 10006;
		}
		// writeRequestBody catches its own IOExceptions, so only unchecked exceptions reach this
		// catch.
		try {
			writeRequestBody(out, false);
		} catch (Exception e) {
			return 10006;
		}
		try {
			if (out != null) {
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			return 10006;
		}
		return 1;
	}

	/**
	 * Parses the response stream
	 * 
	 * @param stream
	 *            
	 * @param parser
	 *            poi
	 * @return 
	 */
	private IndoorResult parseStream(InputStream stream, BaseRequest parser) {
		// Each call uses a new holder; the parser puts its result in holder.result and returns the
		// status that is stored in errorCode.
		ResultHolder holder = new ResultHolder();
		String format = this.output;
		// A null output is parsed as XML.
		if (format == null) {
			format = "xml";
		}

		if (format.equalsIgnoreCase("xml")) {
			try {
				this.errorCode = parser.parseFromXml(getDocumentBuilder().parse(
						stream), holder);
				// An OK status returns the result at once, skipping the null check below.
				if (StatusUtil.isOkStatus(this.errorCode)) {
					return (IndoorResult) holder.result;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// 10010 marks an I/O failure and 10011 a parse failure; parseBuffer uses the same
				// codes.
				this.errorCode = 10010;
			} catch (SAXException e1) {
				e1.printStackTrace();
				this.errorCode = 10011;
			}
		} else if (format.equalsIgnoreCase("bin")) {
			this.errorCode = parser.parseFromStream(stream, holder);
		} else if (format.equalsIgnoreCase("json")) {
			// JSON is read token by token in UTF-8 through the parser's parseFromSource, unlike
			// parseBuffer, which builds a whole JSONObject for parseFromJson.
			try {
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				JsonReader jsonReader = new JsonReader(reader);
				this.errorCode = parser.parseFromSource(jsonReader, holder);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception returns whatever the holder has, without the 10011 null check
				// below.
				return (IndoorResult) holder.result;
			}
		} else if (format.equalsIgnoreCase("file")) {
			// The file format ignores the stream and parses cacheFile by its path, so cacheFile
			// must be set.
			this.errorCode = parser.parseFromString(this.cacheFile
					.getAbsolutePath(), holder);
		}
		// Any branch that leaves holder.result null ends here with 10011 and a null return,
		// overriding the code the parser returned.
		if (holder.result == null) {
			this.errorCode = 10011;
			return null;
		}
		return (IndoorResult) holder.result;
	}

	/**
	 * Parses the buffered response
	 * 
	 * @param responseBuffer
	 *            
	 * @param parser
	 *            poi
	 * @return 
	 */

	private IndoorResult parseBuffer(ByteArrayBuffer responseBuffer,
			BaseRequest parser) {
		// Same format dispatch as parseStream, but over the bytes collected by readResponse, which
		// execute inflates first when compress is true.
		ResultHolder holder = new ResultHolder();
		String format = this.output;
		if (format == null) {
			format = "xml";
		}

		if (format.equalsIgnoreCase("xml")) {
			try {
				this.errorCode = parser.parseFromXml(getDocumentBuilder().parse(
						new ByteArrayInputStream(responseBuffer.buffer(), 0, responseBuffer.length())), holder);
				if (StatusUtil.isOkStatus(this.errorCode)) {
					return (IndoorResult) holder.result;
				}
			} catch (IOException e) {
				e.printStackTrace();
				this.errorCode = 10010;
			} catch (SAXException e1) {
				e1.printStackTrace();
				this.errorCode = 10011;
			}
		} else if (format.equalsIgnoreCase("bin")) {
			this.errorCode = parser.parseFromStream(new ByteArrayInputStream(
					responseBuffer.buffer()), holder);
		} else if (format.equalsIgnoreCase("json")) {
			try {
				String buf = new String(responseBuffer.buffer(), "utf-8");				
				JSONObject jsonObject = new JSONObject(buf);
				
				this.errorCode = parser.parseFromJson(jsonObject, holder);
			} catch (UnsupportedEncodingException e) {
				return (IndoorResult) holder.result;
			} catch (JSONException e) {
				e.printStackTrace();
				return (IndoorResult) holder.result;
			}
		} else if (format.equalsIgnoreCase("file")) {
			this.errorCode = parser.parseFromString(this.cacheFile
					.getAbsolutePath(), holder);
		}
		if (holder.result == null) {
			this.errorCode = 10011;
			return null;
		}
		return (IndoorResult) holder.result;
	}

	/**
	 * Opens the response stream
	 * 
	 * @param connection
	 *            HTTP
	 * @return 
	 */
	private InputStream openInputStream(HttpURLConnection connection) {
		if (this.cacheFile != null) {
			try {
				RandomAccessFile file = new RandomAccessFile(this.cacheFile,
						"rw");
				file.seek(this.resumeOffset);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// onEnd is signalled before the body is read, as in readResponse.
		if (this.progressListener != null) {
			this.progressListener.onEnd(this);
		}
		// getContentLength gives -1 when the server sends no length; the value goes to
		// onSizeChanged as the total, with 0 bytes read so far.
		int contentLength = connection.getContentLength();
		InputStream stream = null;
		try {
			// If getting the stream fails, it stays null and onSizeChanged is not called.
			stream = connection.getInputStream();
			if (this.progressListener != null) {
				this.progressListener.onSizeChanged(this, contentLength, 0);
			}
		} catch (Exception e) {

		}
		return stream;
	}

	/**
	 * @return
	 */
	protected static DocumentBuilder getDocumentBuilder() {
		// Built only on the first call that succeeds; later calls reuse the same instance.
		if (null == documentBuilder) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// refuse DTDs so that external entities are never resolved
				try {
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException e) {
					// Fallback for factories that reject the feature: entity references are then
					// left unexpanded.
					factory.setExpandEntityReferences(false);
				}
				documentBuilder = factory.newDocumentBuilder();
			} catch (javax.xml.parsers.ParserConfigurationException e) {
				// The field stays null, so the next call tries again.
				e.printStackTrace();
			}
		}
		return documentBuilder;
	}

	/**
	 * Inflates the data after a 10 byte header
	 * 
	 * @param deflated
	 * @return
	 */
	private static ByteArrayBuffer inflate(ByteArrayBuffer deflated) {
		// buffer() is the whole backing array, so the input runs from index 10 to the end of that
		// array, after a 10-byte header; an array shorter than 10 bytes makes setInput throw.
		byte[] input = deflated.buffer();
		Inflater decompresser = new Inflater();
		decompresser.setInput(input, 10, input.length - 10);
		// The compressed size is only a starting capacity; ByteArrayOutputStream grows as needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
		byte[] buf = new byte[1024];
		// A DataFormatException, or input that ends before the stream does, stops inflation and
		// returns whatever was produced so far.
		while (!decompresser.finished()) {
			try {
				int count = decompresser.inflate(buf);
				if (count == 0 && decompresser.needsInput()) {
					break;
				}
				bos.write(buf, 0, count);
			} catch (DataFormatException e) {
				break;
			}
		}
		try {
			// end() frees the Inflater's native resources; closing a ByteArrayOutputStream has no
			// effect.
			decompresser.end();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] ret = bos.toByteArray();
		// Copied into a ByteArrayBuffer whose length() equals the inflated size.
		ByteArrayBuffer inflated = new ByteArrayBuffer(ret.length);
		inflated.append(ret, 0, ret.length);
		return inflated;
	}

	/**
	 * Reads the response from the connection
	 * 
	 * @param connection
	 *            
	 * @return 
	 */
	private ByteArrayBuffer readResponse(HttpURLConnection connection) {
		// The content length, or 4096 when it is unknown, is only the starting capacity; the
		// buffer grows as chunks are appended.
		int bufSize = connection.getContentLength();
		if (bufSize == -1) {
			bufSize = 1024 * 4;
		}
		ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(bufSize);
		byte[] buffer = new byte[1024 * 4];

		// Save the downloaded bytes to a file.
		RandomAccessFile output = null;
		// Disk writes start at resumeOffset; if opening or seeking fails, output may stay null and
		// nothing is written to disk.
		if (this.cacheFile != null) {
			try {
				output = new RandomAccessFile(this.cacheFile, "rw");
				output.seek(this.resumeOffset);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		InputStream in;
		int fileSize;
		int len = 0;
		int total = 0;
		// false only when reading failed with an IOException
		boolean completed = true;

		// onEnd is signalled before any body bytes are read.
		if (this.progressListener != null) {
			this.progressListener.onEnd(this);
		}

		fileSize = connection.getContentLength();
		try {
			in = connection.getInputStream();
			// Example: a 10000-byte reply could arrive as reads of 4096, 4096 and 1808, and
			// onSizeChanged then reports totals of 4096, 8192 and 10000 against fileSize.
			while ((len = in.read(buffer)) != -1) {
				total += len;
				// With keepInMemory false the returned buffer stays empty, and the data exists
				// only in cacheFile.
				if (this.keepInMemory) {
					byteArrayBuffer.append(buffer, 0, len);
				}
				if (output != null) {
					output.write(buffer, 0, len);
				}
				if (this.progressListener != null) {
					this.progressListener.onSizeChanged(this, fileSize,
							total);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			completed = false;
		} finally {
			// Runs whether or not reading failed, telling the listener whether the whole body
			// arrived.
			if (this.progressListener != null) {
				this.progressListener.onVisibilityChanged(this, completed);
			}
		}
		// After an I/O error this holds only the bytes read before it.
		return byteArrayBuffer;

	}

	/**
	 * Builds the query string
	 * 
	 * @return 
	 */
	private String buildQueryString(boolean skipHeader) {
		// Reuses writeRequestBody on an in-memory stream, so the query string and a POST body
		// share one encoder; with skipHeader false the common parameters come first.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		writeRequestBody(byteOut, skipHeader);

		String res = "";
		try {
			// UTF-8 is always supported on the Java platform, so the empty fallback is not reached
			// in practice.
			res = byteOut.toString("utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return res;
	}

	/**
	 * Writes the common parameters
	 * 
	 * @param out
	 * @return
	 */
	protected int writeFormHeader(OutputStream out) {
		try {
			// In URL mode the values are written without URL encoding, in the order from,
			// compress, language, output, sign, channel, and each is left out when null; e.g. with
			// output and sign unset:
			// from=indoorTest&compress=true&language=zh_cn&channel=examplechannel&.
			if (encodeType == 1) {
				out.write(String.format("from=%s", from).getBytes("utf-8"));

				if (this.compress != null) {
					out.write(String.format("&compress=%s", this.compress)
							.getBytes("utf-8"));
				}

				if (this.language != null) {
					out.write(String.format("&language=%s", this.language)
							.getBytes("utf-8"));
				}
				if (this.output != null) {
					out.write(String.format("&output=%s", this.output)
							.getBytes("utf-8"));
				}
				if (this.sign != null) {
					out.write(String.format("&sign=%s", this.sign).getBytes(
							"utf-8"));
				}
				if (this.channel != null) {
					out.write(String.format("&channel=%s", this.channel)
							.getBytes("utf-8"));
				}
				// The trailing "&" lets writeUrlEncodedParams append key=value pairs directly.
				out.write("&".getBytes("utf-8"));
			} else if (encodeType == 2) {
				// Multipart writes the same fields as separate form-data parts, output before
				// compress, each opened by a line with the static boundary that also appears in
				// the Content-Type header; writeRequestBody writes the closing boundary.
				out.write(("--" + boundary + "\r\n").getBytes("utf-8"));
				out
						.write(("Content-Disposition: form-data; name=\"from\"\r\n\r\n"
								+ from + "\r\n").getBytes("utf-8"));

				if (this.output != null) {
					out.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					out
							.write(("Content-Disposition: form-data; name=\"output\"\r\n\r\n"
									+ this.output + "\r\n").getBytes("utf-8"));
				}

				if (this.compress != null) {
					out.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					out
							.write(("Content-Disposition: form-data; name=\"compress\"\r\n\r\n"
									+ this.compress + "\r\n")
									.getBytes("utf-8"));
				}

				if (this.language != null) {
					out.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					out
							.write(("Content-Disposition: form-data; name=\"language\"\r\n\r\n"
									+ this.language + "\r\n")
									.getBytes("utf-8"));
				}

				if (this.sign != null) {
					out.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					out
							.write(("Content-Disposition: form-data; name=\"sign\"\r\n\r\n"
									+ this.sign + "\r\n").getBytes("utf-8"));
				}

				if (this.channel != null) {
					out.write(("--" + boundary + "\r\n").getBytes("utf-8"));
					out
							.write(("Content-Disposition: form-data; name=\"channel\"\r\n\r\n"
									+ this.channel + "\r\n")
									.getBytes("utf-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns 0 in every case; write failures are only printed.
		return 0;
	}

	/**
	 * Writes the request parameters (query string or POST body)
	 * 
	 * @param out
	 * @return
	 */
	protected int writeRequestBody(OutputStream out, boolean skipHeader) {

		// skipHeader true leaves out the common parameters, so only params are written.
		if (!skipHeader)
			writeFormHeader(out);

		if (encodeType == 1) {
			writeUrlEncodedParams(out);
		} else if (encodeType == 2) {
			try {
				Iterator it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object value = params.get(key);

					// An InputStream value becomes a file part whose name is built from the from
					// field, the current time and a .png ending; it is copied to its end in 8 KB
					// chunks and is not closed here.
					if (value instanceof InputStream) {

						out.write(("--" + boundary + "\r\n").getBytes("utf-8"));
						out
								.write(("Content-Disposition: form-data; name=\"" + key + "\"" + "; filename=\""	+ from + "_time" + System.currentTimeMillis()
										 + ".png\"" + "\r\n").getBytes("utf-8"));
						out
								.write("Content-Type: application/octet-stream"
										.getBytes("utf-8"));
						out.write("\r\n".getBytes("utf-8"));
						out.write("\r\n".getBytes("utf-8"));
						int howMuchRead;
						byte[] buf = new byte[8192];
						while ((howMuchRead = ((InputStream) value).read(buf)) != -1) {
							out.write(buf, 0, howMuchRead);
						}
						out.write("\r\n".getBytes("utf-8"));
					} else if (value instanceof String) {
						out.write(("--" + boundary + "\r\n").getBytes("utf-8"));
						out
								.write(("Content-Disposition: form-data; name=\""
										+ key + "\"\r\n\r\n" + value + "\r\n")
										.getBytes("utf-8"));
					}
				}

				// The closing boundary ends the body; values of other types, such as the Integer
				// and Boolean values PoiRequest puts in params, produce no part.
				out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Executes the request
	 * 
	 * @see readResponse
	 * @see createParser
	 * @param serverConfig
	 *            Server
	 * @return
	 */
	public FloorHolder execute(ServerConfig serverConfig) {
		HttpURLConnection connection = null;
		FloorHolder ret = new FloorHolder();

		// onLoaded opens the callback sequence that onRemoved closes at the end of this method.
		if (this.progressListener != null) {
			this.progressListener.onLoaded(this);
		}

		// Each failure sets errorCode and breaks out of this labeled block, so the disconnect and
		// onRemoved below still run.
		checkStatus: {
			if (this.cacheFile == null && !this.keepInMemory) {
				this.errorCode = 10014;
				break checkStatus;
			}

			BaseRequest parser = null;
			
			parser = this.createParser(serverConfig);
			if (parser == null) {
				this.errorCode = 10013;
				break checkStatus;
			}
			// getSign
			String joinedParams = "";
			// The sign is the upper-case MD5 of paramList joined in order plus a key. It must be
			// set before openConnection2, because writeFormHeader puts it in the query string or
			// form.
			for (Iterator iterator = paramList.iterator(); iterator.hasNext();) {
				joinedParams += (String) iterator.next();
			}

			String key = "@YOUR_SIGN_KEY";
			String signSource = joinedParams + key;
			this.sign = Md5Util.md5(signSource).toUpperCase();
			connection = this.openConnection2(serverConfig, parser);
			if (connection == null) {
				this.errorCode = 10015;
				break checkStatus;
			}
			try {
				connection.connect();
			} catch (IOException e2) {

				e2.printStackTrace();

				this.errorCode = 10016;
				break checkStatus;
			}

			// For multipart requests the body is written after connect and before the response
			// code is read.
			if (encodeType == 2) {
				if (this.progressListener != null) {
					this.progressListener.onStart(this);
				}
				this.errorCode = writeBody(connection);
				if (StatusUtil.isOkStatus(this.errorCode)) {
					break checkStatus;
				}
			}

			try {
				// Any status other than 200 ends here with 10012, as does an I/O error while
				// reading the status.
				int code = connection.getResponseCode();
				if (code != 200) {
					this.errorCode = 10012;
					break checkStatus;
				}
			} catch (IOException e2) {

				e2.printStackTrace();

				this.errorCode = 10012;
				break checkStatus;
			}

			// Hook for subclasses, called only after a 200 reply and before the body is read.
			this.onConnected(serverConfig, connection);

			if (streamMode) {
				InputStream stream = this.openInputStream(connection);
				// compress is a Boolean that is unboxed here. When it is true, the first 10 bytes
				// are skipped and the rest is inflated as it is read, like inflate does for
				// buffered replies.
				if (compress) {// compress=true
					try {
						stream.skip(10);
					} catch (IOException e) {
						e.printStackTrace();
					}
					stream = new InflaterInputStream(stream);
				}
				try {
					ret.floor = parseStream(stream, parser);
					stream.close();
				} catch (Exception e) {

					this.errorCode = 10011;

					e.printStackTrace();
				}
			} else {
				// Buffered mode collects the whole reply, also copying it to cacheFile when one is
				// set, before any parsing.
				ByteArrayBuffer responseBuffer = this.readResponse(connection);
				if (!StatusUtil.isOkStatus(this.errorCode)) {
					if (compress.booleanValue())
						responseBuffer = inflate(responseBuffer);
					try {
						ret.floor = parseBuffer(responseBuffer, parser);
					} catch (Exception e) {

						this.errorCode = 10011;

						e.printStackTrace();
					}

				}
			}

		}

		int code = -1;

		if (ret.floor != null)
			code = ret.floor.code;
		// The holder carries the parsed floor, null when nothing was parsed, and the final
		// errorCode in defaultFloor.
		ret.defaultFloor = this.errorCode;

		// Runs on every exit from the block once a connection was built.
		if (connection != null)
			connection.disconnect();

		if (this.progressListener != null) {
			this.progressListener.onRemoved(this);
		}
		return ret;
	}

	/**
	 * connection 创建HTTP连接，兼容POST情况
	 * 
	 * @param serverConfig
	 *            Server信息
	 * @param parser
	 *            解析器
	 * @return HTTP 连接
	 */

	public HttpURLConnection openConnection2(ServerConfig serverConfig,
			BaseRequest parser) {
		HttpURLConnection connection = null;
		try {
			// The URL is base URL + parser root + query. With encodeType 1 that is
			// base+root+"?from=indoorTest&...&poiid=...&"+extraQuery; a multipart request has no
			// query.
			String queryString = "";
			if (encodeType == 1) {
				queryString = String.format("?%s", buildQueryString(false));

				queryString += this.extraQuery;
			}

			String targetUrl = String.format("%s%s%s",
					serverConfig.getBaseUrl(), parser.getRootUrl(), queryString);
			URL url = new URL(targetUrl);
			connection = (HttpURLConnection) url.openConnection();

			/**
			 * 若使用POST方式时，设置为真
			 */
			if (encodeType == 2) {
				// Also overwrites the method field, so getMethod reflects the encodeType used for
				// the latest connection.
				method = "POST";

				connection.setUseCaches(false);
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
			} else {
				method = "GET";
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}

			connection.setRequestMethod(getMethod());
			/*
			 * 网络的连接时间、读取时间都是20秒
			 */
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);

			connection.addRequestProperty("Accept-Charset", "utf-8");
			connection.addRequestProperty("User-Agent", serverConfig
					.getVersion());

			if (this.resumeOffset > 0) {
				connection.addRequestProperty("Range", String.format(
						"bytes=%d", this.resumeOffset));
			}

			if (encodeType == 2) {
				// Output is enabled only for multipart, the only case in which writeBody sends a
				// body.
				connection.setDoOutput(true);
			}
			connection.setDoInput(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * 当HTTP连接状态回调，需自行override
	 * 
	 * @param serverConfig
	 *            Server信息
	 * @param connection
	 *            
	 */
	protected void onConnected(ServerConfig serverConfig,
			HttpURLConnection connection) {

	}

	public void setExtraQuery(String extraQuery) {
		// Null is ignored, so the field keeps its previous value.
		if (extraQuery != null) {
			this.extraQuery = extraQuery;
		}
	}

	/**
	 * 设置解析模式
	 * 
	 * @param streamMode
	 *            true为流式，false为缓存缓存
	 */
	public void setStreamMode(boolean streamMode) {
		this.streamMode = streamMode;
	}

	/**
	 * 返回解析器
	 * 
	 * @param serverConfig
	 *            Server信息
	 * @return BaseParser 解析器
	 */

	public abstract BaseRequest createParser(ServerConfig serverConfig);

	/**
	 * 返回HTTP方法
	 * 
	 * @return 
	 * 
	 */
	public String getMethod() {
		// Returns what openConnection2 last set; GET until a connection has been built.
		return this.method;
	}

	public void writeUrlEncodedParams(OutputStream out) {
		// Keys and values are URL-encoded in UTF-8 and each pair ends with "&"; e.g. poiid "B0 1"
		// becomes poiid=B0+1&.
		Iterator it = params.keySet().iterator();

		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = params.get(key);
			try {
				out.write((URLEncoder.encode(String.format("%s", key.toString()),
						"utf-8") + "=" + URLEncoder.encode(String.format("%s", value.toString()), "utf-8"))
						.getBytes("utf-8"));
				out.write("&".getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修改id
	 * 
	 * @param id
	 *            channel
	 * 
	 */
	public void setChannel(String id) {
		// A subclass copies channel into paramList for the sign, so this must be called before
		// that copy to affect the sign.
		this.channel = id;
	}

	/**
	 * 设置是否压缩
	 * 
	 * @param type
	 *            true/false
	 * 
	 */
	public void setCompress(boolean type) {
		// Decides both the compress field sent to the server and whether execute inflates the
		// reply.
		this.compress = type;
	}

	/**
	 * 设置返回结果的类型
	 * 
	 * @param type
	 *            xml/json/bin/file
	 * 
	 */
	public void setOutput(String type) {
		// Selects the parse branch in parseStream and parseBuffer and is sent as the output field;
		// null means XML parsing and no output field.
		this.output = type;
	}
}
