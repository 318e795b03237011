package com.evvenix.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ContactVO implements Serializable {
	private String name;
	private String emailAddress;
}
