package com.evvenix.vo;

import lombok.Data;

/**
 * A device registration as the device services keep it.
 */
@Data
public class DeviceDtlVO {
	private String webmailUsername;
	private String webmailServer;
}
