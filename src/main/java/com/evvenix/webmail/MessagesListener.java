package com.evvenix.webmail;

import com.evvenix.vo.MessageVO;

/**
 * Receives the messages parsed from one loaded folder page.
 */
public interface MessagesListener{
	void onMessagesLoaded(MessageVO msgsArr[]);
}
