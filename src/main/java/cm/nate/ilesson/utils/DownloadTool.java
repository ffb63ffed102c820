/*
 * Downloads one resource over HTTP on a background thread, resumes from the bytes already on disk,
 * and unpacks the file when it is a zip archive. The constructor builds the full request URL from
 * the resource's relative url and percent-encodes a few characters. download() starts run() on a
 * new thread and registers the instance in DownloadManager.downloadTools under the resource id.
 * run() asks getSize() for the total length, then either goes straight to unzip() or requests the
 * remaining byte range and appends it to the file. Progress and outcomes reach the item view's
 * handler as numbered messages.
 */
package cm.nate.ilesson.utils;

import cm.nate.ilesson.act.DownloadManager;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.view.DownloadItemView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class DownloadTool implements Runnable {
	
	public LocalResource localResource;
	private DownloadItemView itemView;
	public int id;
	
	/**
	 * Static, so one flag is shared by every instance: setting it stops every running download at
	 * its next chunk, and any call to download() clears it for all of them.
	 */
	public static boolean exit = false;
	private String path;
	private String url;
	private ZipTool zipTool;
	/**
	 * Set only when run() starts, so delete() does nothing before then.
	 */
	private File file;

	public DownloadTool(DownloadItemView itemView, LocalResource localResource) {
		this.itemView = itemView;
		this.localResource = localResource;
		id = localResource.get_id();

		String url_tmp = localResource.getUrl();
		// Picks the prefix by the relative path: "/iphone/a.zip" is appended directly after the
		// host, and any other path gets "/content-service" inserted first.
		if (url_tmp.startsWith("/iphone")) {
			url = "http://d.example" + url_tmp;
		} else {
			url = "http://d.example/content-service" + url_tmp;
		}
		// Spaces are replaced by hand before the other characters, because URLEncoder would turn a
		// space into "+". Example: "a b[1].zip" becomes "a%20b%5B1%5D.zip".
		url = url.replaceAll(" ", "%20");

		// 对URL中的特殊字符进行编码
		String sp_1, sp_2, sp_3, sp_4;
		try {
			sp_1 = URLEncoder.encode("[", "utf-8");
			sp_2 = URLEncoder.encode("]", "utf-8");
			sp_3 = URLEncoder.encode(",", "utf-8");
			sp_4 = URLEncoder.encode("\"", "utf-8");
			url = url.replace("[", sp_1);
			url = url.replace("]", sp_2);
			url = url.replace(",", sp_3);
			url = url.replace("\"", sp_4);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		path = localResource.getPath();
	}

	public void setDownloadItemView(DownloadItemView itemView,
			LocalResource localResource) {
		this.itemView = itemView;
		this.localResource = localResource;
	}

	public void download() {
		// Cleared before the thread starts so that an earlier stop request does not end this
		// download at once.
		exit = false;
		new Thread(this).start();
		DownloadManager.downloadTools.put(id, this);
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		InputStream inputStream = null;
		RandomAccessFile raf = null;

		// 本地文件已经下载的大小为0
		long local_file_size = 0;
		long fileSize, downloadfilesize;
		try {
			// 如果本地文件存在
			file = new File(path);
			// The existing length becomes the resume offset. Example: with 400 of 1000 bytes on
			// disk, the request asks for "bytes=400-1000" and writing starts at offset 400.
			if (file.exists()) {
				local_file_size = file.length();
			}

			// 请求网络获取文件的总大小
			fileSize = getSize();
			itemView.handler.obtainMessage(3, fileSize).sendToTarget();

			// 如果文件已经下载成功，则直接解压
			if ((fileSize != 0) && (local_file_size == fileSize)) {
				if (!localResource.isExtracted()) {
					// zipTool is set only by unzip(), so within one instance a second run() on a
					// finished file sends nothing and returns.
					if (zipTool == null) {
						unzip(path, path.substring(0, path.lastIndexOf("/")));
					}
				} else {
					itemView.handler.sendEmptyMessage(2);
				}
				return;
			} else {
				// 设置每次请求网络的范围
				localResource.setSize(fileSize);
				Header header = new BasicHeader("Range", "bytes="
						+ local_file_size + "-" + (fileSize));
				httpGet.addHeader(header);

				// 将下载任务分配给HttpClient,返回一个HttpResponse
				HttpResponse httpResponse = httpClient.execute(httpGet);
				inputStream = httpResponse.getEntity().getContent();
				if (inputStream == null) {
					throw new RuntimeException("stream is null");
				}
				raf = new RandomAccessFile(file, "rw");
				// Seeks past the bytes already on disk so the new data is appended after them.
				raf.seek(local_file_size);

				// 初始化localResource
				localResource.setSize(fileSize);

				byte[] buf = new byte[1024 * 100];
				// 写入到文件中
				int numread;

				downloadfilesize = 0;
				double progress = -1;
				while ((numread = inputStream.read(buf)) > 0) {
					raf.write(buf, 0, numread);
					downloadfilesize += numread;

					// The fraction includes bytes from earlier runs. Example: 400 on disk plus 100
					// new of 1000 gives 0.5, sent as 50.0.
					double percent = (double) (downloadfilesize + local_file_size) / fileSize;
					localResource.setDownload_size(downloadfilesize
							+ local_file_size);
					double int_percent = percent * 100;
					// int_percent is not rounded, so a message goes out whenever the fraction
					// changes, which is usually every chunk.
					if (progress != int_percent) {
						itemView.handler.obtainMessage(1,
								int_percent).sendToTarget();
						progress = int_percent;
					}
					// Checked after the write, so the chunk just read is kept and the partial file
					// can be resumed later.
					if (localResource.isPause() || exit) {
						break;
					}
				}
				raf.close();
				
				// Only a loop that ends at end of stream, with neither pause nor exit set, sends 7
				// and then unpacks.
				if (!localResource.isPause() && !exit) {
					itemView.handler.sendEmptyMessage(7);
					unzip(path, path.substring(0, path.lastIndexOf("/")));
				}

				if (localResource.isPause()) {
					// Code 6 with arg1 0 means the loop stopped because of a pause; a stop through
					// exit alone sends nothing.
					itemView.handler.obtainMessage(6, 0,0).sendToTarget();
				}
			}
		} catch (IOException e) {
			// Also reached when getSize() throws for a non-200 status, so the handler gets 4 and
			// then 6 with arg1 1.
			itemView.handler.sendEmptyMessage(4);
			itemView.handler.obtainMessage(6, 1,0).sendToTarget();
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void delete() {
		if ( file != null &&file.exists()) {
			file.delete();
		}
	}
	
	public void unzip(String zip_file, String output_dir) {
		// Assigned before unpacking so that run() can see an unzip has already been tried.
		zipTool = new ZipTool();
		try {
			// The file name decides whether to unpack. A non-zip file stays where it is and its
			// path is kept as the resource path.
			if (file.getAbsolutePath().endsWith(".zip")) {
				zipTool.unzip(zip_file, output_dir);
				// Example: "/sd/res/a.zip" unpacks into "/sd/res", and the resource path becomes
				// "/sd/res/" followed by the directory name from zipTool.
				localResource.setPath((output_dir +"/"+ zipTool.getDir()));
			} else {
				localResource.setPath(zip_file);
			}
			localResource.setExtracted(true);
			itemView.handler.sendEmptyMessage(2);
		} catch (IOException e) {
			localResource.setExtracted(false);
			itemView.handler.sendEmptyMessage(4);
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取网络源文件的大小
	 * @return 文件大小
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private long getSize() throws ClientProtocolException, IOException {
		// 在发出请求前，检测URL连接可用性
		HttpClient httpClient = new DefaultHttpClient();
		// Sends a full GET only to read the Content-Length, which HttpEntity reports as negative
		// when the length is unknown.
		HttpGet httpGet = new HttpGet(url);
		
		HttpResponse httpResponse = httpClient.execute(httpGet); 
		HttpEntity httpEntity = httpResponse.getEntity();
		long fileSize = httpEntity.getContentLength();
		int stateCode = httpResponse.getStatusLine().getStatusCode();
		// The connection is shut down before the status is checked, so the body is never read
		// here.
		httpClient.getConnectionManager().shutdown();
				
		// 如果状态码不是200，抛出异常信息
		if (200 != stateCode) {
			// Code 5 carries the error text as obj, and the IOException that follows is handled by
			// run()'s catch.
			itemView.handler.obtainMessage(5, "不能访问URL:" + url + "\n, state:" + stateCode).sendToTarget();
			throw new IOException();
		}
		return fileSize;
	}


}
