/*
 * Keeps one ClientConServerThread per user id in a static map; unknown ids return null.
 */
package com.sylefen.manager.chat;

import java.util.HashMap;

public class ManageClientConServer {
	//把多个线程放在一个hashmap中

	private static HashMap threads = new HashMap();
	
	public static ClientConServerThread getThread(int uid){
		return (ClientConServerThread)threads.get(uid);
	}
	
	public static void putThread(int uid, ClientConServerThread thread){
		threads.put(uid, thread);
	}
}
