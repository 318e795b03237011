package com.evvenix.webmail;

import com.evvenix.vo.MessageVO;

/**
 * Receives the messages parsed from one loaded folder page, or null when the page could not be parsed.
 */
public interface MessagesListener{
	void onMessagesLoaded(MessageVO msgsArr[]);
}
