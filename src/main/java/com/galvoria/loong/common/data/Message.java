package com.galvoria.loong.common.data;

import java.util.ArrayList;
import java.util.List;

public class Message {
	// The cached messages, and how many of them are new.
	public static List<Message> msgCache = new ArrayList<Message>();
	public static int newCount;
}
