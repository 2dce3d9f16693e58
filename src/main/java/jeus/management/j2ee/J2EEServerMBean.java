package jeus.management.j2ee;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.List;

import javax.management.Description;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import jeus.annotation.Published;
import jeus.management.JeusManagementException;
import jeus.net.SocketID;
import jeus.server.JeusServerException;
import jeus.server.service.JEUSServiceMBean;
import jeus.transport.unification.UnifiedTransportServerInfo;
import jeus.util.ArrayUtil;
import jeus.util.ThreadPoolInfo;

/**
 * Management view of one server. Besides the operations below, it declares the event type names
 * the server emits.
 */
@Description("서버에 대한 정보 및 제어 기능을 제공한다.이 MBean은 서버의 동작에 따라 발생하는 이벤트들을 정의하고 있으며, 버전, 벤더, JVM 정보를 제공한다.")
public interface J2EEServerMBean extends JEUSServiceMBean, EventProvider {
	/**
	 * Type value for this MBean kind.
	 */
	String J2EE_TYPE = "J2EEServer";

	/**
	 * These boot, validate and down names are not listed in eventType or eventNotificationInfo
	 * below. Only the deploy, container and engine groups are.
	 */
	String EVENT_CONTAINER_BOOT = "jeus.enginecontainer.boot";
	String EVENT_ENGINE_PRE_VALIDATE = "jeus.engine.prevalidate";
	String EVENT_ENGINE_POST_VALIDATE_SUCCESS = "jeus.engine.postvalidate.success";
	String EVENT_ENGINE_POST_VALIDATE_FAIL = "jeus.engine.postvalidate.fail";
	String EVENT_ENGINE_PRE_BOOT = "jeus.engine.preboot";
	String EVENT_ENGINE_POST_BOOT_SUCCESS = "jeus.engine.postboot.success";
	String EVENT_ENGINE_POST_BOOT_FAIL = "jeus.engine.postboot.fail";
	String EVENT_CONTAINER_DOWN = "jeus.container.down";
	String EVENT_ENGINE_PRE_DOWN = "jeus.engine.predown";
	String EVENT_ENGINE_POST_DOWN_SUCCESS = "jeus.engine.postdown.success";
	String EVENT_ENGINE_POST_DOWN_FAIL = "jeus.engine.postdown.fail";
	String EVENT_PREDEPLOY = "jeus.deploy.predeploy";
	String EVENT_POSTDEPLOY = "jeus.deploy.postdeploy";
	String EVENT_PREUNDEPLOY = "jeus.deploy.preundeploy";
	String EVENT_POSTUNDEPLOY = "jeus.deploy.postundeploy";
	String EVENT_CONTAINER_PRE_START = "jeus.enginecontainer.prestart";
	String EVENT_CONTAINER_POST_START = "jeus.enginecontainer.poststart";
	String EVENT_CONTAINER_PRE_STOP = "jeus.enginecontainer.prestop";
	String EVENT_CONTAINER_POST_STOP = "jeus.enginecontainer.poststop";
	/**
	 * Engine events share the "jeus.enginecontainer." prefix with container events, so a prefix
	 * match on it alone catches both groups.
	 */
	String EVENT_ENGINE_PRE_START = "jeus.enginecontainer.engine.prestart";
	String EVENT_ENGINE_POST_START = "jeus.enginecontainer.engine.poststart";
	String EVENT_ENGINE_PRE_STOP = "jeus.enginecontainer.engine.prestop";
	String EVENT_ENGINE_POST_STOP = "jeus.enginecontainer.engine.poststop";

	/**
	 * Each of these three arrays becomes one MBeanNotificationInfo entry below. Adding a name here
	 * also adds it to eventType.
	 */
	String[] deployEventType = { EVENT_PREDEPLOY, EVENT_POSTDEPLOY, EVENT_PREUNDEPLOY, EVENT_POSTUNDEPLOY };

	String[] containerEventType = { EVENT_CONTAINER_PRE_START, EVENT_CONTAINER_POST_START, EVENT_CONTAINER_PRE_STOP,
			EVENT_CONTAINER_POST_STOP };

	String[] engineEventType = { EVENT_ENGINE_PRE_START, EVENT_ENGINE_POST_START, EVENT_ENGINE_PRE_STOP,
			EVENT_ENGINE_POST_STOP };
	/**
	 * Order is deploy, then container, then engine: 4 + 4 + 4 = 12 names.
	 */
	String[] eventType = (String[]) ArrayUtil
			.concatArrays(new String[][] { deployEventType, containerEventType, engineEventType });

	/**
	 * All three groups are advertised with the same notification class; only the type lists and
	 * descriptions differ.
	 */
	MBeanNotificationInfo[] eventNotificationInfo = {
			new MBeanNotificationInfo(deployEventType, J2eeNotificationImpl.NOTIFICIATION_CLASS_NAME,
					"Notify deployment events"),
			new MBeanNotificationInfo(containerEventType, J2eeNotificationImpl.NOTIFICIATION_CLASS_NAME,
					"Notify container control events"),
			new MBeanNotificationInfo(engineEventType, J2eeNotificationImpl.NOTIFICIATION_CLASS_NAME,
					"Notify engine control events") };

	/**
	 * String values for the action taken when a component leaves a resource unreleased.
	 */
	String RESOURCE_LEAK_NO_ACTION = "NoAction";
	String RESOURCE_LEAK_WARNING = "Warning";
	String RESOURCE_LEAK_AUTO_CLOSE = "AutoClose";

	@Description("JEUS 서버 이름")
	@Published
	String getServerName();

	/**
	 * Standard MBean attribute names come from the getter name after "get". Lower-case getters
	 * here expose "serverVersion", "serverVendor" and so on, so renaming them changes the
	 * attribute clients ask for.
	 */
	@Description("JEUS 버전")
	String getserverVersion();

	@Description("이 서버의 벤더")
	String getserverVendor();

	@Description("이 서버에 대한 JVM의 ObjectName String")
	String[] getjavaVMs();

	@Description("이 서버에 디플로이 되어있는 어플리케이션의 ObjectName String")
	String[] getdeployedObjects();

	@Description("이 서버에서 사용하는 리소스의 ObjectName String")
	String[] getresources();

	@Description("이 서버에서 제공하는 JEUS 서비스의 ObjectName String")
	String[] getjeusServices();

	boolean startOnStandby(boolean up);

	/**
	 * 이 서버를 다시 기동(서비스 시작)한다.
	 *
	 * @return 성공 여부
	 */
	boolean resume();

	/**
	 * 이 서버를 중지(서비스 해제)한다.
	 *
	 * @param timeout : 기존 요청 처리를 끝낼 허용 제한 시간
	 *
	 * @return 성공 여부
	 */
	boolean suspend(long timeout);

	/**
	 * 이 서버를 다운(프로세스 종료)한다.
	 * 이 오퍼레이션은 JEUS 시스템을 위한 것으로 권한이 없는 사용자가 호출하면 SecurityException이 발생한다.
	 *
	 * @param timeout : 기존 요청 처리를 끝낼 허용 제한 시간
	 */
	@Description("이 서버를 다운(프로세스 종료)한다." + "이 오퍼레이션은 JEUS 시스템을 위한 것으로 권한이 없는 사용자가 호출하면 SecurityException이 발생한다.")
	boolean down(long timeout) throws JeusServerException;

	/**
	 * 이 서버에서 현재 운영중인 엔진을 리턴한다.
	 *
	 * @return engine list
	 */
	@Description("이 서버에서 현재 운영중인 엔진의 ObjectName")
	ObjectName[] getEngines();

	/**
	 * 현재 이 서버의 JVM이 제대로 동작하는지 확인하는 더미(dummy) 오퍼레이션이다.
	 */
	@Description("현재 이 서버의 JVM이 제대로 동작하는지 확인하는 더미(dummy) 오퍼레이션이다.")
	void checkAlive();

	/**
	 * 이 서버에 대한 JVM의 쓰레드 스택을 알려준다. 쓰레드 스택 정보는 이 서버가 연결된 터미널의 콘솔로 출력한다.
	 */
	@Description("이 서버에 대한 JVM의 쓰레드 스택을 알려준다. " + "쓰레드 스택 정보는 이 서버가 연결된 터미널의 콘솔로 출력한다.")
	void dumpThread();

	/**
	 * 컴포넌트(주로 Stateless 컴포넌트 - Servlet/JSP, Stateless 세션빈, MDB)가 사용한 커넥션 등의 리소스가 해제되지 않았을 때 서버가
	 * 취할 액션
	 */
	@Description("컴포넌트(주로 Stateless 컴포넌트 - Servlet/JSP, Stateless 세션빈, MDB)가 사용한 커넥션 등의 리소스가 해제되지 않았을 때 서버가 취할 액션")
	String getActionOnResourceLeak();

	/**
	 * 컴포넌트(주로 Stateless 컴포넌트 - Servlet/JSP, Stateless 세션빈, MDB)가 사용한 커넥션 등의 리소스가 해제되지 않았을 때 서버가
	 * 취할 액션
	 *
	 * @param action 서버가 취할 액션 종류
	 */
	@Description("컴포넌트(주로 Stateless 컴포넌트 - Servlet/JSP, Stateless 세션빈, MDB)가 사용한 커넥션 등의 리소스가 해제되지 않았을 때 서버가 취할 액션")
	void setActionOnResourceLeak(@Description("서버가 취할 액션 종류") String action);

	/**
	 * 서버의 현재 상태를 돌려준다.
	 *
	 * @return 서버의 현재 상태
	 */
	@Description("Server의 현재 상태")
	JeusServerState getCurrentStatus();

	/***
	 * 서버가 기동된 시간을 String 형식으로 돌려준다.
	 *
	 * @return 서버의 start 시간
	 */
	String getStartedTime();

	/**
	 * 이 서버가 속한 클러스터 이름을 돌려준다.
	 *
	 * @return 이 서버가 속한 클러스터의 이름
	 */
	@Description("이 서버가 속한 클러스터 이름")
	String getClusterName();

	/**
	 * 서버 프로세스의 pid를 돌려준다
	 *
	 * @return pid
	 */
	@Description("Server 프로세스의 PID")
	long getPID();

	/**
	 * 실행중인 노드에서 어플리케이션을 컴파일한다.
	 *
	 * @return 컴파일 결과
	 */
	@Description("실행중인 노드에서 어플리케이션을 컴파일한다.")
	String ejbCompiler(@Description("appcompiler 옵션") String[] options) throws JeusServerException;

	/**
	 * 클러스터에 속한 서버 이름 리스트
	 *
	 * @param clusterName 클러스터 이름
	 * @return 서버 이름 리스트
	 */
	@Description("클러스터에 속한 서버 이름 리스트.")
	List<String> getServerNameListFromClusterName(@Description("클러스터 이름") String clusterName);

	/**
	 * 도메인에 설정되어 있는 서버 이름
	 *
	 * @return 서버 이름 리스트
	 */
	@Published
	@Description("도메인에 설정되어 있는 서버 이름")
	List<String> getAllServerNames();

	/**
	 * 이 매니저가 속한 클러스터에서 현재 정상적으로 실행중인 서버 이름 리스트
	 */
	@Description("이 매니저가 속한 클러스터에서 현재 정상적으로 실행중인 서버 이름")
	List<String> getAliveServerNames();

	/**
	 * 입력된 SocketID에 대한 UnifiedTransportServerInfo를 리턴한다.
	 *
	 * @return UnifiedTransportServerInfo
	 */
	UnifiedTransportServerInfo getNetworkListenerInfo(SocketID socketId);

	/**
	 * 입력된 InetSocketAddress에 대한 UnifiedTransportServerInfo를 리턴한다.
	 *
	 * @return UnifiedTransportServerInfo
	 */
	UnifiedTransportServerInfo getNetworkListenerInfo(InetSocketAddress address);

	/**
	 * 입력된 name에 대한 UnifiedTransportServerInfo를 리턴한다.
	 *
	 * @return UnifiedTransportServerInfo
	 */
	UnifiedTransportServerInfo getNetworkListenerInfo(String name);

	/**
	 * 이 서버에 설정된 모든 UnifiedTransportServerInfo 정보를 리턴한다.
	 *
	 * @return 이 서버에 설정된 모든 UnifiedTransportServerInfo
	 */
	Collection<UnifiedTransportServerInfo> getAllNetworkListenerInfo();

	/**
	 * request 된 로그의 내용을 임시 파일에 저장하여 파일의 이름을 return한다.
	 *
	 * @param type     로그파일의 타입
	 * @param fileName 로그파일의 이름
	 * @param mode     reading 모드
	 * @return the name of the temporary copied log file
	 */
	String getServerLog(String type, String fileName, int mode) throws IOException;

	/**
	 * remove temporary server log file
	 */
	Boolean removeTempServerLog(String fileName);

	/**
	 * 서버의 정보를 return한다.
	 */
	Object[] getServerInfo() throws IOException;

	/**
	 * 서버의 쓰레드 풀의 정보를 돌려준다.
	 */
	List<ThreadPoolInfo> getThreadPoolInfo(boolean reset);

	@Description("DomainAdminServer 이름")
	@Published
	String getDomainAdminServerName();

	/**
	 * domain admin server와의 mbean server connection을 리턴한다.
	 */
	@Description("DomainAdminServer mbean server connection")
	@Published
	MBeanServerConnection getDASMBeanServerConnection() throws JeusManagementException;

	@Description("JEUS_HOME 디렉토리")
	@Published
	String getJeusHome();

	@Description("DOMAIN_HOME 디렉토리")
	@Published
	String getDomainHome();

	@Description("SERVER_HOME 디렉토리")
	@Published
	String getServerHome();

	@Description("listen address")
	@Published
	String getListenAddress();

	@Description("listen port")
	@Published
	int getListenPort();
}
