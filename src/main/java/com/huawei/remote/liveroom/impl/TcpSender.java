/*
 * Sends text to one TCP server over a single reused socket, either queued or synchronously.
 * sendMsg wraps the text in a NetMessage with a random UUID and offers it to a six-slot queue
 * handed to the ProducerConsumer started in the constructor. Messages that reach mConsumeCallBack
 * are written to the socket; when a reply was requested, it is read until the server closes the
 * stream and is reported to the SenderListener. sendMsgDirectly skips the queue and returns the
 * reply to its caller. Every socket use, including reconnection in setServer, holds mSocketLock,
 * so queued and direct sends never interleave on the wire.
 */
package com.huawei.remote.liveroom.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeoutException;

public class TcpSender {
    private static final String TAG = "LiveRoom.TcpSender";

    /**
     * Milliseconds; each connect attempt in setServer is bounded by it.
     */
    private int mConnectTimeout = 2000;
    /**
     * Milliseconds; applied with setSoTimeout before each write, so it bounds each blocking read
     * of a reply, not the whole reply.
     */
    private int mReadTimeout = 2000;
    private BlockingQueue mBlockingQueue;
    private SenderListener mSenderListener;
    private ProducerConsumer mProducerConsumer;
    private String mServerIP;
    private int mServerPort;
    private Socket mSocket;
    /**
     * Monitor guarding mSocket, mServerIP and mServerPort. Java monitors are reentrant, so
     * setServer can lock it again when a send calls it through makeSureSocketConnect.
     */
    private final byte[] mSocketLock = new byte[0];

    private final static int BUFFER_SIZE = 2048;

    private final ProducerConsumer.ConsumeCallBack mConsumeCallBack = new ProducerConsumer.ConsumeCallBack() {
        public void onConsume(NetMessage msg) {
            // Messages sent with isCheck true wait for a reply. A null reply produces no
            // onSendResult call, and failures inside sendTcpMsgResult are reported through
            // onSendFail instead.
            if (msg.isAcceptBack()) {
                String result = sendTcpMsgResult(msg);
                if ((mSenderListener != null) && (result != null)) {
                    mSenderListener.onSendResult(msg.getId(), msg.getType(), result);
                }
            } else {
                sendTcpMsg(msg);
            }
        }

        @Override
        public void onConsume(Object o) {
            // Queue elements are untyped, so this cast relies on the queue holding only the
            // NetMessage objects that sendMsg puts there.
            onConsume((NetMessage) o);
        }
    };

    public TcpSender() {
        mProducerConsumer = new ProducerConsumer();
        mProducerConsumer.setEnableProducer(false);
        mProducerConsumer.setConsumeCallBack(mConsumeCallBack);
        // Capacity six: sendMsg uses a non-blocking offer, so once six messages are waiting,
        // further ones are dropped and sendMsg returns null.
        mBlockingQueue = new ArrayBlockingQueue(6);
        mProducerConsumer.setBlockingQueue(mBlockingQueue);
        mProducerConsumer.start();
    }

    /**
     * Reads until end of stream, so a reply is only complete when the server closes its side,
     * after which the socket is closed here too. If a read times out, the exception is logged and
     * the bytes read so far are returned, with the socket left open. Returns null only when
     * getInputStream failed before the buffer existed; otherwise it returns at least an empty
     * string.
     */
    private String getSocketAnswer(Socket socket) throws Exception {
        String answer = null;
        InputStream stream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            // 读取答复
            stream = socket.getInputStream();
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];

            int len;
            while ((len = stream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            // The peer has closed its side, so the next send must reconnect.
            socket.close();
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        if (byteArrayOutputStream != null) {
            try {
                // Decodes as UTF-8, falling back to the platform default charset if that fails.
                answer = byteArrayOutputStream.toString("UTF-8");
            } catch (Exception e) {
                Log.w(TAG, e.toString());
                answer = byteArrayOutputStream.toString();
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        Log.w(TAG, e.toString());
                    }
                }
            }
        }

        Log.d(TAG, "response result-----$" + answer);
        return answer;
    }

    /**
     * Trusts the socket's own state flags first; otherwise it reconnects to the recorded server
     * with forceSet, so setServer doesn't skip the same address. A socket can still report
     * connected after the peer is gone, so a one-byte urgent-data write probes it; if that throws,
     * the socket is closed and a fresh connection is made. Returns false when no server was ever
     * set, because setServer rejects an empty IP.
     */
    private boolean makeSureSocketConnect() {
        boolean result = false;

        if (mSocket != null && !mSocket.isClosed() && mSocket.isConnected() && !mSocket.isInputShutdown() && !mSocket.isOutputShutdown()) {
            result = true;
        } else {
            result = setServer(mServerIP, mServerPort, true);
        }

        if (result) {
            // Probe the connection with urgent data and reconnect if it is broken
            try {
                mSocket.sendUrgentData(0xFF);
            } catch (Exception e) {
                try {
                    mSocket.close();
                } catch (IOException e1) {
                    Log.w(TAG, e1.toString());
                }
                result = setServer(mServerIP, mServerPort, true);
            }
        }

        return result;
    }

    /**
     * Writes without waiting for a reply and returns true once flushed. The code passed to
     * onSendFail is 1 when no connection could be made or the write threw an IOException or
     * TimeoutException, and 0 for other exceptions. Nothing is sent or reported when no server is
     * set.
     */
    private boolean sendTcpMsg(NetMessage message) {
        boolean result = false;

        if (mServerIP != null) {
            synchronized (mSocketLock) {
                try {
                    if (!makeSureSocketConnect()) {
                        if (mSenderListener != null) {
                            mSenderListener.onSendFail(message.getId(), message.getType(), 1, null);
                        }
                    } else {
                        mSocket.setSoTimeout(mReadTimeout);
                        // The PrintWriter is left open, since closing it would close the socket's
                        // output stream and so the socket itself.
                        PrintWriter printWriter = new PrintWriter(mSocket.getOutputStream());
                        printWriter.print(message.getText());
                        printWriter.flush();
                        Log.i(TAG, "Send Tcp-----$" + message.getText());
                        result = true;
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                    try {
                        // A closed socket makes makeSureSocketConnect reconnect on the next send.
                        mSocket.close();
                    } catch (IOException e1) {
                        Log.w(TAG, e1.toString());
                    }
                    if (mSenderListener != null) {
                        mSenderListener.onSendFail(message.getId(), message.getType(), (e instanceof IOException) || (e instanceof TimeoutException) ? 1
                                : 0, null);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Uses the same write path as sendTcpMsg, then reads the reply under the same lock, so no
     * other send can write between request and reply. Returns null on failure; connect and write
     * failures use the same codes as sendTcpMsg, and a read IOException maps to code 2.
     */
    private String sendTcpMsgResult(NetMessage message) {
        String result = null;

        if (mServerIP != null) {
            synchronized (mSocketLock) {
                try {
                    if (!makeSureSocketConnect()) {
                        if (mSenderListener != null) {
                            mSenderListener.onSendFail(message.getId(), message.getType(), 1, null);
                        }
                        return result;
                    } else {
                        mSocket.setSoTimeout(mReadTimeout);
                        PrintWriter printWriter = new PrintWriter(mSocket.getOutputStream());
                        printWriter.print(message.getText());
                        printWriter.flush();
                        Log.i(TAG, "Send Tcp-----$" + message.getText());
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                    try {
                        mSocket.close();
                    } catch (IOException e1) {
                        Log.w(TAG, e1.toString());
                    }
                    if (mSenderListener != null) {
                        mSenderListener.onSendFail(message.getId(), message.getType(), (e instanceof IOException) || (e instanceof TimeoutException) ? 1
                                : 0, null);
                    }
                    return result;
                }

                try {
                    result = getSocketAnswer(mSocket);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    if (mSenderListener != null) {
                        mSenderListener.onSendFail(message.getId(), message.getType(), (e instanceof IOException) ? 2
                                : 0, null);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Stops ProducerConsumer, then takes the lock, so any send currently holding the socket
     * finishes before the socket is closed.
     */
    public void close() {
        mProducerConsumer.stop();
        synchronized (mSocketLock) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.w(TAG, e.toString());
            }
        }
    }

    /**
     * Returns the message's UUID, which the later SenderListener callbacks carry as their id, or
     * null when the queue is full. isCheck true asks for the server's reply to be read and
     * reported through onSendResult.
     */
    public String sendMsg(String body, boolean isCheck) {
        Log.i(TAG, "sendMsg-----$" + body + "," + isCheck);
        NetMessage message = new NetMessage();
        message.setId(UUID.randomUUID().toString());
        message.setText(body);
        message.setAcceptBack(isCheck);
        String id = null;

        if (mBlockingQueue.offer(message)) {
            id = message.getId();
        } else {
            Log.w(TAG, "drop message-----$" + body);
        }

        return id;
    }

    public String sendMsgDirectly(String body) {
        return sendMsgDirectly(body, 0);
    }

    /**
     * Sends synchronously and returns the reply, or null on any failure; no listener is called. A
     * positive timeout is a budget counted from entry, covering waiting for the lock and
     * reconnecting. For example, timeout 3000 with 1200 ms already spent leaves 1800 ms as the
     * per-read timeout, and 3000 ms or more spent returns null without writing. Zero or less uses
     * mReadTimeout.
     */
    public String sendMsgDirectly(String body, int timeout) {
        String result = null;

        if (mServerIP != null) {
            long startTime = SystemClock.uptimeMillis();
            synchronized (mSocketLock) {
                try {
                    if (makeSureSocketConnect()) {
                        if (timeout > 0) {
                            int remaining = timeout - (int) (SystemClock.uptimeMillis() - startTime);
                            if (remaining <= 0) {
                                return result;
                            }
                            mSocket.setSoTimeout(remaining);
                        } else {
                            mSocket.setSoTimeout(mReadTimeout);
                        }
                        PrintWriter printWriter = new PrintWriter(mSocket.getOutputStream());
                        printWriter.print(body);
                        printWriter.flush();
                        result = getSocketAnswer(mSocket);
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                    try {
                        mSocket.close();
                    } catch (IOException e1) {
                        Log.w(TAG, e1.toString());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Takes effect on the next connect attempt.
     */
    public void setConnectTimeout(int timeout) {
        this.mConnectTimeout = timeout;
    }

    /**
     * Takes effect on the next send, where setSoTimeout applies it.
     */
    public void setReadTimeout(int timeout) {
        this.mReadTimeout = timeout;
    }

    public void setSenderListener(SenderListener senderListener) {
        this.mSenderListener = senderListener;
    }

    public boolean setServer(String serverIP, int port) {
        return setServer(serverIP, port, false);
    }

    /**
     * Rejects an empty IP or port 0 with false. Without forceSet, an address equal to the recorded
     * one returns true with no reconnect, even if that socket has failed since. Otherwise the
     * current socket is closed and up to three attempts are made, sleeping 1000 ms after the first
     * failure and 1500 ms after the second. With the default 2000 ms connect timeout the worst
     * case is about 8.5 s, all of it holding the lock. mServerIP and mServerPort change only on
     * success.
     */
    public boolean setServer(String serverIP, int serverPort, boolean forceSet) {
        Log.i(TAG, "setServer-----$" + serverIP + ":" + serverPort + "," + forceSet);
        boolean success = false;

        if (!TextUtils.isEmpty(serverIP) && serverPort != 0) {
            synchronized (mSocketLock) {
                if (!forceSet && serverIP.equals(mServerIP) && serverPort == mServerPort) {
                    Log.i(TAG, "The same server, ignore-----");
                    return true;
                }

                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException e) {
                        Log.w(TAG, e.toString());
                    }
                }

                int timerOutCount = 0;

                boolean tryAgain;
                do {
                    try {
                        // A new Socket is made on every attempt, because a Socket whose connect
                        // failed cannot be connected again.
                        mSocket = new Socket();
                        mSocket.setKeepAlive(true);
                        mSocket.connect(new InetSocketAddress(serverIP, serverPort), mConnectTimeout);
                        mServerIP = serverIP;
                        mServerPort = serverPort;
                        return true;
                    } catch (Exception e) {
                        Log.w(TAG, e.toString());
                        timerOutCount++;
                        if (timerOutCount < 3) {
                            SystemClock.sleep(500 + timerOutCount * 500);
                            tryAgain = true;
                            Log.w(TAG, "Connect Fail, try again-----");
                        } else {
                            tryAgain = false;
                        }
                    }
                } while (tryAgain);

                return false;
            }
        }

        return success;
    }

    /**
     * Holds one queued send; type is passed to the listener callbacks unchanged.
     */
    private class NetMessage {
        private boolean acceptBack;
        private String id;
        private String text;
        private int type;

        public String getId() {
            return this.id;
        }

        public String getText() {
            return this.text;
        }

        public int getType() {
            return this.type;
        }

        public boolean isAcceptBack() {
            return this.acceptBack;
        }

        public void setAcceptBack(boolean isAcceptBack) {
            this.acceptBack = isAcceptBack;
        }

        public void setId(String messageIDStr) {
            this.id = messageIDStr;
        }

        public void setText(String messageText) {
            this.text = messageText;
        }

        public void setType(int messageType) {
            this.type = messageType;
        }
    }
}
