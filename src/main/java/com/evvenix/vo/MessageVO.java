package com.evvenix.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * One mail message as read from a folder page or a mail page.
 */
@Data
public class MessageVO implements Serializable {
	private int id;
	private String sender;
	private String subject;
	private String dateTime;
	private String dateTimeFormat;
	/** the message's own page */
	private String url;
	private ContactVO fromAddressContactVO;
	private ContactVO[] toAddressContactVOArr;
	private ContactVO[] ccAddressContactVOArr;
}
