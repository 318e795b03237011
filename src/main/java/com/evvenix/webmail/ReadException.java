package com.evvenix.webmail;

/**
 * This class is custom exception for webmail service.
 *
 */
@SuppressWarnings("serial")
final class ReadException extends Exception {

}
