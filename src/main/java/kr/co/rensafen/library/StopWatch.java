package kr.co.rensafen.library;

import android.util.Log;

import java.util.HashMap;

/** 시간 측정용 클래스.
 * 
 * StopWatch.start() 와 StopWatch.stop() 호출 사이의 시간을 측정해서 로그를 남겨준다.
 * 여러 구간을 동시에 측정할 수 있도록 이름을 가질 수 있으며 내부적으로는 HashMap 으로 관리된다.
 * 
 * 1. 코드의 시작 부분에서는 StopWatch.getByName() 을 호출 후 start() 를 호출한다.
 * 2. 코드의 종료 부분에서는 StopWatch.getByName() 을 호출 후 stop() 을 호출한다.
 * 
 *  StopWatch watch = StopWatch.getByName("load execute");
 *  watch.start();
 *  // do your job
 *  watch.stop();
 * 
 */
public class StopWatch {
	/**
	 * One instance per name, kept for the life of the process. getByName creates the map and
	 * looks names up under one lock.
	 */
	private static volatile HashMap<String, StopWatch> watchers = null;
	private long startTime, endTime;
	private boolean running = false;
	private char logLevel = 'd';
	private String tag = "stopWatch";
	private String name = null;
	private String message = null;
	
	private StopWatch() {
	}
	
	public static StopWatch getByLongKey(Long key) {
		// Keyed by the decimal text, so getByLongKey(5L) and getByName("5") return the same watch.
		return getByName(Long.toString(key));
	}
	
	public static synchronized StopWatch getByName(String name) {
		if (watchers == null) {
			watchers = new HashMap<String, StopWatch>();
		}
		StopWatch watch = watchers.get(name);
		if (watch == null) {
			watch = new StopWatch();
			watch.name = name;
			watchers.put(name, watch);
		}
		return watch;
	}

	public static HashMap<String, StopWatch> getAll() {
		return watchers;
	}
	
	public static boolean exists(Long key) {
		String name = Long.toString(key);
		if (watchers == null)
			return false;
		return watchers.containsKey(name);
	}
	
	public void start() {
		// A second start() while running keeps the original start time.
		if (!running) {
			running = true;
			startTime = System.currentTimeMillis();
		}
	}
	
	public long stopWithLevel(char level, String message) {
		if (level == 'd' || level == 'w' || level == 'i' || level == 'e' || level == 'v') {
			logLevel = level;
		} else {
			// Any unknown level logs at debug. The chosen level and message stay set for later
			// stops of this watch.
			logLevel = 'd'; 
		}
		
		this.message = message;
		
		return this.stop();
	}

	public long stopWithTag(String tag) {
		this.tag = tag;
		return stop();
	}

	public long stopWithTagAndMessage(String tag, String message) {
		this.tag = tag;
		this.message = message;
		return stop();
	}

	public long stopWithTagAndLevel(String tag, char level) {
		this.tag = tag;
		return stopWithLevel(level, this.message);
	}

	/**
	 * start() 없이 호출되면 예외를 발생시킨다.
	 * @return 측정된 시간(ms)
	 */ 
	public long stop() {
		// The log line is elapsed ms plus the message, for example "120ms load". A null message
		// prints "null".
		if (!running)
			throw new RuntimeException("StopWatch.stop() 는 StopWatch.start() 후에 실행 되어야 합니다.");
		
		endTime = System.currentTimeMillis();
		switch (logLevel) {
		case 'd':
			Log.d(tag, endTime - startTime + "ms " + message);
			break;
		case 'i':
			Log.i(tag, endTime - startTime + "ms " + message);
			break;
		case 'w':
			Log.w(tag, endTime - startTime + "ms " + message);
			break;
		case 'e':
			Log.e(tag, endTime - startTime + "ms " + message);
			break;
		case 'v':
			Log.v(tag, endTime - startTime + "ms " + message);
			break;
		}
        
		running = false;
		return endTime - startTime;
	}
}
