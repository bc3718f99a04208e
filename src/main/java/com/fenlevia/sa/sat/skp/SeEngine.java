package com.fenlevia.sa.sat.skp;

import com.fenlevia.sa.sat.skp.config.SeConfig;
import com.fenlevia.sa.sat.skp.config.SeConfigLoader;
import com.fenlevia.sa.sat.skp.context.SeContext;
import com.fenlevia.sa.sat.skp.listener.SeDataListener;
import com.fenlevia.sa.sat.skp.service.SeTerminalService;
import com.fenlevia.sa.sat.skp.util.exception.SeTerminalException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SeEngine {

	private boolean initialized = false;

	private SeTerminalService service;
	private List<SeDataListener> listeners = new ArrayList<SeDataListener>();

	/**
	 * desc: 생성자 생성에서 서비스와 리스너 사이의 interaction을 위해 service - engine간의 초기화를 진행한다.
	 * param: idn - idn 인증번호
	 * return: 없음
	 */
	public SeEngine(String idn) {
		service = new SeTerminalService(listeners);
		try {
			this.initialize(idn);
		} catch (SeTerminalException e) {
			e.printStackTrace();
			throw new RuntimeException("Se Engine 초기화에 실패했습니다.");
		}
	}

	/**
	 * desc: 초기화를 위해 멤버에 SeConfig를 등록하고 서비스에서 동작할 수 있도록 boolean을 true로 설정한다.
	 * param: String 형태의 idn 번호
	 * return: void 형태로 리턴
	 */
	private void initialize(String idn) throws SeTerminalException {
		SeConfig config = SeConfigLoader.load(idn);
		SeContext.getInstance().setSeConfig(config);
		initialized = true;
	}

	/**
	 * desc: 실제 서비스가 주요 기능을 할 수 있도록 설정과, 보조적인 기능을 수행 시키도록 서비스를 생성한다
	 * 		- 초기화되지 않았으면 예외 발생
	 * 		- 서비스가 생성되었는지 확인
	 * 		- Call state를 유지하는 스택을 서비스에 등록
	 * return: void 형태로 리턴
	 */
	public void startService(Stack<Boolean> callStates) {
		if (!initialized) throw new RuntimeException(
				"Engine was not Initilized! After Calling NxSeMain.initializeEngine(), please start service!");
		if (service == null) {
			service = new SeTerminalService(listeners);
		}
		service.setCallStates(callStates);
		if (!service.isAlive()) service.start();
	}

	
	/**
	 * desc: 서비스를 종료 시킨다. 
	 * 		- 서비스 종료 후 서비스를 인터럽트 처리
	 * 		- 서비스를 null 처리
	 * 		- 수신받던 부분 종료
	 * return: void 형태로 리턴
	 */
	public void endService() {
		if (service != null) {
			service.endService();
			service.interrupt();
			service = null;
		}
		if (listeners != null) {
			listeners.clear();
		}
	}
	
	/**
	 * desc: 서비스 쓰레드에서 컨넥션 요청 부분
	 * return: void 형태로 리턴
	 */
	public void requestConnect(){
		service.requestConnect();
	}
	

	/**
	 * desc: 리스너의 추가, 삭제
	 * param: SeDataListener 형태
	 * return: void 형태로 리턴
	 */
	public void registerListener(SeDataListener listener) {
		this.listeners.add(listener);
	}

	public void unregisterListener(SeDataListener listener) {
		this.listeners.remove(listener);
	}

}
