package com.ixmefen.filter;

import java.util.concurrent.TimeUnit;

/**
 * Time units of the task queues: a consumer waits its idle timeout in seconds, and a put or a
 * remove waits at most its 500 in milliseconds.
 */
public class AppConfig {
	public static final TimeUnit ACCESS_CONSUMER_TIME_UNIT = TimeUnit.SECONDS;
	public static final TimeUnit LOCALE_CONSUMER_TIME_UNIT = TimeUnit.SECONDS;
	public static final TimeUnit QUERY_CONSUMER_TIME_UNIT = TimeUnit.SECONDS;
	public static final TimeUnit NETWORK_CONSUMER_TIME_UNIT = TimeUnit.SECONDS;
	public static final TimeUnit AUTH_CONSUMER_TIME_UNIT = TimeUnit.SECONDS;

	public static final TimeUnit AUTH_PUT_TIME_UNIT = TimeUnit.MILLISECONDS;
	public static final TimeUnit ACCESS_PUT_TIME_UNIT = TimeUnit.MILLISECONDS;
	public static final TimeUnit NETWORK_PUT_TIME_UNIT = TimeUnit.MILLISECONDS;
	public static final TimeUnit DATA_PUT_TIME_UNIT = TimeUnit.MILLISECONDS;
	public static final TimeUnit LOCALE_PUT_TIME_UNIT = TimeUnit.MILLISECONDS;

	public static final TimeUnit AUTH_REMOVE_TIME_UNIT = TimeUnit.MILLISECONDS;
	public static final TimeUnit ACCESS_REMOVE_TIME_UNIT = TimeUnit.MILLISECONDS;
	public static final TimeUnit NETWORK_REMOVE_TIME_UNIT = TimeUnit.MILLISECONDS;
	public static final TimeUnit DATA_REMOVE_TIME_UNIT = TimeUnit.MILLISECONDS;
	public static final TimeUnit LOCALE_REMOVE_TIME_UNIT = TimeUnit.MILLISECONDS;

	private AppConfig() {
	}
}
