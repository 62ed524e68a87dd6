/*
 * Moves one file between the device and a file server over HTTP, in either direction. For uploads,
 * startUpload reads the local file into memory, hashes it and hands it to the controller. Transfer
 * callbacks then drive a two-step exchange: a permission request, then a multipart POST, with
 * state choosing what onStatus sends. Server replies arrive in onData, which either posts the
 * file's link as a chat message or builds the POST body. Downloads run on their own thread through
 * run, keep the whole response in memory and queue the session with the controller until saveFile
 * writes it to disk.
 */
package unnamed;

import com.raltelin.MunduLite;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * One instance handles one transfer. Its fields are shared between the caller's thread and the
 * thread started by startDownload, with skipNext passing a cancel request between them.
 */
public final class FileTransfer implements TransferListener, Runnable {
	// FileTransfer session states
	private static final int READY = 0;

	/**
	 * Set before the file is handed to the controller, so that the next onStatus sends the
	 * permission request.
	 */
	private static final int GET_REQUEST_SENT = 1;

	/**
	 * Set once the server allows the upload, so that the next onStatus sends postBody.
	 */
	private static final int POST_REQUEST_SENT = 2;

	// RequestSession to check if file can be uploaded
	private RequestWorker uploader;

	// Storage for reading file
	private byte[] fileData = null;

	/**
	 * Complete multipart request (header parts, file bytes, closing marker) built by buildPostBody
	 * and sent by onStatus.
	 */
	private byte[] postBody;

	private String fileName = "";

	private String url = "";

	/**
	 * Peer of a download, used as the id in row keys and session keys whenever fromServer is
	 * false.
	 */
	private String sender;

	// Checksum of file being trasfered
	private String checksum = "";

	// Size of file being transferred
	private long fileSize;

	// FileTransfer session state
	private int state = READY;

	// Message to be sent along with the file
	private FormItem message;

	/**
	 * Reused by updateStatus, saveFile and run while they scan the file view, so after a scan it
	 * holds the last row inspected, which is the matched row when a match was found.
	 */
	public TreeNode entry;

	/**
	 * Assigned only in run; abortConnection closes it to cut a download short.
	 */
	private HttpConnection connection;

	// Flag to skip operation in next call
	private boolean skipNext = false;

	// Buffer for downloading the file
	private byte[] downloadData;

	// Build id of client
	private String buildId;

	// Device token
	private String token = "";

	// Fetch the file from the given url
	public final void startDownload(String fldrpath, String sender) {
		// Only records the source and peer; the fetch itself happens in run on a new thread, so
		// this returns before any data arrives.
		try {
			this.sender = sender;
			url = fldrpath;
			Thread downloader_thread = new Thread(this);
			downloader_thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Read the file and upload it to the server, along with the message
	public final void startUpload(FormItem message, String url, String filename) {
		MunduLite.m_controller.getServiceNode(ProtocolConfig.umsProtocol);

		this.fileName = filename;
		this.url = url;
		this.message = message;
		try {
			// The url here is a local file URL. fileSize is kept because buildPostBody copies
			// exactly that many bytes from fileData.
			FileConnection fc = (FileConnection) Connector.open(url);
			fileSize = fc.fileSize();
			// Files of size zero or less return here with no alert and no status change.
			if (fc.fileSize() <= 0) {
				fc.close();
				return;
			}

			// Files above 500000 bytes are refused: the row moves from label 0 to label 5, the
			// session is cleared and an alert is shown. A 600000-byte file, for example, stops
			// here before any bytes are read.
			if (fileSize > 500000) {
				fc.close();
				try {
					ChoiceMenu alert = new ChoiceMenu(null);
					alert.addItem(UiStrings.OK);					
					updateStatus(0, 5, true);
					clearSession(true);
					StringBuffer buf = new StringBuffer();
					buf.append("Allowed file size limit is 500kB. Operation Failed.");
					
					MunduLite.m_controller.showAlert((byte) 37, buf.toString(), alert, MunduLite.m_controller, UiStrings.OK, UiStrings.CANCEL, null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return;
			}
			// The int cast is in range because the size is at most 500000 here; readFully fills
			// the whole array or throws into the catch below.
			fileData = new byte[(int) fc.fileSize()];
			DataInputStream is = fc.openDataInputStream();
			is.readFully(fileData);
			is.close();
			fc.close();
			computeChecksum();
			// State is set before sendFile so that a later onStatus sends the permission request
			// rather than the body.
			state = GET_REQUEST_SENT;
			MunduLite.m_controller.sendFile(url, filename, fileData);
			return;
		} catch (Exception ioe) {
			// Any failure while opening or reading the file is reported through onEvent, which
			// shows the alert and clears the session.
			onEvent((byte) 2, 1);
		}
	}

	// Generate a checksum for the file that is being transferred
	private boolean computeChecksum() {
		try {
			// Hashes all of fileData into 16 bytes and stores the hex form in checksum, which is
			// sent as CKSM. On failure it returns false and checksum keeps its earlier value.
			Digest128 checksum_generator = new Digest128();
			checksum_generator.update(fileData, 0, fileData.length);
			byte[] checksumBytes = new byte[16];
			checksum_generator.finish(checksumBytes, 0);
			checksum = Digest128.toHex(checksumBytes);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public final void onStatus(int code) {
		// The code argument is ignored and only state decides the action; in READY nothing is
		// sent.
		System.out.println("FTsession onConnect");
		if (state == GET_REQUEST_SENT) {
			// Send GET request if the connection succeeded
			System.out.println("GET auth request file-transfer");
			uploader.sendRequest();
		} else if (state == POST_REQUEST_SENT) {
			// Send file body once the server has accepted the upload
			System.out.println("POST request file-transfer to upload the file");
			uploader.sendBody(postBody);
		}
	}

	public final void onData(byte[] data, int len) {
		// Reads a pipe-separated reply whose first field is a status. "1" means the file already
		// exists at the URL in field two, so the link is sent as a message and the upload finishes
		// without a POST. "2" only logs field three.
		try {
			String response = new String(data);
			String[] values = StringUtil.split(response, "|");
			if (!values[0].equals("0")) {
				if (values[0].equals("1")) {
					String url = values[1];
					System.out.println("FILE TO UPLOAD EXISTS : " + url);
					uploader = new RequestWorker(this, (byte) 1);
					MunduLite.m_controller.sendMessage(message.getServiceId(), MunduLite.m_controller.getUsername(message.getServiceId()), message.sortKey, url);

					finishUpload();
					return;
				} else if (values[0].equals("2")) {
					String error = values[2];
					System.out.println("ERROR CANNOT UPLOAD THE FILE : " + error);
				}
			} else if (values.length == 3 && values[2].startsWith("File can be uploaded")) {
				System.out.println("CAN UPLOAD");
				state = POST_REQUEST_SENT;
				// The body is built before the worker so that Content-Length can be taken from its
				// length.
				postBody = buildPostBody();
				// If cancelUpload ran in the meantime, the POST is not started; the flag is then
				// reset so it only skips this one step.
				if (!skipNext) {
					uploader = new RequestWorker(this, (byte) 1);
					uploader.setHeader("Content-Type", "multipart/form-data; boundary=--007");
					uploader.setHeader("Content-Length", postBody.length + "");
					uploader.setHeader("Connection", "close");
					// The host comes from the FileServer application property, and the request
					// goes to port 80.
					String host = MunduLite.m_controller.getAppProperty("FileServer");
					uploader.startRequest(host, 80, "/ft/webapp/public_html/filetransfer.php");
				}
				skipNext = false;
				return;
			} else if (values[1].startsWith("http://")) {
				String url = values[1];
				System.out.println("SUCCESS UPLOADED : " + url + "  " + MunduLite.m_controller + "  " + message);
				MunduLite.m_controller.sendMessage(message.getServiceId(), MunduLite.m_controller.getUsername(message.getServiceId()), message.sortKey, url);
				finishUpload();
				return;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void onError(int code, String msg) {
		// Only logs; no alert is shown and the session stays in place.
		System.out.println("FTsession - onBadResponseCodeRecd : " + msg);
	}

	// Notify user about network status
	public final void onEvent(byte event, int err) {
		// Both arguments are ignored. Each call moves the row from label 0 to label 5, shows a
		// generic alert and calls clearSession(true), which reads message, so this path relies on
		// startUpload having set it.
		System.out.println("FTsession - onNetworkError ==============================");
		updateStatus(0, 5, true);
		ChoiceMenu alert = new ChoiceMenu(null);
		alert.addItem(UiStrings.OK);
		MunduLite.m_controller.showAlert((byte) 40, "Error in file transfer.", alert, MunduLite.m_controller, UiStrings.OK, UiStrings.CANCEL, null);
		clearSession(true);
		return;
	}

	public final void onDone() {
		System.out.println("FTsession - onCloseConnection ==============================");
	}

	// Close connection if user cancels file upload
	public final void cancelUpload() {
		// The flag is set first so that a reply still arriving in onData does not start the POST.
		skipNext = true;
		try {
			if (uploader != null)
				uploader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void abortConnection() {
		try {
			// Used for downloads: skipNext keeps run from storing data, and closing the connection
			// ends the fetch. It relies on run having assigned connection.
			skipNext = true;
			connection.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Build POST request body with file contents of file being transferred
	private byte[] buildPostBody() {
		// Read again on each build and sent as the BLID part.
		buildId = MunduLite.m_controller.getAppProperty("Build_Id");
		byte[] body = null;

		StringBuffer boundary_string = new StringBuffer();
		StringBuffer post_headers = new StringBuffer();
		StringBuffer allData = new StringBuffer(900);

		StringBuffer endBoundary = new StringBuffer(50);

		// Building post request body
		try {
			// Every part starts with this prefix, so a part reads CRLF, the disposition line, a
			// blank line, the value, CRLF and then the boundary marker.
			String boundary2 = "\r\nContent-Disposition: form-data; name=";
			String r_n = "\r\n";
			String r_n_r_n = "\r\n\r\n";

			// Building boundary string
			boundary_string.append("----007");

			// building headers
			post_headers.append(boundary2).append("UID").append(r_n_r_n).append((String) null).append(r_n).append(boundary_string);
			post_headers.append(boundary2).append("PWD").append(r_n_r_n).append((String) null).append(r_n).append(boundary_string);

			// Appending the token
			post_headers.append(boundary2).append("DSTK").append(r_n_r_n).append(token).append(r_n).append(boundary_string);
			post_headers.append(boundary2).append("BLID").append(r_n_r_n).append(buildId).append(r_n).append(boundary_string);
			post_headers.append(boundary2).append("FLSZ").append(r_n_r_n).append(fileSize).append(r_n).append(boundary_string);
			post_headers.append(boundary2).append("FLNM").append(r_n_r_n).append(fileName).append(r_n).append(boundary_string);
			post_headers.append(boundary2).append("CKSM").append(r_n_r_n).append(checksum).append(r_n).append(boundary_string);
			post_headers.append(boundary2).append("FPID").append(r_n_r_n).append(1).append(r_n).append(boundary_string);
			post_headers.append(boundary2).append("LNID").append(r_n_r_n).append("EN").append( r_n ).append(boundary_string);

			// Appending CONTENT_DISPOSITION and CONTENT_TRANSFER
			post_headers.append(boundary2).append("filename;").append(" filename=").append( fileName );
			// The file part has no trailing boundary here: the file bytes follow this blank line
			// directly, and endBoundary closes the body.
			post_headers.append("\r\nContent-Type: multipart/alternative").append(r_n_r_n);

			// The closing marker is CRLF, the boundary, two dashes and CRLF: 13 bytes in all.
			endBoundary.append(r_n).append(boundary_string).append("-").append("-").append(r_n);

			// adding all headers to allData
			allData.append(boundary_string).append(post_headers);

			// Merge the three byte arrays
			byte[] headerInBytes = allData.toString().getBytes();
			byte[] endBoundaryInBytes = endBoundary.toString().getBytes();
			// fileSize is used rather than fileData.length, so the two must agree. For example,
			// 2000 header bytes, a 1000-byte file and the 13-byte marker give a 3013-byte body.
			int totalLen = headerInBytes.length + (int) fileSize + endBoundaryInBytes.length;
			body = new byte[totalLen];
			System.arraycopy(headerInBytes, 0, body, 0, headerInBytes.length);
			System.arraycopy(fileData, 0, body, headerInBytes.length, (int) fileSize);
			System.arraycopy(endBoundaryInBytes, 0, body, headerInBytes.length + (int) fileSize, endBoundaryInBytes.length);
			// onData assigns the returned array to postBody right after this returns.
			postBody = null;
			boundary_string.delete(0, boundary_string.length());
			post_headers.delete(0, post_headers.length());
			endBoundary.delete(0, endBoundary.length());
		} catch (Exception ex) {
			// Error preparing HTTP request
			System.out.println("FTsession-preparePostRequest() Exception : " + ex);
			ex.printStackTrace();
		}
		// Null if building failed.
		return body;
	}

	// Update status of message to indicate successful file transfer
	public final void finishUpload() {
		// Label 1 marks the row as done; clearSession(true) then needs message to be set.
		updateStatus(0, 1, true);

		clearSession(true);
	}

	// Store successfully downloaded file on the specified location
	public final void saveFile(String destPath) {
		OutputStream os = null;
		try {
			// Names that could reach outside destPath are rejected before anything is opened; the
			// IOException is caught below, so the call just returns.
			if (!isPlainFileName(fileName))
				throw new IOException("Invalid file name: " + fileName);
			FileConnection fcNew = (FileConnection) Connector.open(destPath + fileName, Connector.READ_WRITE);
			// If the name is taken, a timestamp goes between the base name and the extension: for
			// photo.jpg the loop stops at index 5, giving photo_<millis>.jpg.
			if (fcNew.exists()) {
				int beginIndex = 0;
				for (beginIndex = fileName.length() - 1; beginIndex > 0; beginIndex--) {
					if (fileName.charAt(beginIndex) == '.')
						break;
				}
				String name = fileName.substring(0, beginIndex);
				String extn = fileName.substring(beginIndex + 1, fileName.length());
				fcNew = (FileConnection) Connector.open(destPath + name + "_" + System.currentTimeMillis() + "." + extn,
						Connector.READ_WRITE);
			}
			fcNew.create();
			os = fcNew.openOutputStream();
			os.write(downloadData);
			os.flush();
			entry = new TreeNode();
			// fileName is recomputed from url so that the label text below matches the one run
			// used.
			fileName = MunduLite.m_controller.getFileName(url);
			for (int i = 0; i < MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems.size(); i++) {
				entry = (TreeNode) MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems.elementAt(i);
				if (entry.text.equals("Received " + fileName + " from " + sender)) {
					clearSession(false);
					break;
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// A file name must name a single entry inside the destination folder
	private static boolean isPlainFileName(String name) {
		// Rejects null, empty, "." and "..", and any name holding a forward slash or backslash,
		// whether literal or percent-encoded; the lowercase copy catches %2F and %5C as well.
		if (name == null || name.length() == 0 || name.equals(".") || name.equals(".."))
			return false;
		String lower = name.toLowerCase();
		return lower.indexOf('/') == -1 && lower.indexOf('\\') == -1
				&& lower.indexOf("%2f") == -1 && lower.indexOf("%5c") == -1;
	}

	// Download the file from specified address
	public final void run() {
		try {

			// Opens the HTTP url given to startDownload; the whole body is kept in memory.
			connection = (HttpConnection) Connector.open(url);
			InputStream is = connection.openInputStream();
			// Store file
			if (!skipNext) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int b = 0;
				// Each pass blocks for one byte, then reads as many more as available() reports.
				// With 99 available, bytes has 100 slots; with 0 available, the read of length 0
				// returns 0 and only the first byte is written.
				while ((b = is.read()) != -1) {
					int numBytesAvailable = is.available();
					byte[] bytes = new byte[numBytesAvailable + 1];
					bytes[0] = (byte) b;

					int numBytesReallyRead = is.read(bytes, 1, numBytesAvailable);
					out.write(bytes, 0, numBytesReallyRead + 1);
				}
				downloadData = out.toByteArray();
				entry = new TreeNode();
				fileName = MunduLite.m_controller.getFileName(url);
				// Moves the download row from label 2 to label 3, leaving entry at the last row
				// scanned, whose sortKey and text are used below.
				updateStatus(2, 3, false);
				
				// downloadComplete is called at once only if the queue was empty; otherwise this
				// session waits in the queue under the row's sortKey.
				if(MunduLite.m_controller.queue.isEmpty())
				{
					MunduLite.m_controller.queue.put(entry.sortKey, this);
					MunduLite.m_controller.downloadComplete(entry.sortKey, this, entry.text);
				}
				else					
					MunduLite.m_controller.queue.put(entry.sortKey, this);
			}
			// Reset so that a cancel affects only the download in progress.
			skipNext = false;
			return;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	// Remove tansfer session and UI component related to it
	public final void clearSession(boolean fromServer) {
		String bid;
		int msgType;
		if (fromServer) {
			bid = message.sortKey;
			int idx = bid.indexOf("@chat.example");
			if (idx != -1)
				bid = bid.substring(0, idx);
			msgType = 1;
		} else {
			bid = sender;
			msgType = 2;
		}
		MunduLite.m_controller.clearFtSession(fileName + "|" + bid + "|" + msgType);
	}

	// Update the entry's status, clear the session and check for unstored files
	public final void retryUnstored() {

		// Moves the row from label 3 to label 6, clears the session, then has the controller check
		// for other unstored files.
		entry = new TreeNode();
		fileName = MunduLite.m_controller.getFileName(url);
		updateStatus(3, 6, false);
		clearSession(false);
		MunduLite.m_controller.checkForUnstoredFiles();
	}

	// Update status of message having corresponding file transfer to represent
	// different events
	public final void updateStatus(int oldState, int newState, boolean fromServer) {

		String bid;
		if (fromServer) {
			bid = message.sortKey;
			int idx = bid.indexOf("@chat.example");
			if (idx != -1)
				bid = bid.substring(0, idx);
			idx = bid.indexOf(" ");
			if (idx != -1)
				bid = bid.substring(0, idx);
		} else {
			bid = sender;
		}
		// Looks for the first row whose label starts with the old label and whose key ends in 1
		// (sent, shown "to") or 2 (received, shown "from"). Rows that don't match are left
		// unchanged.
		for (int i = 0; i < MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems.size(); i++) {
			entry = (TreeNode) MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems.elementAt(i);
			if (entry.text.startsWith(UiStrings.TRANSFER_LABELS[oldState])) {
				if (entry.sortKey.equals(fileName + "|" + bid + "|" + 1)) {
					entry.setText(UiStrings.TRANSFER_LABELS[newState] + fileName + " to " + bid);
					// The row is written back and the whole list is reset on the view before
					// repaint, so the new label shows.
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems.setElementAt(entry, i);
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen.fileView.setItems(MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems);
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen.repaint();
					return;
				} else if (entry.sortKey.equals(fileName + "|" + bid + "|" + 2)) {
					entry.setText(UiStrings.TRANSFER_LABELS[newState] + fileName + " from " + bid);
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems.setElementAt(entry, i);
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen.fileView.setItems(MunduLite.m_controller.m_contactsIMMgr.contactListScreen.menuItems);
					MunduLite.m_controller.m_contactsIMMgr.contactListScreen.repaint();
					return;
				}
			}
		}
	}
}
