package com.PridaTor.android.udp;

import android.content.Context;

import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.ScanResult;
import com.PridaTor.android.utils.ZHAppUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

public class UdpScan {

	public static final String TAG = UdpScan.class.getSimpleName();

	private static final int SCAN_TIME = 2000;
	/**
	 * Serves both as the pause before each broadcast and as the receive timeout, so with no
	 * replies a pass takes about 400 ms and about five broadcasts go out per scan.
	 */
	private static final int UDP_TIMEOUT = 200;

	private static final String data = "action=cg_do_udp&data=ZealTec.Client\n";

	private static final int iReceivePort = 0;

	public static List<ScanResult> toDo(Context context) {

		try (DatagramSocket socketSend = new DatagramSocket()) {

			/* 在发送所用的同一个套接字上接收响应 */
			DatagramSocket socketReceive = socketSend;

			socketReceive.setSoTimeout(UDP_TIMEOUT);

			socketSend.setBroadcast(true);

			byte[] mDataSend = data.getBytes();
			byte[] mDataReceive = new byte[512];

			InetAddress mAddress = InetAddress.getByName(ZHAppUtil.getBroadIP(context));
			DatagramPacket sendPacket = new DatagramPacket(mDataSend, mDataSend.length, mAddress, Settings.Broadcast_Port);
			DatagramPacket mPacketReceive = null;

			/* 设置超时时间SCAN_TIME */
			long currentTime = System.currentTimeMillis();
			/* 判断循环是否结束标志 */
			boolean isScanOver = false;
			/* 设置保持接受消息标记 */
			while (!isScanOver) {
				if (System.currentTimeMillis() - currentTime > SCAN_TIME) {
					Logger.i(TAG, "UDP超时");
					isScanOver = true;
					break;
				} else {
					Thread.sleep(UDP_TIMEOUT);

					socketSend.send(sendPacket);
					Logger.i(TAG, "udp send message is ok.");

					// A fresh packet is built each pass because a receive shrinks the packet's
					// length to the size of the last datagram.
					mPacketReceive = new DatagramPacket(mDataReceive, mDataReceive.length);

					try{
						socketReceive.receive(mPacketReceive);
						Logger.i(TAG, "udp receive message is ok.");

						/* 读取服务端响应消息 */
						String receiveIP = mPacketReceive.getAddress().getHostAddress();
						String receiveData = new String(mPacketReceive.getData(), mPacketReceive.getOffset(), mPacketReceive.getLength());

						Logger.i(TAG, "receiveIP: " + receiveIP);
						Logger.i(TAG, "receiveData: " + receiveData);

						/**
						 * 将返回的消息解析后保存到结果集中
						 */
						if (receiveData != null && !receiveData.equals("")) {

							/* 判断是否是新的服务器消息，如果是，创建一个新的ScanResult对象保存到结果集 */
							boolean isNewMessage = false;
							// On an empty list the reply is added directly; otherwise it is added
							// only when no stored result has the same IP, so a device that answers
							// several broadcasts appears once.
							if (ZHApplication.getInstance().scanList.size() > 0) {
								isNewMessage = true;
								/* 如果已经存在的话，将消息标记为旧置 */
								for (ScanResult storedResult : ZHApplication.getInstance().scanList) {
									if (storedResult.getIp().equals(receiveIP)) {
										isNewMessage = false;
									}
								}
								if (isNewMessage) {
									ScanResult newResult = new ScanResult();
									newResult.setData(receiveData);
									newResult.setIp(receiveIP);
									ZHApplication.getInstance().scanList.add(newResult);
								}
							} else {
								ScanResult mSceanResult = new ScanResult();
								mSceanResult.setData(receiveData);
								mSceanResult.setIp(receiveIP);
								ZHApplication.getInstance().scanList.add(mSceanResult);
							}
						}
					}catch (Exception e) {
						Logger.e(TAG, "udp receive timeout.");
						continue;
					}
				}
			}

			// Returns the shared list itself when it holds anything; an empty list yields null,
			// and so does any failure caught below, including an interrupted sleep.
			if (ZHApplication.getInstance().scanList.size() > 0) {
				return ZHApplication.getInstance().scanList;
			}
		} catch (Exception e) {
			Logger.e(TAG, "UDP scan is failure", e);
		}
		return null;
	}

}
