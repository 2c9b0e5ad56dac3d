/*
 * Manages one printer over TCP/IP: a print socket on port 9100 and a status socket on port 26100
 * to a single IPv4 address, plus UDP broadcast discovery of printers. Each blocking step (connect,
 * send, receive, drain, broadcast) runs on its own worker thread, and the caller either joins it
 * or polls its completion flag every 10 ms against a deadline. connect or openConnection stores
 * the address. preprocessor then opens or reuses the socket for a destination, and postprocessor
 * arms a timer that closes it after the keeping time. Destinations 6 and 12 select the status
 * socket, all others the print socket.
 */
package com.brilavik.sdk.thermalprinter.port;

import com.brilavik.sdk.thermalprinter.PrinterEvent;
import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.PrinterInfo;
import com.brilavik.sdk.thermalprinter.PrinterListener;
import com.brilavik.sdk.thermalprinter.data.PrinterBaseInfo;
import com.brilavik.sdk.thermalprinter.data.TcpRequestPacket;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * TCP通信の管理を行うクラスです。
 */
public class TcpManager extends ManagerBase{
	/** クラス名 */
	private final static String CLASS_NAME = "TcpManager";

	/** 印刷用ポート番号 */
	public final static int PRINT_PORT_NO = 9100;

	/** ステータス用ポート番号 */
	public final static int STATUS_PORT_NO = 26100;

	/** ソケット種別(印刷用) */
	public final static int SOCKET_TYPE_PRINT   = 0;

	/** ソケット種別(ステータス用) */
	public final static int SOCKET_TYPE_STATUS  = 1;

	/** ブロードキャストアドレス */
	private final static String BROADCAST_ADDRESS = "255.255.255.255";

	/** IPv4アドレスのチェック用正規表現 */
	public static final String IP_ADDRESS_V4_REGEX =
	"^(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\." +
	"(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\." +
	"(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\." +
	"(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$";

	/** Socketオブジェクトの排他ロック用 */
	private final Object mStatusInputSync = new Object();

	/** Socketオブジェクトの排他ロック用 */
	private final Object mStatusOutputSync = new Object();

	/** Socketオブジェクト(印刷用) */
	private Socket mSocket = null;

	/** Socketの入力ストリーム(印刷用) */
	private BufferedInputStream mInputStream = null;

	/** Socketの出力ストリーム(印刷用) */
	private BufferedOutputStream mOutputStream = null;

	/** Socketオブジェクト(ステータス用) */
	private Socket mStatusSocket = null;

	/** Socketの入力ストリーム(ステータス用) */
	private BufferedInputStream mStatusInputStream = null;

	/** Socketの出力ストリーム(ステータス用) */
	private BufferedOutputStream mStatusOutputStream = null;

	/** IPアドレス */
	private String mIpAddress = null;

	/** Socket保持時間[ms] */
	private int mSocketKeepingTime;

	/** Socket保持用タイマ(印刷用) */
	private Timer mSocketKeepingTimer;

	/** Socket保持用タスク(印刷用) */
	private SocketKeepingTimerTask mSocketKeepingTimerTask;

	/** Socket保持用タイマ(ステータス用) */
	private Timer mStatusSocketKeepingTimer;

	/** Socket保持用タスク(ステータス用) */
	private SocketKeepingTimerTask mStatusSocketKeepingTimerTask;

	/** Socketオブジェクトの排他ロック用(印刷用) */
	private final Object mSocketKeepingSync;

	/** Socketオブジェクトの排他ロック用(ステータス用) */
	private final Object mStatusSocketKeepingSync;

	/** ブロードキャスト送信スレッド */
	private BroadcastSendThread mBroadcastSendThread;

	/** ブロードキャスト送信タイムアウトタイマ*/
	private Timer mBroadcastTimer;

	/** ブロードキャスト送信タイムアウトタイマタスク */
	private BroadcastTimerTask mBroadcastTimerTask;

	/**
	 * TcpManagerのコンストラクタです。
	 *
	 * @param socketKeepingTime Socket保持時間[ms]
	 */
	public TcpManager(int socketKeepingTime) {
		// The keeping time is the delay in milliseconds that postprocessor gives a socket before
		// its timer task closes it; with 5000, a transfer whose preprocessor call comes within
		// five seconds reuses the open socket instead of reconnecting.
		mSocketKeepingTime   = socketKeepingTime;
		mSocketKeepingTimer  = null;
		mSocketKeepingTimerTask = null;
		mStatusSocketKeepingTimer  = null;
		mStatusSocketKeepingTimerTask = null;
		// Two separate locks let the print and status sockets be kept and closed independently;
		// each keeping timer task is handed the lock of its own socket, so its close cannot
		// interleave with preprocessor, postprocessor or close for that socket.
		mSocketKeepingSync   = new Object();
		mStatusSocketKeepingSync   = new Object();
		mLastSendSize        = 0;
		// The discovery result list starts empty; startDiscoveryPrinter replaces it with a new
		// list on each run.
		mPrinterList         = new ArrayList<PrinterInfo>();
		mBroadcastSendThread = null;
		mBroadcastTimer      = null;
		mBroadcastTimerTask  = null;
	}

	/**
	 * プリンタとの接続を行います。
	 *
	 * @param printerAddress プリンタの接続情報(IPアドレス)
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。<br />
	 *                             このメソッドに渡されたパラメータが不正です。<br />
	 *                             既に接続されています。<br />
	 *                             プリンタとの接続に失敗しました。
	 */
	@Override
	public void connect(Object printerAddress) throws PrinterException {
		// A non-String address becomes null here only for the log line; the type check below
		// rejects it before checkIpAddress, which would throw if given null.
		String ipAddress = (printerAddress instanceof String) ? (String)printerAddress : null;
		LogCatUtil.debug(CLASS_NAME, "connect", 0, ipAddress);

		// プリンタ情報変換
		if ((printerAddress instanceof String) == false) {
			LogCatUtil.debug(CLASS_NAME, "connect", 2,
					"Printer address is invalid.");
			throw new PrinterException(-9999,
					"Parameter is invalid.:address is not String class.");
		}

		// Only dotted IPv4 literals pass, so the worker's InetAddress.getByName call has no host
		// name to look up.
		if (checkIpAddress(ipAddress) == false) {
			LogCatUtil.debug(CLASS_NAME, "connect", 2,
					"Printer address is invalid.");
			throw new PrinterException(-9999,
					"Parameter is invalid.:address=" + ipAddress);
		}
		// A second connect is refused only while a print socket exists and the state is not 0;
		// close, connectionFailed and connectionLost all null the socket and set state 0, after
		// which connecting again is allowed.
		if(mSocket != null && getConnectState() != 0) {
			// 既にソケットが生成され、接続中
			throw new PrinterException(-11, "Port already open.");
		}

		// State 2 is set before the attempt and becomes 3 on success; if the worker hits an
		// IOException while connecting, its connectionFailed call puts the state back to 0 before
		// this method rethrows.
		setConnectState(2);
		ConnectThread connectThread = new ConnectThread(ipAddress, PRINT_PORT_NO,  SOCKET_TYPE_PRINT);
		connectThread.start();
		// The caller joins the worker with no limit of its own, so this call blocks until the
		// socket connect succeeds or fails, which the worker bounds to one minute.
		try {
			connectThread.join();
		} catch (InterruptedException e) {
			// 発生しないはずだが、もし発生したら切断状態とする
			mSocket =  connectThread.getSocket();
			mInputStream = connectThread.getInputStream();
			mOutputStream = connectThread.getOutputStream();
			synchronized (mSocketKeepingSync) {
				connectionFailed(SOCKET_TYPE_PRINT);
			}
			throw new PrinterException(-1, "Failed to get handle.");
		}
		// Failure is passed back through the worker's stored exception rather than thrown across
		// threads; on the IOException path the worker has already closed its socket and streams.
		PrinterException ex = connectThread.getException();
		if (ex != null) {
			throw ex;
		}
		// The fields are assigned only after a clean join, so a failed attempt leaves them as
		// connectionFailed set them.
		mSocket =  connectThread.getSocket();
		mInputStream = connectThread.getInputStream();
		mOutputStream = connectThread.getOutputStream();

		// The address is kept for preprocessor, which reconnects to it after a keeping timer has
		// closed the socket; close does not clear it.
		mIpAddress = ipAddress;
		setConnectState(3);
		mLastSendSize = 0;
		LogCatUtil.debug(CLASS_NAME, "connect", 1);
	}

	/**
	 * プリンタとの接続を行います。<br />
	 * (※現時点ではTcpではサポートしていません。throwに-1を返却します。)
	 *
	 * @param printerAddress  プリンタの接続情報（Bluetooth/USBポートの場合はMACアドレス、
	 *                                         LANポートの場合はIPアドレス）
	 * @param blsDeviceHandle BluetoothデバイスハンドルのON/OFF設定<br />
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。
	 */
	@Override
	public void connect(Object printerAddress, boolean blsDeviceHandle) throws PrinterException {
		// This overload throws code -1 whatever its arguments, and opens nothing.
		throw new PrinterException(-1, "Failed to get handle.");

	}

	/**
	 * プリンタとの接続を行います。
	 *
	 * @param printerAddress プリンタの接続情報(IPアドレス)
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。<br />
	 *                             このメソッドに渡されたパラメータが不正です。<br />
	 *                             既に接続されています。<br />
	 *                             プリンタとの接続に失敗しました。
	 */
	@Override
	public void openConnection(Object printerAddress) throws PrinterException {
		// Follows the same steps and error codes as connect: reject non-String and non-IPv4 input
		// with -9999, refuse with -11 while a print socket is open with a non-zero state, open
		// port 9100 on a joined worker, then store the address and set state 3.
		String ipAddress = (printerAddress instanceof String) ? (String)printerAddress : null;
		LogCatUtil.debug(CLASS_NAME, "openConnection", 0, ipAddress);

		// プリンタ情報変換
		if ((printerAddress instanceof String) == false) {
			LogCatUtil.debug(CLASS_NAME, "openConnection", 2,
					"Printer address is invalid.");
			throw new PrinterException(-9999,
					"Parameter is invalid.:address is not String class.");
		}

		if (checkIpAddress(ipAddress) == false) {
			LogCatUtil.debug(CLASS_NAME, "openConnection", 2,
					"Printer address is invalid.");
			throw new PrinterException(-9999,
					"Parameter is invalid.:address=" + ipAddress);
		}
		if(mSocket != null && getConnectState() != 0) {
			// 既にソケットが生成され、接続中
			throw new PrinterException(-11, "Port already open.");
		}


		setConnectState(2);
		ConnectThread connectThread = new ConnectThread(ipAddress, PRINT_PORT_NO,  SOCKET_TYPE_PRINT);
		connectThread.start();
		try {
			connectThread.join();
		} catch (InterruptedException e) {
			// 発生しないはずだが、もし発生したら切断状態とする
			mSocket =  connectThread.getSocket();
			mInputStream = connectThread.getInputStream();
			mOutputStream = connectThread.getOutputStream();
			synchronized (mSocketKeepingSync) {
				connectionFailed(SOCKET_TYPE_PRINT);
			}
			throw new PrinterException(-1, "Failed to get handle.");
		}
		PrinterException ex = connectThread.getException();
		if (ex != null) {
			throw ex;
		}
		mSocket =  connectThread.getSocket();
		mInputStream = connectThread.getInputStream();
		mOutputStream = connectThread.getOutputStream();

		mIpAddress = ipAddress;
		setConnectState(3);
		mLastSendSize = 0;
		LogCatUtil.debug(CLASS_NAME, "openConnection", 1);
	}

	/**
	 * プリンタとの接続を行います。<br />
	 * (※現時点ではTcpではサポートしていません。throwに-1を返却します。)
	 *
	 * @param printerAddress  プリンタの接続情報（Bluetooth/USBポートの場合はMACアドレス、
	 *                                         LANポートの場合はIPアドレス）
	 * @param blsDeviceHandle BluetoothデバイスハンドルのON/OFF設定<br />
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。
	 */
	@Override
	public void openConnection(Object printerAddress, boolean blsDeviceHandle) throws PrinterException {
		// As with the two-argument connect, this variant throws -1 unconditionally.
		throw new PrinterException(-1, "Failed to get handle.");
	}

	/**
	 * プリンタとの接続を解除します。
	 *
	 * @param bImmediate 即時切断要求フラグ<br />
	 * 					false：通常切断<br />
	 * 					true：即時切断
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。<br />
	 *                             既に接続解除されています。
	 */
	@Override
	public void close(boolean bImmediate) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "close", 0);

		// Closing twice is an error: once the state is 0, close throws -12 instead of returning
		// quietly.
		if(getConnectState() == 0) {
			// 既に切断済
			throw new PrinterException(-12, "Port closed.");
		}

		// Each socket is closed under its keeping lock, which the keeping timer task also takes,
		// so the two closes never run together. The task is marked cancelled before its Timer is
		// cancelled, so a run that is already starting skips its close. Streams are closed before
		// the socket; the helpers ignore null and swallow IOException, so a socket that was never
		// opened does not stop the rest.
		synchronized (mSocketKeepingSync){
			// Timer停止
			if (mSocketKeepingTimer != null) {
				mSocketKeepingTimerTask.setStatus(SocketKeepingTimerTask.STATE_CANCELLED);
				mSocketKeepingTimer.cancel();
				mSocketKeepingTimer = null;
				mSocketKeepingTimerTask = null;
			}

			// Socketクローズ
			closeInputStream(mInputStream);
			closeOutputStream(mOutputStream);
			// bImmediate is passed to both sockets, so an immediate close aborts the print and
			// status connections alike.
			closeSocket(mSocket, bImmediate);

			mInputStream = null;
			mOutputStream = null;
			mSocket = null;
		}

		// The status socket is closed here even though this method was asked about the printer as
		// a whole, so no status connection outlives the print connection; a status socket that was
		// never opened is simply null and skipped.
		synchronized (mStatusSocketKeepingSync){
			// ステータスSocketのクローズ
			if (mStatusSocketKeepingTimer != null) {
				mStatusSocketKeepingTimerTask.setStatus(SocketKeepingTimerTask.STATE_CANCELLED);
				mStatusSocketKeepingTimer.cancel();
				mStatusSocketKeepingTimer = null;
				mStatusSocketKeepingTimerTask = null;
			}

			closeInputStream(mStatusInputStream);
			closeOutputStream(mStatusOutputStream);
			closeSocket(mStatusSocket, bImmediate);

			mStatusInputStream = null;
			mStatusOutputStream = null;
			mStatusSocket = null;
		}

		// State 0, together with the null socket set above, is what connect checks before it
		// allows a new connection.
		setConnectState(0);
		LogCatUtil.debug(CLASS_NAME, "close", 1);
	}

	/**
	 * プリンタを検索します。<br />
	 * 検索の終了は指定されたリスナで通知されます。
	 *
	 * @param listener 検索終了を通知するリスナ
	 * @param retryCount 送信リトライ回数
	 * @param timeout タイムアウト値
	 * @throws PrinterException このメソッドの処理に失敗しました。
	 *
	 */
	@Override
	public void startDiscoveryPrinter(PrinterListener listener, int retryCount, int timeout) throws PrinterException {
		// The discovery lock guards the running flag, so only one discovery runs at a time; a call
		// made while one is active returns at once and its listener is never notified.
		synchronized (mDiscoveryPrinterSync) {
			if(mIsDiscoveryPrinter) {
				// プリンタ検索の連続実行はサポートしない
				return;
			}
			mIsDiscoveryPrinter = true;

			// プリンタ検索結果リスト初期化
			mPrinterList = new ArrayList<PrinterInfo>();
			// The broadcast thread adds printers to this fresh list as replies are parsed and
			// reports to this listener when it finishes.
			mListener = listener;

			// ブロードキャスト送信スレッド開始
			mBroadcastSendThread = new BroadcastSendThread(timeout, retryCount);
			mBroadcastSendThread.start();

			// タイムアウトタイマ開始
			mBroadcastTimer = new Timer();
			mBroadcastTimerTask = new BroadcastTimerTask(mBroadcastSendThread);
			// The limit covers every attempt: timeout 1000 ms with retryCount 2 schedules the task
			// at 1000 × (2 + 1) = 3000 ms, when it ends a still-running broadcast thread with the
			// normal finish event.
			mBroadcastTimer.schedule(mBroadcastTimerTask, timeout * (retryCount + 1));
		}
	}

	/**
	 * プリンタの検索をキャンセルします。
	 *
	 */
	@Override
	public void cancelDiscoveryPrinter() {
		// Cancelling under the same lock as startDiscoveryPrinter keeps a new discovery from
		// starting while this one is torn down.
		synchronized (mDiscoveryPrinterSync) {
			if(!mIsDiscoveryPrinter) {
				// プリンタ検索を実行していなければ終了
				return;
			}

			// Timer停止
			if (mBroadcastTimer != null) {
				// Flagging the task cancelled before cancelling its Timer stops a run already
				// under way from calling end(false), so the listener receives the cancel event
				// rather than the finish event.
				mBroadcastTimerTask.setStatus(BroadcastTimerTask.STATE_CANCELLED);
				mBroadcastTimer.cancel();
				mBroadcastTimer = null;
				mBroadcastTimerTask = null;
			}

			// ブロードキャスト送信スレッドが完了していなければ停止
			if (mBroadcastSendThread != null && mBroadcastSendThread.isCompleate() == false) {
				// end(true) closes the datagram socket, which unblocks the thread's receive and
				// makes it report event type 2; a thread that has already completed has already
				// notified the listener, so it is left alone.
				mBroadcastSendThread.end(true);
				mBroadcastSendThread = null;
			}

			mIsDiscoveryPrinter = false;
		}
	}

	/**
	 * プリンタに対してデータを送信します<br />
	 * （送信先は、接続時に保持しているプリンタとします）。
	 *
	 * @param destination 送信先<br />
	 *                     6または12：ステータス取得用ポートへ送信。
	 *                     それ以外：印刷用ポートへ送信。
	 * @param sendData   送信データ
	 * @param timeout     タイムアウト<br />
	 * （単位：ミリ秒<br />
	 * 0以下を指定した場合は即エラー）
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。<br />
	 *                             このメソッドに渡されたパラメータが不正です。<br />
	 *                             プリンタとの接続が切断されています。<br />
	 *                             送信がタイムアウトしました。
	 */
	@Override
	public void send(int destination, byte[] sendData, int timeout) throws PrinterException {
		// The partial-send counter is cleared first so a call rejected for empty data reports zero
		// bytes sent.
		mLastSendSize = 0;
		// sendDataのチェック
		if (sendData == null || sendData.length == 0) {
			throw new PrinterException(-101,
					"The data whose data size is 0 byte was specified.");
		}
		// The whole array is sent, from offset 0 for its full length.
		send(destination, sendData, 0, sendData.length, timeout);

	}


	/**
	 * プリンタに対してデータを送信します<br />
	 * （送信先は、接続時に保持しているプリンタとします）。
	 *
	 * @param destination 送信先<br />
	 *                     6または12：ステータス取得用ポートへ送信。
	 *                     それ以外：印刷用ポートへ送信。
	 * @param sendData   送信データ
	 * @param offset		送信データの格納開始位置
	 * @param dataSize		送信データサイズ
	 * @param timeout     タイムアウト<br />
	 * （単位：ミリ秒<br />
	 * 0以下を指定した場合は即エラー）
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。<br />
	 *                             このメソッドに渡されたパラメータが不正です。<br />
	 *                             プリンタとの接続が切断されています。<br />
	 *                             送信がタイムアウトしました。
	 */
	@Override
	public void send(int destination, byte[] sendData, int offset, int dataSize, int timeout) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "send", 0);
		// mLastSendSize is cleared again because this overload can be called directly. The
		// emptiness check is on the array, not on dataSize, so dataSize 0 with a non-empty array
		// passes and the worker writes nothing.
		mLastSendSize = 0;
		// sendDataのチェック
		if (sendData == null || sendData.length == 0) {
			throw new PrinterException(-101,
					"The data whose data size is 0 byte was specified.");
		}

		// 6または12はステータス用
		if(destination == 6 || destination == 12){
			// A null stream means the chosen socket was never opened, was closed, or was torn down
			// after a failure, so the call fails with -12 before any thread starts.
			if (mStatusOutputStream == null) {
				// 既に切断済
				throw new PrinterException(-12, "Port closed.");
			}
		}else{
			// print含む、他のオプションは全てPrint用
			if (mOutputStream == null) {
				// 既に切断済
				throw new PrinterException(-12, "Port closed.");
			}
		}

		// タイムアウトチェック
		if (timeout <= 0) {
			// A timeout of zero or less fails at once with -201, before anything is written, so no
			// partial data reaches the printer.
			throw new PrinterException(-201, "Send timeout.");
		}

		if(destination == 6 || destination == 12){
			// The status output lock serializes senders, so chunks from two callers never
			// interleave on the same stream.
			synchronized (mStatusOutputSync){
				// 送信スレッド開始
				long nowTime = new Date().getTime();
				// The wait polls the worker every 10 ms against an absolute deadline: with timeout
				// 300 and a start at time T, the loop gives up at the first check at or after T +
				// 300. An interrupt during the sleep is ignored, so only completion or the
				// deadline ends the wait.
				long timeoutTime = nowTime + timeout;
				SendThread sendThread = new SendThread(mStatusOutputStream, sendData, offset, dataSize, SOCKET_TYPE_STATUS);
				sendThread.start();
				while (sendThread.isCompleate() == false) {
					// 送信完了待ち
					nowTime = new Date().getTime();
					// cancel only sets a flag that the worker reads before each 1024-byte chunk,
					// so a chunk already being written is not interrupted; the caller gets -201
					// right away.
					if (timeoutTime <= nowTime) {
						// タイムアウトしたら送信スレッドをキャンセルし、タイムアウトエラーとする
						sendThread.cancel();
						LogCatUtil.debug(CLASS_NAME, "send", 2, "Send timeout.");
						throw new PrinterException(-201, "Send timeout.");
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						// 何もしない
					}
				}
				// A worker that hit an IOException has already run connectionLost for the status
				// socket, so the status stream fields are null by the time this rethrows -12.
				PrinterException exception = sendThread.getException();
				if (exception != null) {
					// 送信エラー
					throw exception;
				}
			}
		} else {
			//  オプションがprint、または無指定の場合
			synchronized (mOutputSync){
				// 送信スレッド開始処理、完了待ち
				long nowTime = new Date().getTime();
				// Print-path sends are serialized on the output lock from the base class, then use
				// the same polling wait as the status path.
				long timeoutTime = nowTime + timeout;
				SendThread sendThread = new SendThread(mOutputStream, sendData, offset, dataSize, SOCKET_TYPE_PRINT);
				sendThread.start();
				while (sendThread.isCompleate() == false) {
					// 送信完了待ち
					nowTime = new Date().getTime();
					if (timeoutTime <= nowTime) {
						// タイムアウトしたら送信スレッドをキャンセルし、タイムアウトエラーとする
						sendThread.cancel();
						LogCatUtil.debug(CLASS_NAME, "send", 2, "Send timeout.");
						// On timeout the bytes already flushed are kept; for a 3000-byte job
						// cancelled after two full chunks, mLastSendSize is 2048.
						mLastSendSize = sendThread.getSendSize();
						throw new PrinterException(-201, "Send timeout.");
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						// 何もしない
					}
				}
				// The count is recorded before any exception is rethrown, so after an I/O error it
				// holds the chunks flushed before the failing write.
				mLastSendSize = sendThread.getSendSize();
				PrinterException exception = sendThread.getException();
				if (exception != null) {
					// 送信エラー
					throw exception;
				}
			}
		}
		LogCatUtil.debug(CLASS_NAME, "send", 1);
	}

	/**
	 * プリンタからデータを受信します。<br />
	 * （受信先は、接続時に保持しているプリンタとします）。
	 *
	 * @param destination 受信先<br />
	 *                     6または12：ステータス取得用ポートから受信。
	 *                     それ以外：印刷用ポートから受信。
	 * @param timeout     タイムアウト<br />
	 * （単位：ミリ秒<br />
	 * 0以下を指定した場合は即エラー）
	 * @return 受信したデータ
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。<br />
	 *                             プリンタとの接続が切断されています。<br />
	 *                             受信がタイムアウトしました。
	 */
	@Override
	public byte[] receive(int destination, int timeout) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "receive", 0);
		// 切断チェック
		if(destination == 6 || destination == 12){
			// Receive uses the same 6/12 routing as send and fails with -12 when the selected
			// input stream is null.
			if (mStatusInputStream == null) {
				// 既に切断済
				throw new PrinterException(-12, "Port closed.");
			}
		}else{
			// print含む、他のオプションは全てPrint用
			if (mInputStream == null) {
				// 既に切断済
				throw new PrinterException(-12, "Port closed.");
			}
		}

		// タイムアウトチェック
		if (timeout <= 0) {
			// A non-positive timeout fails with -201 without reading, leaving any pending bytes in
			// the stream.
			throw new PrinterException(-201, "Receive timeout.");
		}

		byte[] receiveData =null;
		if(destination == 6 || destination == 12){
			// 排他制御(ステータス)
			synchronized (mStatusInputSync){
				// 受信スレッド開始処理、完了待ち
				long nowTime = new Date().getTime();
				long timeoutTime = nowTime + timeout;
				// The worker stops at the first poll that finds bytes and reads once, so the
				// result holds what available() reported then; bytes arriving later are left for
				// the next receive.
				ReceiveThread receiveThread = new ReceiveThread(mStatusInputStream, SOCKET_TYPE_STATUS);
				receiveThread.start();
				while (receiveThread.isCompleate() == false) {
					// 受信完了待ち
					nowTime = new Date().getTime();
					if (timeoutTime <= nowTime) {
						// タイムアウトしたら受信スレッドをキャンセルし、タイムアウトエラーとする
						receiveThread.cancel();
						// After cancel the worker stops at its next 10 ms poll without reading, so
						// data that arrives afterwards stays in the stream.
						LogCatUtil.debug(CLASS_NAME, "receive", 2, "Receive timeout.");
						throw new PrinterException(-201, "Receive timeout.");
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						// 何もしない
					}
				}
				PrinterException exception = receiveThread.getException();
				if (exception != null) {
					// 受信エラー
					throw exception;
				}
				// On success the array is never empty, because the worker stops only once
				// available() is positive.
				receiveData = receiveThread.getReceiveData();
			}
		} else {
			// オプションがprint、または無指定の場合
			// 排他制御(印刷)
			synchronized (mInputSync){
				// 受信スレッド開始処理、完了待ち
				long nowTime = new Date().getTime();
				// Print-path receives share the base class's input lock with deleteReceiveData, so
				// reading and draining never overlap on one stream.
				long timeoutTime = nowTime + timeout;
				ReceiveThread receiveThread = new ReceiveThread(mInputStream, SOCKET_TYPE_PRINT);
				receiveThread.start();
				while (receiveThread.isCompleate() == false) {
					// 受信完了待ち
					nowTime = new Date().getTime();
					if (timeoutTime <= nowTime) {
						// タイムアウトしたら受信スレッドをキャンセルし、タイムアウトエラーとする
						receiveThread.cancel();
						LogCatUtil.debug(CLASS_NAME, "receive", 2, "Receive timeout.");
						throw new PrinterException(-201, "Receive timeout.");
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						// 何もしない
					}
				}
				PrinterException exception = receiveThread.getException();
				if (exception != null) {
					// 受信エラー
					throw exception;
				}
				receiveData = receiveThread.getReceiveData();
			}
		}
		LogCatUtil.debug(CLASS_NAME, "receive", 1);
		return(receiveData);
	}


	/**
	 * プリンタからの受信データを削除します。<br />
	 * （削除先は、接続時に保持しているプリンタとします）。
	 *
	 * @param destination 受信先<br />
	 *                     6または12：ステータス取得用ポートの受信データを削除。
	 *                     それ以外：印刷用ポートの受信データを削除。
	 *
	 * @exception PrinterException このメソッドの処理に失敗しました。<br />
	 *                             プリンタとの接続が切断されています。
	 */
	@Override
	public void deleteReceiveData(int destination) throws PrinterException {
		// 切断チェック
		if(destination == 6 || destination == 12){
			// Unlike receive, a closed socket is not an error here: the call returns quietly,
			// since there is nothing to discard.
			if (mStatusInputStream == null) {
				// 既に切断済
				return;
			}
		}else{
			// print含む、他のオプションは全てPrint用
			if (mInputStream == null) {
				// 既に切断済
				return;
			}
		}

		if(destination == 6 || destination == 12){
			// 排他制御
			synchronized (mStatusInputSync) {
				// The drain runs on a worker that the caller joins with no limit; it discards only
				// the bytes available at that moment, so data still in transit is not removed.
				DeleteReceiveDataThread deleteReceiveDataThread =
					new DeleteReceiveDataThread(mStatusInputStream, SOCKET_TYPE_STATUS);
				deleteReceiveDataThread.start();
				try {
					deleteReceiveDataThread.join();
				} catch (InterruptedException e) {
					// An interrupt during the join is treated as a lost connection: the status
					// socket is released and -12 is thrown.
					connectionLost(SOCKET_TYPE_STATUS);
					throw new PrinterException(-12, "Port closed.");
				}
				PrinterException ex = deleteReceiveDataThread.getException();
				if (ex != null) {
					throw ex;
				}
			}
		} else {
			// オプションがprint、または無指定の場合
			// 排他制御
			synchronized (mInputSync) {
				DeleteReceiveDataThread deleteReceiveDataThread =
					new DeleteReceiveDataThread(mInputStream, SOCKET_TYPE_PRINT);
				deleteReceiveDataThread.start();
				try {
					deleteReceiveDataThread.join();
				} catch (InterruptedException e) {
					// For the print type connectionLost also closes the status socket and sets
					// state 0.
					connectionLost(SOCKET_TYPE_PRINT);
					throw new PrinterException(-12, "Port closed.");
				}
				PrinterException ex = deleteReceiveDataThread.getException();
				if (ex != null) {
					throw ex;
				}
			}
		}
	}
	/**
	 * reset accepts any destination and does nothing on this port, so it never throws.
	 */
	@Override
	public void reset(int destination) throws PrinterException {
	}

	/**
	 * 接続中のプリンタとの接続を解除します。
	 * @throws PrinterException このメソッドの処理に失敗しました。
	 */
	@Override
	public void closeConnection() throws PrinterException {
		// Only the print socket and its streams are released; the connection state and stored
		// address are unchanged, so preprocessor can open the socket again.
		closeConnection(SOCKET_TYPE_PRINT);

	}

	/**
	 * ソケット種別を指定して接続解除します。
	 * @param socketType ソケット種別
	 */
	private void closeConnection(int socketType) {
		// Called from SocketKeepingTimerTask.run, which holds the matching keeping lock, and from
		// closeConnection(). Dropping the timer fields lets the next postprocessor arm a new timer
		// and makes the next preprocessor see no kept socket, so it reconnects.
		if(socketType == SOCKET_TYPE_STATUS) {
			// ステータス用
			closeInputStream(mStatusInputStream);
			closeOutputStream(mStatusOutputStream);
			// ステータス用の場合、shutdownは行わない
			closeSocket(mStatusSocket, false);

			mStatusInputStream = null;
			mStatusOutputStream = null;
			mStatusSocket = null;
			mStatusSocketKeepingTimer = null;
			mStatusSocketKeepingTimerTask = null;

		} else {
			// 印刷用
			closeInputStream(mInputStream);
			closeOutputStream(mOutputStream);
			closeSocket(mSocket, false);


			mInputStream = null;
			mOutputStream = null;
			mSocket = null;
			mSocketKeepingTimer = null;
			mSocketKeepingTimerTask = null;
		}
	}

	/**
	 * ソケット接続に失敗したときの接続解除処理
	 * @param socketType ソケットタイプ
	 */
	private void connectionFailed(int socketType) {
		// Any type other than status counts as print: it closes both sockets and sets state 0,
		// while the status type closes only the status socket and leaves the print link and state
		// alone. No lock is taken here; connect wraps its call in the print keeping lock, and
		// preprocessor calls it while already holding the lock for that socket.
		if(socketType != SOCKET_TYPE_STATUS) {
			// 印刷用
			// 印刷用のソケット保持用タイマ停止
			if (mSocketKeepingTimer != null) {
				// Marking the task cancelled keeps a run that has already started from closing the
				// socket a second time.
				mSocketKeepingTimerTask.setStatus(SocketKeepingTimerTask.STATE_CANCELLED);
				mSocketKeepingTimer.cancel();
				mSocketKeepingTimer = null;
				mSocketKeepingTimerTask = null;
			}

			// Socketクローズ
			closeInputStream(mInputStream);
			closeOutputStream(mOutputStream);
			// ソケットが接続されていない状態なので、shutdownは行わない
			closeSocket(mSocket, false);

			mInputStream = null;
			mOutputStream = null;
			mSocket = null;
			setConnectState(0);
		}
		// ステータス用
		// ステータス用のソケット保持用タイマ停止
		if (mStatusSocketKeepingTimer != null) {
			mStatusSocketKeepingTimerTask.setStatus(SocketKeepingTimerTask.STATE_CANCELLED);
			mStatusSocketKeepingTimer.cancel();
			mStatusSocketKeepingTimer = null;
			mStatusSocketKeepingTimerTask = null;
		}
		// ステータスSocketのクローズ
		closeInputStream(mStatusInputStream);
		closeOutputStream(mStatusOutputStream);
		// ソケットが接続されていない状態なので、shutdownは行わない
		closeSocket(mStatusSocket, false);
		mStatusInputStream = null;
		mStatusOutputStream = null;
		mStatusSocket = null;
	}


	/**
	 * ソケットがコネクション接続状態で現状では切断状態の場合に、
	 * ソケットの接続のクリア（リソースの開放）を行います。
	 * @param socketType ソケットタイプ
	 */
	private void connectionLost(int socketType) {
		// Same split as connectionFailed, print closing both sockets and status only its own, but
		// each keeping timer is stopped under its own lock while the sockets are closed outside
		// those locks.
		if(socketType != SOCKET_TYPE_STATUS) {
			synchronized (mSocketKeepingSync){
				// 印刷用
				// 印刷用のソケット保持用タイマ停止
				if (mSocketKeepingTimer != null) {
					mSocketKeepingTimerTask.setStatus(SocketKeepingTimerTask.STATE_CANCELLED);
					mSocketKeepingTimer.cancel();
					mSocketKeepingTimer = null;
					mSocketKeepingTimerTask = null;
				}
			}

			// Socketクローズ
			closeInputStream(mInputStream);
			closeOutputStream(mOutputStream);
			// ソケットが接続されていない状態なので、shutdownは行わない
			closeSocket(mSocket, false);

			mInputStream = null;
			mOutputStream = null;
			mSocket = null;
			setConnectState(0);
		}

		synchronized (mStatusSocketKeepingSync){
			// ステータス用
			// ステータス用のソケット保持用タイマ停止
			if (mStatusSocketKeepingTimer != null) {
				mStatusSocketKeepingTimerTask.setStatus(SocketKeepingTimerTask.STATE_CANCELLED);
				mStatusSocketKeepingTimer.cancel();
				mStatusSocketKeepingTimer = null;
				mStatusSocketKeepingTimerTask = null;
			}
		}

		// ステータスSocketのクローズ
		closeInputStream(mStatusInputStream);
		closeOutputStream(mStatusOutputStream);
		// ソケットが接続されていない状態なので、shutdownは行わない
		closeSocket(mStatusSocket, false);
		mStatusInputStream = null;
		mStatusOutputStream = null;
		mStatusSocket = null;
	}//connectionLost()



	/**
	 * ソケットのクローズ処理を行います。
	 *
	 * @param socket Socketオブジェクト
	 * @param bImmediate 即時切断要求フラグ
	 */
	private synchronized void closeSocket(Socket socket, boolean bImmediate) {
		// Socketクローズ
		try {
			// The three close helpers synchronize on this manager, so closes from caller, timer
			// and worker threads run one at a time; IOException from close is ignored so cleanup
			// always continues.
			if (socket != null) {
				// SO_LINGER on with a zero timeout makes close abort the connection with a reset
				// and drop unsent data, instead of the normal close after buffered data has gone
				// out.
				if(bImmediate) {
					// bImmediateがtrueの場合は、強制切断を行う
					 socket.setSoLinger(true, 0);
				}
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 入力ストリームのクローズ処理を行います。
	 *
	 * @param inputStream 入力ストリーム
	 */
	private synchronized void closeInputStream(InputStream inputStream) {
		// InputStreamクローズ
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 出力ストリームのクローズ処理を行います。
	 *
	 * @param outputStream 出力ストリーム
	 */
	private synchronized void closeOutputStream(OutputStream outputStream) {
		// OutputStreamクローズ
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
		}
	}


	/**
	 * 送受信の事前処理を行います。
	 * @param destination 送受信先
	 * @return 印刷用ソケットが新規に確立された場合はtrue、それ以外はfalse
	 * @exception PrinterException 接続先が設定されていません。<br>
	 * 								既に接続が切断されています。<br>
	 * 								ネットワークエラーが発生しました。<br>
	 * 								ソケットを開くのに失敗しました。
	 */
	@Override
	public boolean preprocessor(int destination) throws PrinterException {
		// The result is true only when this call opened a new print socket; reusing a kept socket,
		// any status destination, and destination 2 all give false.
		boolean bSocketOpen = false;
		LogCatUtil.debug(CLASS_NAME, "preprocessor", 0);

		// 接続先プリンタ未設定の場合、エラーとする
		if(mIpAddress == null) {
			// Without an address stored by a successful connect there is nothing to reopen, so the
			// call fails with -12.
			throw new PrinterException(-12, "Port closed.");
		}

		if(destination == 6 || destination == 12){
			// ステータス取得用
			// 排他制御
			synchronized (mStatusSocketKeepingSync) {
				// A running keeping timer means the status socket from the last transfer is still
				// open, so it is reused and its pending close cancelled; otherwise a new
				// connection to port 26100 is made under this lock.
				if(mStatusSocketKeepingTimer == null) {
					// Timer開始済でなければ新規にIPアドレスを接続する
					if(destination != 2) {
						// ステータスポート用Socket生成スレッド開始
						ConnectThread connectThread = new ConnectThread(mIpAddress, STATUS_PORT_NO, SOCKET_TYPE_STATUS);
						connectThread.start();
						try {
							connectThread.join();
						} catch (InterruptedException e) {
							// 発生しないはずだが、もし発生したら切断状態とする
							mStatusSocket =  connectThread.getSocket();
							mStatusInputStream = connectThread.getInputStream();
							mStatusOutputStream = connectThread.getOutputStream();
							// connectionFailed for the status type closes only the status socket
							// and leaves the print connection and state untouched.
							connectionFailed(SOCKET_TYPE_STATUS);
							throw new PrinterException(-1, "Failed to get handle.");
						}
						PrinterException ex = connectThread.getException();
						if (ex != null) {
							throw ex;
						}
						mStatusSocket =  connectThread.getSocket();
						mStatusInputStream = connectThread.getInputStream();
						mStatusOutputStream = connectThread.getOutputStream();
					}

				} else  {
					// ソケット保持用Timerを停止し、送受信を開始する
					mStatusSocketKeepingTimerTask.setStatus(SocketKeepingTimerTask.STATE_CANCELLED);
					mStatusSocketKeepingTimer.cancel();
					mStatusSocketKeepingTimer = null;
					mStatusSocketKeepingTimerTask = null;
				}
			}
		}else{
			// print含む、他のオプションは全てPrint用
			// 印刷用Socket
			// 排他制御
			synchronized (mSocketKeepingSync) {
				// No timer means no kept socket, so a new port 9100 connection is opened;
				// destination 2 skips this and goes on with whatever print socket the fields
				// already hold.
				if (mSocketKeepingTimer == null) {
					// Timer開始済でなければ新規にIPアドレスを接続する

					// 送受信先が2の場合は、新規にIPアドレスを接続しない
					if (destination != 2) {
						// 印刷用ポートSocket生成スレッド開始
						ConnectThread connectThread = new ConnectThread(mIpAddress,
								PRINT_PORT_NO, SOCKET_TYPE_PRINT);
						connectThread.start();
						try {
							connectThread.join();
						} catch (InterruptedException e) {
							// 発生しないはずだが、もし発生したら切断状態とする
							mSocket = connectThread.getSocket();
							mInputStream = connectThread.getInputStream();
							mOutputStream = connectThread.getOutputStream();
							// The print keeping lock is already held here, so connectionFailed
							// runs under it; for the print type it also closes the status socket
							// and sets state 0.
							connectionFailed(SOCKET_TYPE_PRINT);
							throw new PrinterException(-1, "Failed to get handle.");
						}
						PrinterException ex = connectThread.getException();
						if (ex != null) {
							throw ex;
						}
						mSocket = connectThread.getSocket();
						mInputStream = connectThread.getInputStream();
						mOutputStream = connectThread.getOutputStream();

						bSocketOpen = true;
					}

				} else  {
					// ソケット保持用Timerを停止し、送受信を開始する
					mSocketKeepingTimerTask.setStatus(SocketKeepingTimerTask.STATE_CANCELLED);
					mSocketKeepingTimer.cancel();
					mSocketKeepingTimer = null;
					mSocketKeepingTimerTask = null;
				}
			}//排他制御
		}
		LogCatUtil.debug(CLASS_NAME, "preprocessor", 1);

		return bSocketOpen;
	}

	/**
	 * 送受信の事後処理を行います。
	 * @param destination 送受信先
	 */
	@Override
	public void postprocessor(int destination) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "postprocessor", 0);

		if(destination == 6 || destination == 12){
			// ステータス管理用
			// 排他制御
			synchronized (mStatusSocketKeepingSync) {
				// A timer is armed only when a socket exists and none is pending, so repeated
				// calls do not stack timers. With keeping time 3000 and this call at T, the status
				// socket closes at T + 3000 unless a preprocessor call cancels it first.
				if(mStatusSocketKeepingTimer == null &&  mStatusSocket != null) {
					// 送受信後にTimerが開始していなければ開始
					mStatusSocketKeepingTimer = new Timer();
					mStatusSocketKeepingTimerTask = new SocketKeepingTimerTask(mStatusSocketKeepingSync, SOCKET_TYPE_STATUS);
					mStatusSocketKeepingTimer.schedule(mStatusSocketKeepingTimerTask, mSocketKeepingTime);
				}
			}
		} else{
			// print用
			// 排他制御
			synchronized (mSocketKeepingSync) {
				// The same rule applies to the print socket; if a failed transfer has already
				// nulled mSocket, no timer is started.
				if(mSocketKeepingTimer == null &&  mSocket != null) {
					// 送受信後にTimerが開始していなければ開始
					mSocketKeepingTimer = new Timer();
					mSocketKeepingTimerTask = new SocketKeepingTimerTask(mSocketKeepingSync, SOCKET_TYPE_PRINT);
					mSocketKeepingTimer.schedule(mSocketKeepingTimerTask, mSocketKeepingTime);
				}
			}//排他制御

		}

		LogCatUtil.debug(CLASS_NAME, "postprocessor", 1);
	}

	/**
	 * 指定されたIPアドレスの文字列の妥当性をチェックします。
	 * 戻り値： IPアドレスの文字列が妥当な場合はtrue、不正な場合はfalse
	 */
	private boolean checkIpAddress(String ipAddress)
	{
		boolean bzRet = false;
		Pattern pattern = Pattern.compile(IP_ADDRESS_V4_REGEX);
		if (pattern.matcher(ipAddress).matches()) {
			bzRet = true;
		}
		return bzRet;
	}

	/**
	 * ソケット保持タイマのタイムアウト処理を行うタイマ処理用タスククラスです。
	 *
	 */
	public class SocketKeepingTimerTask extends TimerTask {
		/** クラス名 */
		private static final String CLASS_NAME = "SocketKeepingTimerTask";
		/** 状態:未完了 */
		public static final int STATE_SCHEDULED = 0;
		/** 状態:完了 */
		public static final int STATE_COMPLETE  = 1;
		/** 状態:キャンセル */
		public static final int STATE_CANCELLED = 2;

		/** 状態 */
		private int mState;

		/** ソケット保持用の同期オブジェクト */
		private final Object mSocketKeepingSync;

		/** ソケット種別 */
		private int mSocketType;

		/**
		 * ソケット保持タイマタスククラスのコンストラクタです。
		 */
		public SocketKeepingTimerTask(Object socketKeepingSync, int socketType) {
			// The lock passed in is the keeping lock that preprocessor, postprocessor and close
			// hold for this socket, so a cancel and this task's close happen one after the other,
			// never together.
			mSocketKeepingSync = socketKeepingSync;
			mSocketType = socketType;
			mState = STATE_SCHEDULED;
		}

		@Override
		public void run() {
			synchronized (mSocketKeepingSync) {
				// Only a still-scheduled task closes the socket; one marked cancelled by
				// preprocessor, close or a failure handler does nothing even if its Timer has
				// already started it.
				if (mState == STATE_SCHEDULED) {
					closeConnection(mSocketType);
					mState = STATE_COMPLETE;
				}
			}
		}

		/**
		 * Getter。<br />
		 * タイムアウト状態を取得します。
		 *
		 * @return 状態<br />
		 *         STATE_SCHEDULED：未完了<br />
		 *         STATE_COMPLETE ：完了<br />
		 *         STATE_CANCELLED：キャンセル
		 */
		public int getStatus() {
			return mState;
		}

		/**
		 * Setter。<br />
		 * タイムアウト状態を設定します。
		 *
		 * @param state 状態<br />
		 *              STATE_SCHEDULED：未完了<br />
		 *              STATE_COMPLETE ：完了<br />
		 *              STATE_CANCELLED：キャンセル
		 */
		public void setStatus(int state) {
			mState = state;
		}

	}


	/**
	 * 接続スレッドクラスです。
	 *
	 */
	public class ConnectThread extends Thread {
		/** クラス名 */
		private static final String CLASS_NAME = "ConnectThread";


		/** 接続タイムアウト時間[ms]　1分間 */
		private static final int CONNECT_TIMEOUT = 1 * 60 * 1000;

		/** 接続先IPアドレス */
		private final String mIpAddress;

		/** ポート番号 */
		private final int mPortNo;

		/** ソケット種別 */
		private int mSocketType;

		/** Socketオブジェクト */
		private Socket mSocket;

		/** 入力ストリーム */
		private BufferedInputStream mInputStream;

		/** 出力ストリーム */
		private BufferedOutputStream mOutputStream;

		/** 接続に例外が発生した場合の例外 */
		private PrinterException mException;



		/**
		 * ConnectThreadのコンストラクタです。
		 *
		 * @param address 接続先アドレス
		 * @param portNo ポート番号
		 * @param socketType ソケット種別
		 */
		public ConnectThread(String address, int portNo, int socketType) {
			mIpAddress = address;
			mPortNo = portNo;
			mSocket = null;
			mInputStream = null;
			mOutputStream = null;
			mSocketType = socketType;
			mException = null;
		}


		@Override
		public void run() {
			LogCatUtil.debug(CLASS_NAME, "run", 0);

			try {
				// Resolution, connect and stream setup all run here, so a failure at any step is
				// captured in mException for the joining caller. The output stream buffers 1024
				// bytes, the size SendThread writes and flushes per chunk.
				InetAddress ipAddress = InetAddress.getByName(mIpAddress);

				InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, mPortNo);
				mSocket = new Socket();
				mSocket.connect(socketAddress, CONNECT_TIMEOUT);
				mInputStream = new BufferedInputStream(mSocket.getInputStream());
				mOutputStream = new BufferedOutputStream(mSocket.getOutputStream(), 1024);
			} catch (UnknownHostException ex) {

				// UnknownHostException is caught before IOException, so it yields -1 without
				// running connectionFailed; other I/O errors give -21 after cleanup.
				LogCatUtil.debug(CLASS_NAME, "run", 2,
						"Connection failed. " + ex.getMessage());
				mException = new PrinterException(-1, "Failed to get handle.");
			} catch (IOException ex) {
				LogCatUtil.debug(CLASS_NAME, "run", 2,
						"Connection failed. " + ex.getMessage());
				// 例外発生時にstreamをclose
				closeInputStream(mInputStream);
				closeOutputStream(mOutputStream);
				// ソケットが開かれている可能性があるので、クローズする
				closeSocket(mSocket, false);
				// 例外発生時に接続状態をクリア（リソースの開放）状態とする
				connectionFailed(mSocketType);
				// By now the worker has closed its own socket and streams and connectionFailed has
				// closed the manager's fields for this type, the status socket too when the type
				// is print.
				mException = new PrinterException(-21, "Failed to connect.");
			}

			LogCatUtil.debug(CLASS_NAME, "run", 1);
		}

		/**
		 * Getter<br />
		 * Socketオブジェクトを取得します。
		 *
		 * @return Socketオブジェクト
		 */
		public Socket getSocket() {
			return mSocket;
		}

		/**
		 * Getter<br />
		 * 入力ストリームを取得します。
		 *
		 * @return 入力ストリーム
		 */
		public BufferedInputStream getInputStream() {
			return mInputStream;
		}

		/**
		 * Getter<br />
		 * 出力ストリームを取得します。
		 *
		 * @return 出力ストリーム
		 */
		public BufferedOutputStream getOutputStream() {
			return mOutputStream;
		}

		/**
		 * Getter<br />
		 * 接続時に例外発生した場合の例外を取得します。
		 *
		 * @return 接続時に例外が発生しなかった場合は「null」
		 */
		public PrinterException getException() {
			return mException;
		}
	}

	/**
	 * 送信スレッドクラスです。
	 *
	 */
	public class SendThread extends Thread {
		/** クラス名 */
		private static final String CLASS_NAME = "SendThread";


		/** 送信データ */
		private final byte[] mBuffer;

		/** 送信データ開始位置 **/
		private int mOffset;

		/** 送信データサイズ */
		private final int mSize;

		/** ソケット種別 */
		private int mSocketType;

		/** 出力ストリーム */
		private final BufferedOutputStream mOutputStream;

		/** 送信に例外が発生した場合の例外 */
		private PrinterException mException;

		/** 送信完了判定フラグ */
		private boolean mCompleate;

		/** 送信キャンセルフラグ */
		private boolean mCancel;

		/** 送信サイズ */
		private int mSendTotalSize;

		/**
		 * SendThreadのコンストラクタです。
		 *
		 * @param outputStream 出力ストリーム
		 * @param receiveData 送信データ
		 * @param offset 送信データ開始位置
		 * @param size 送信データサイズ
		 * @param socketType ソケット種別
		 */
		public SendThread(BufferedOutputStream outputStream, byte[] receiveData,  int offset, int size, int socketType) {
			mOutputStream = outputStream;
			mBuffer = receiveData;
			mOffset = offset;
			mSize = size;
			mSocketType = socketType;
			mException = null;
			mCompleate  = false;
			mCancel     = false;
			mSendTotalSize = 0;
		}

		@Override
		public void run() {
			LogCatUtil.debug(CLASS_NAME, "run", 0);

			try {
				// Data goes out in chunks of at most 1024 bytes, each flushed at once, and
				// mSendTotalSize grows only after a flush succeeds; 2500 bytes go as 1024, 1024
				// and 452. The cancel flag is checked before each chunk, not within one.
				while (mSendTotalSize < mSize) {
					if (mCancel) {
						// 送信キャンセル
						break;
					}
					// 送信(1回あたり最大1024バイト)
					int sendSize = mSize - mSendTotalSize;
					// Write positions count from the caller's offset: offset 100 with 1500 bytes
					// writes indices 100 to 1123, then 1124 to 1599.
					if (sendSize > 1024) {
						sendSize = 1024;
					}
					//mBuffer, mSendTotalSizeは内側のバッファの位置の指定
					mOutputStream.write(mBuffer, mOffset + mSendTotalSize, sendSize);
					mOutputStream.flush();

					mSendTotalSize += sendSize;
				}
			} catch (IOException ex) {
				// The error is reported as -12 because connectionLost has already closed the
				// affected sockets by the time the caller reads the exception.
				LogCatUtil.debug(CLASS_NAME, "run", 2,
						"Send data failed.\n" + ex.getMessage());
				// 例外発生時に接続状態をクリア（リソースの開放）状態とする
				// connectionLostの引数を見て適切なクローズを行う(印刷用OR両方)
				connectionLost(mSocketType);
				// 送信完了エラーとする
				mException = new PrinterException(-12, "Port closed.");
			}

			// The completion flag is set on every exit, all sent, cancelled or failed, and the
			// caller's polling loop waits on it.
			mCompleate = true;
			LogCatUtil.debug(CLASS_NAME, "run", 1);
		}

		/**
		 * Getter<br />
		 * 送信の完了・未完了を取得します。
		 *
		 * @return 完了の場合は「true」、未完了の場合は「false」
		 */
		public boolean isCompleate() {
			return mCompleate;
		}

		/**
		 * 送信処理をキャンセルします。
		 *
		 */
		public void cancel() {
			mCancel = true;
		}

		/**
		 * Getter<br />
		 * 送信時に例外発生した場合の例外を取得します。
		 *
		 * @return 送信時に例外が発生しなかった場合は「null」
		 */
		public PrinterException getException() {
			return mException;
		}

		/**
		 * 送信サイズを取得します。
		 *
		 */
		public int getSendSize() {
			return mSendTotalSize;
		}
	}

	/**
	 * 受信スレッドクラスです。
	 *
	 */
	public class ReceiveThread extends Thread {
		/** クラス名 */
		private static final String CLASS_NAME = "ReceiveThread";

		/** 受信データ */
		private byte[] mReceiveData;

		/** 入力ストリーム */
		private BufferedInputStream mInputStream;

		/** ソケット種別 */
		private int mSocketType;

		/** 受信時に例外が発生した場合の例外 */
		private PrinterException mException;

		/** 受信完了判定フラグ */
		private boolean mCompleate;

		/** 受信キャンセルフラグ */
		private boolean mCancel;

		/**
		 * ReceiveThreadのコンストラクタです。
		 *
		 * @param inputStream 入力ストリーム
		 * @param socketType ソケット種別
		 */
		public ReceiveThread(BufferedInputStream inputStream, int socketType) {
			mInputStream = inputStream;
			mSocketType = socketType;
			mException = null;
			mCompleate = false;
			mCancel = false;
			mReceiveData = null;
		}

		@Override
		public void run() {
			LogCatUtil.debug(CLASS_NAME, "run", 0);
			try {
				while (true) {
					if (mCancel) {
						// 受信キャンセル
						break;
					}

					// available() is polled every 10 ms; a zero result stores an empty array and
					// loops, while a positive result reads once into an array of that size and
					// stops. A cancel leaves the empty array from the last poll, or null if no
					// poll ran.
					int receiveSize = mInputStream.available();
					mReceiveData = new byte[receiveSize];
					if(receiveSize > 0) {
						// 受信データあり
						mInputStream.read(mReceiveData);
						break;
					}

					// 待ち
					try {
						Thread.sleep(10);
					} catch (InterruptedException ex) {
						// 何もしない
					}
				}
			} catch (IOException ex) {
				LogCatUtil.debug(CLASS_NAME, "run", 2,
						"Receive data failed.\n" + ex.getMessage());
				// 例外発生時に接続状態をクリア（リソースの開放）状態とする
				// connectionLostの引数を見て適切なクローズを行う(印刷用OR両方)
				connectionLost(mSocketType);
				// 受信完了エラーとする
				mException = new PrinterException(-12, "Port closed.");
			}

			// 正常完了もしくは例外発生
			mCompleate = true;
			LogCatUtil.debug(CLASS_NAME, "run", 1);
		}

		/**
		 * Getter<br />
		 * 受信の完了・未完了を取得します。
		 *
		 * @return 完了の場合は「true」、未完了の場合は「false」
		 */
		public boolean isCompleate() {
			return mCompleate;
		}

		/**
		 * 受信処理をキャンセルします。
		 *
		 */
		public void cancel() {
			mCancel = true;
		}

		/**
		 * Getter<br />
		 * 受信時に例外発生した場合の例外を取得します。
		 *
		 * @return 受信時に例外が発生しなかった場合は「null」
		 */
		public PrinterException getException() {
			return mException;
		}

		/**
		 * Getter<br />
		 * 受信データを取得します。
		 *
		 * @return 受信データ
		 */
		public byte[] getReceiveData() {
			return mReceiveData;
		}
	}

	/**
	 * 受信データ削除スレッドクラスです。<br />
	 *
	 */
	public class DeleteReceiveDataThread extends Thread {
		/** クラス名 */
		private static final String CLASS_NAME = "DeleteReceiveDataThread";

		/** 入力ストリーム */
		private BufferedInputStream mInputStream;

		/** ソケット種別 */
		private int mSocketType;

		/** 受信データ削除時に例外が発生した場合の例外 */
		private PrinterException mException;

		/**
		 * DeleteReceiveDataThreadのコンストラクタです。
		 *
		 * @param inputStream 入力ストリーム
		 * @param socketType ソケット種別
		 */
		public DeleteReceiveDataThread(BufferedInputStream inputStream, int socketType) {
			mInputStream = inputStream;
			mSocketType = socketType;
			mException = null;
		}

		@Override
		public void run() {
			LogCatUtil.debug(CLASS_NAME, "run", 0);
			try {
				// Reads and discards exactly the count available() reports at this moment in a
				// single read; zero means nothing is buffered and no read is made.
				int size = mInputStream.available();
				byte[] deleteData = new byte[size];
				if (size > 0) {
					mInputStream.read(deleteData);
				}
			} catch (IOException ex) {
				LogCatUtil.debug(CLASS_NAME, "write", 2,
						"Receive data failed.\n" + ex.getMessage());
				// 例外発生時に接続状態をクリア（リソースの開放）状態とする
				// connectionLostの引数を見て適切なクローズを行う(印刷用OR両方)
				connectionLost(mSocketType);
				// 受信完了エラーとする
				mException = new PrinterException(-12, "Port closed.");
			}

			LogCatUtil.debug(CLASS_NAME, "run", 1);
		}

		/**
		 * Getter<br />
		 * 受信時に例外発生した場合の例外を取得します。
		 *
		 * @return 受信時に例外が発生しなかった場合は「null」
		 */
		public PrinterException getException() {
			return mException;
		}
	}

	/**
	 * ブロードキャスト送信センドスレッドクラスです。
	 */
	public class BroadcastSendThread extends Thread {

		/** クラス名 */
		private static final String CLASS_NAME = "BroadcastSendThread";

		/** リプライタイムアウト値 */
		private int mTimeout;

		/** ソケット */
		DatagramSocket mSocket;

		/** リトライ回数 */
		private int mRetry;

		/** 完了フラグ */
		private boolean mCompleate;

		/** 停止フラグ */
		private boolean mEnd;

		/** スレッド完了時のリスナイベント種別をキャンセルにするフラグ */
		private boolean mCancel;

		/** 例外 */
		private PrinterException mException;

		/**
		 * BroadcastSendThreadコンストラクタです。
		 *
		 * @param timeout タイムアウト値
		 * @param retry リトライ回数
		 */
		public BroadcastSendThread(int timeout, int retry) {
			mTimeout = timeout;
			mRetry = retry;
			mSocket = null;
			mCompleate = false;
			mEnd = false;
			mCancel = false;
			mException = null;
		}

		@Override
		public void run() {
			LogCatUtil.debug(CLASS_NAME, "run", 0);

			// The request is built once and reused for every attempt; replies land in the 256-byte
			// replyBuffer, whose positions the parser below indexes directly.
			TcpRequestPacket packet = new TcpRequestPacket((byte) -120);
			byte[] sendData = packet.getPacketData();
			byte[] replyBuffer = new byte[256];
			DatagramPacket requestPacket = null;
			DatagramPacket replyPacket = null;

			try {
				// The loop allows mRetry + 1 attempts: retry 2 means up to three broadcasts, the
				// same count the timeout timer multiplies by.
				for(int i = 0; i <= mRetry; i++) {
					if(mEnd) {
						break;
					}
					if(requestPacket == null) {
						InetSocketAddress address = new InetSocketAddress(BROADCAST_ADDRESS, STATUS_PORT_NO);
						requestPacket = new DatagramPacket(sendData, sendData.length, address);
					}
					if(replyPacket == null) {
						replyPacket = new DatagramPacket(replyBuffer, replyBuffer.length);
					}

					// The socket is created lazily with the per-receive timeout; end() sets it to
					// null, so an attempt that starts after that creates a new one.
					if(mSocket == null) {
						mSocket = new DatagramSocket();
						mSocket.setSoTimeout(mTimeout);
					}
					mSocket.send(requestPacket);

					byte[] receiveData = new byte[256];
					byte[] rawData = new byte[128];

					receiveLoop:
					while (true) {
						// 解析状態の初期化(ヘッダ位置、残りペイロードサイズ、ペイロード格納位置)
						int headerIndex = -1;
						// Parse state spans datagrams: the header position, payload bytes left and
						// raw copy position carry over between receive calls, while isSMI starts
						// false for each datagram.
						int payloadSize = 0;
						int rawPtr = 0;
						try {
							// A receive timeout only restarts the wait, so an attempt ends when
							// mEnd is set or the socket throws SocketException, as it does when
							// end() closes it.
							while(!mEnd) {
								int len;
								boolean isSMI = false;
								try {
									mSocket.receive(replyPacket);
									len = replyPacket.getLength();
								} catch (SocketTimeoutException ex) {
									// 受信待ちを継続
									continue;
								} catch (SocketException ex) {
									// ソケットが閉じられた場合は次のリトライへ
									break;
								}

								// Each byte advances a small scanner: with no header under way a
								// byte of 83 starts one at position 1, header bytes are stored up
								// to position 12, then payload bytes are counted down and copied
								// to rawData only when the checks at positions 5 and 6 marked the
								// reply.
								for (int idx = 0; idx < len; idx++) {
									if (payloadSize > 0) {
										// ペイロード部
										payloadSize--;
										if (isSMI) {
											// rawData holds 128 bytes; a longer payload throws
											// ArrayIndexOutOfBoundsException, which the catch
											// below turns into a fresh parse state on the same
											// socket and attempt.
											rawData[rawPtr++] = replyBuffer[idx];
											if (payloadSize == 0) {
												// 受信完了
												PrinterBaseInfo baseInfo = new PrinterBaseInfo(rawData);

												// Model, MAC and IP come from the parsed payload; a
												// reply missing any of them is dropped, and one
												// whose MAC is already listed updates that entry's
												// IP instead of adding another.
												String modelName = baseInfo.getModelName();
												String macAddress = baseInfo.getMacAddress();
												String ipAddress = baseInfo.getIpAddress();

												// 同一macAddressがリストに含まれていないことを確認する
												if(checkDuplicateDevice(modelName, macAddress, ipAddress)==false){
													PrinterInfo printerInfo = new PrinterInfo(modelName, macAddress, ipAddress);
													mPrinterList.add(printerInfo);
												}
											}
										}
									} else if (headerIndex != -1) {
										// ヘッダ部
										int nextIndex = headerIndex + 1;
										receiveData[headerIndex] = replyBuffer[idx];
										if (nextIndex == 6) {
											// Position 5 must hold -63 and position 6 must hold
											// -120, the value the request packet was built with;
											// otherwise isSMI stays or becomes false and the
											// payload is skipped, not parsed.
											if (replyBuffer[idx] == -63) {
												isSMI = true;
											}
										} else if (nextIndex == 7) {
											if (replyBuffer[idx] != -120) {
												isSMI = false;
											}
										} else if (nextIndex == 13) {
											// ヘッダ終了、ペイロードサイズを算出
											payloadSize = (replyBuffer[12] & 0xff) * 256 + (replyBuffer[11] & 0xff) - nextIndex;
											// Setting the index to -1 ends the header, so the next
											// byte is counted as payload.
											nextIndex = -1;
											rawPtr = 0;
										}
										headerIndex = nextIndex;
									} else if (replyBuffer[idx] == 83) {
										// ヘッダ開始
										headerIndex = 1;
										isSMI = false;
									}
								}
							}
							// Reached only when the inner loop ends without a parse error; no more
							// datagrams are read in this attempt, and the for loop moves on, where
							// a set mEnd stops it.
							break receiveLoop;
						} catch (ArrayIndexOutOfBoundsException ex) {
							// 不正な受信データの場合は解析状態を初期化して受信を継続
						}
					}
				}
			} catch (IOException ex) {
				// An error while creating the socket or sending stops all attempts and is stored
				// as -12; the listener is still notified from the finally block.
				LogCatUtil.debug(CLASS_NAME, "run", 2,
						"Broadcast failed.\n" + ex.getMessage());
				mException = new PrinterException(-12, "Port closed.");
			} finally {
				if(mSocket != null) {
					mSocket.close();
				}
				// The listener is told once per run, type 1 after a normal or timed end and type 2
				// after end(true); mListener is cleared afterwards, so no later event reaches it.
				if(mListener != null) {
					PrinterEvent event;
					if(!mCancel) {
						event = new PrinterEvent(this, 1);
					}else {
						event = new PrinterEvent(this, 2);
					}

					mListener.finishEvent(event);
				}
				mListener = null;
			}

			// 正常完了もしくは例外発生
			mCompleate = true;
			LogCatUtil.debug(CLASS_NAME, "run", 1);
		}

		/**
		 * 重複デバイスチェックを行います。
		 * @param modelName モデル名
		 * @param macAddress MACアドレス
		 * @param ipAddress IPアドレス
		 * @return 重複デバイスの有無　　true： 既に存在、 false：　重複デバイス無し
		 */
		private boolean checkDuplicateDevice(String modelName, String macAddress, String ipAddress) {
			// Returning true for a missing field makes the caller skip incomplete replies.
			// Matching is by MAC only: a printer listed with IP a that replies again from IP b has
			// its entry changed to b, and nothing is added.
			if(modelName == null || macAddress == null || ipAddress == null) {
				return true;
			}

			boolean result = false;
			int listSize = mPrinterList.size();
			for(int i=0; i<listSize; i++) {
				PrinterInfo device = mPrinterList.get(i);
				if(macAddress.equals(device.getMacAddress())) {
					// 重複デバイスあり
					device.setIpAddress(ipAddress);
					result = true;
					break;
				}
			}
			return result;
		}
		/**
		 * Getter<br />
		 * 送信の完了・未完了を取得します。
		 *
		 * @return 完了の場合は「true」、未完了の場合は「false」
		 */
		public boolean isCompleate() {
			return mCompleate;
		}

		/**
		 * スレッドを終了します。
		 *
		 * @param cancel スレッド完了時のリスナイベント種別をキャンセルにするフラグ<br/>
		 * 			true: リスナイベント種別をキャンセルにする<br/>
		 * 			false: リスナイベント種別を完了   <br/>
		 */
		public void end(boolean cancel) {
			// Closing the socket first makes a blocked receive throw SocketException so the thread
			// leaves its wait; mEnd then stops further attempts, and mCancel chooses the event
			// type the finally block reports.
			if(mSocket !=  null) {
				mSocket.close();
				mSocket = null;

			}
			mEnd = true;
			mCancel = cancel;
		}

		/**
		 * Getter<br />
		 * 送信時に例外発生した場合の例外を取得します。
		 *
		 * @return 送信時に例外が発生しなかった場合は「null」
		 */
		public PrinterException getException() {
			return mException;
		}

	}

	/**
	 * ブロードキャスト用タイムアウトタイマのタイマ処理用タスククラスです。
	 *
	 */
	public class BroadcastTimerTask extends TimerTask {
		/** クラス名 */
		private static final String CLASS_NAME = "BroadcastTimeoutTask";

		/** 状態:未完了 */
		public static final int STATE_SCHEDULED = 0;

		/** 状態:完了 */
		public static final int STATE_COMPLETE  = 1;

		/** 状態:キャンセル */
		public static final int STATE_CANCELLED = 2;


		/** 状態 */
		private int mState;

		/** 送信スレッド */
		private BroadcastSendThread mThread;

		/**
		 * 送信スレッドタイムアウトタイマタスククラスのコンストラクタです。
		 * @param thread  送信スレッド
		 */
		public BroadcastTimerTask(BroadcastSendThread thread) {
			mState = STATE_SCHEDULED;
			mThread = thread;
		}

		@Override
		public void run() {
			// Fires once at the overall discovery limit; unless cancelDiscoveryPrinter marked it
			// cancelled first, it ends a still-running thread with end(false), so the listener
			// gets the finish event rather than the cancel event.
			if (mState == STATE_SCHEDULED) {
				// 状態が完了ではなく、送信スレッドが完了していなければ送信スレッドをキャンセルする
				if (mThread.isCompleate() == false) {
					mThread.end(false);
				}
				mState = STATE_COMPLETE;
			}
		}

		/**
		 * Getter。<br />
		 * タイムアウト状態を取得します。
		 *
		 * @return 状態<br />
		 *         STATE_SCHEDULED：未完了<br />
		 *         STATE_COMPLETE ：完了<br />
		 *         STATE_CANCELLED：キャンセル
		 */
		public int getStatus() {
			return mState;
		}

		/**
		 * Setter。<br />
		 * タイムアウト状態を設定します。
		 *
		 * @param state 状態<br />
		 *              STATE_SCHEDULED：未完了<br />
		 *              STATE_COMPLETE ：完了<br />
		 *              STATE_CANCELLED：キャンセル
		 */
		public void setStatus(int state) {
			mState = state;
		}

	}

}
