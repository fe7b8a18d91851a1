/*
 * Exposes a remote engine service to the app through one shared binder object that binds on
 * creation and rebinds after a disconnect. Calls flow from public methods into the AIDL proxy
 * iCiooEngine, which is null until onServiceConnected stores it. Tasks handed to setOnPrepared
 * wait in runnables until that moment, after the four callback handlers have received the new
 * engine. Every engine method first checks the connection and turns a RemoteException into the
 * checked ServiceNotConnectException, so callers deal with one failure type.
 */
package cn.talvizo.cioosdk.program.binder;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.talvizo.cioosdk.program.aidl.ICiooEngine;
import cn.talvizo.cioosdk.program.aidl.SensorTable;
import cn.talvizo.cioosdk.program.binder.callbackhandler.KeyboardLightCallBackHandler;
import cn.talvizo.cioosdk.program.binder.callbackhandler.MusicCallBackHandler;
import cn.talvizo.cioosdk.program.binder.callbackhandler.StatusCallBackHandler;
import cn.talvizo.cioosdk.program.binder.callbackhandler.WorkCallBackHandler;

import java.util.ArrayList;

public class ServiceBinder implements ServiceConnection{

	/**
	 * Guards only singleton creation in getInstance; the instance methods synchronize on the
	 * ServiceBinder itself instead.
	 */
	private static Object lock = new Object();
	/**
	 * volatile so that a thread that sees a non-null value in the unlocked first check of
	 * getInstance also sees a fully constructed object.
	 */
	public static volatile ServiceBinder instance;
	
	/**
	 * Null before the first connection and again after onServiceDisconnected;
	 * checkServiceConnected reads it before every forwarded call.
	 */
	private ICiooEngine iCiooEngine;
	private final Application app;
	/**
	 * True from a successful bindService until onServiceConnected, so setOnPrepared does not send
	 * a second bind request while one is pending.
	 */
	private volatile boolean isBinding;
	
	/**
	 * Tasks waiting for the connection; added and drained only inside synchronized methods, so the
	 * two never overlap.
	 */
	private ArrayList<Runnable> runnables = new ArrayList<Runnable>();
	
	/**
	 * The four handlers are created once per singleton and are given each new engine in
	 * onServiceConnected, including after a reconnect.
	 */
	private WorkCallBackHandler wcb = new WorkCallBackHandler();
	private StatusCallBackHandler scb = new StatusCallBackHandler();
	private MusicCallBackHandler mcb = new MusicCallBackHandler();
	private KeyboardLightCallBackHandler klcb = new KeyboardLightCallBackHandler();
	/**
	 * Binding starts here, so the first getInstance call already begins connecting even if
	 * setOnPrepared is never called.
	 */
	private ServiceBinder(Application app){
		this.app = app;
		bind();
	}
	
	/**
	 * Runs the task at once on the caller's thread when connected; otherwise it is queued and
	 * later runs inside onServiceConnected. If an earlier bindService returned false, isBinding is
	 * still false and this retries the bind.
	 */
	public synchronized void setOnPrepared(Runnable doOnPrepared){
		if(iCiooEngine != null){
			doOnPrepared.run();
		}else{
			runnables.add(doOnPrepared);
			if(!isBinding)bind();
		}
	}
	
	/**
	 * Double-checked locking: only the first call constructs the object, and the app passed in
	 * later calls is ignored.
	 */
	public static ServiceBinder getInstance(Application app){
		if(instance == null){
			synchronized (lock) {
				if(instance == null){
					instance = new ServiceBinder(app);
				}
			}
		}
		return instance;
	}
	/**
	 * Always throws, which is why the fallback returns after each catch block (0, null or an empty
	 * array) are never reached at run time; they exist only because the compiler cannot tell that
	 * this method never returns.
	 */
	private void remoteException(RemoteException e) throws ServiceNotConnectException {
		throw new ServiceNotConnectException("service is not Connected", e);
	}

	/**
	 * The precondition for every engine call: throwing here avoids a NullPointerException when no
	 * connection exists yet or after a disconnect.
	 */
	private void checkServiceConnected() throws ServiceNotConnectException {
		if (iCiooEngine == null) throw new ServiceNotConnectException("service is not Connected");
	}

	
	/**
	 * Each forwarding method below uses the same steps. For example, calling start before the
	 * service connects throws ServiceNotConnectException with no remote call. A RemoteException
	 * from the engine is rethrown wrapped, with the original exception as its cause.
	 */
	public void start() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.start();
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public void stop(int finish) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.stop(finish);
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public void close() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.close();
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public void pause() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.pause();
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public void resume() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.resume();
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public int getCheckState() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getCheckState();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public void setCheckState(int checkState) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.setCheckState(checkState);
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public void reloadResource(String programName) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.reloadResource(programName);
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public int setTrainingScore(int score, int maxScore) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setTrainingScore(score, maxScore);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int readMindValue(int mindType) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.readMindValue(mindType);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int setMindType(int mindType, int value) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setMindType(mindType, value);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int setProjectSerialId(String projectSerialId) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setProjectSerialId(projectSerialId);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int setReportType(String reportType) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setReportType(reportType);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}
	
	/**
	 * 获取数据库默认字段
	 */
	public String getReportDbField(String reportType) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getReportDbField(reportType);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return null;
	}

	
	public int setMindProgram(String programName, int index) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setMindProgram(programName, index);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public String getSerialNumber() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getSerialNumber();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return null;
	}

	
	public int getPsychologyVersion() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getPsychologyVersion();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public String getSoftwareVersion() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getSoftwareVersion();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return null;
	}

	
	public String getHardwareVersion() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getHardwareVersion();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return null;
	}

	
	public String getMindResourcePath() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getMindResourcePath();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return null;
	}

	
	public String getDbFolderPath() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getDbFolderPath();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return null;
	}

	
	public int getIndex(int type) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getIndex(type);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int firmwareUpgrade() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.firmwareUpgrade();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int getLastError() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getLastError();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int getSensorTable(int index, SensorTable sensor) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getSensorTable(index,sensor);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int setSensorTable(int index, SensorTable sensor) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setSensorTable(index,sensor);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int loadSensorFile(String sensorFileName) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.loadSensorFile(sensorFileName);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public void connectLink() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.openLink();
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public void unconnectLink() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.closeLink();
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public void changeLinkType(int linkType) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			iCiooEngine.changeLinkType(linkType);
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	
	public int getLinkType() throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getLinkType();
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	/**
	 * The empty array after the catch is never returned, because remoteException always throws; a
	 * result from the engine itself is passed through unchanged.
	 */
	public String[] getMusicList(int musicType ,String category) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getMusicList(musicType,category);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return new String[0];
	}

	
	public String[] getPlayList(int musicType) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getPlayList(musicType);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return new String[0];
	}

	
	public int setMusicList(int musicType, String regular, int playOrder) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setMusicList(musicType,regular,playOrder);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int setMusic(String name, int musicType) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setMusic(name,musicType);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public String[] getMusicSubTypes(int musicType) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getMusicSubTypes(musicType);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return new String[0];
	}

	
	public int getMode(int musicType) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.getMode(musicType);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}

	
	public int setGameList(String regular, String playOrder) throws ServiceNotConnectException {
		checkServiceConnected();
		try {
			return iCiooEngine.setGameList(regular,playOrder);
		} catch (RemoteException e) {
			remoteException(e);
		}
		return 0;
	}


	/**
	 * The callback handlers get the new engine before the queued tasks run, so a task may register
	 * listeners. iCiooEngine is set before the loop, so a task that calls setOnPrepared again runs
	 * directly. It is never appended to runnables while runnables is being iterated.
	 */
	public synchronized void onServiceConnected(ComponentName name,
			IBinder service) {
		// asInterface gives a local object when the service runs in the same process and a proxy
		// otherwise; either way the calls go through the ICiooEngine interface.
		this.iCiooEngine = ICiooEngine.Stub.asInterface(service);
		
		wcb.setiCiooEngine(iCiooEngine);
		scb.setiCiooEngine(iCiooEngine);
		mcb.setiCiooEngine(iCiooEngine);
		klcb.setiCiooEngine(iCiooEngine);
		
		for (Runnable r : runnables) {
			r.run();
		}
		runnables.clear();
		// A later onServiceDisconnected calls bind, which sets this to true again if the new
		// request is accepted.
		this.isBinding = false;
	}


	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Until the service connects again, every forwarding method throws
		// ServiceNotConnectException; the rebind queues no tasks, so only later setOnPrepared
		// calls wait for the reconnect.
		iCiooEngine = null;
		bind();
	}
	
	/**
	 * An explicit intent with both action and package, as Android needs for binding to a service
	 * in another app; BIND_AUTO_CREATE creates the service if it is not running.
	 */
	private void bind(){
		Intent intent = new Intent();
		intent.setAction("cn.talvizo.cioosdk.CiooEngineService");
		intent.setPackage("cn.talvizo.cioosdk");
		// isBinding stays false when the request is refused, so the next setOnPrepared tries
		// again.
		if(app.bindService(intent, this, Context.BIND_AUTO_CREATE)){
			isBinding = true;
		}
	}
	
	/**
	 * Separate from binding: it starts the service without connecting to it. startService returns
	 * null when no matching service is installed, and that case is turned into an unchecked
	 * RuntimeException.
	 */
	public static void startService(Context context){
		Intent intent = new Intent();
		intent.setAction("cn.talvizo.cioosdk.CiooEngineService");
		intent.setPackage("cn.talvizo.cioosdk");
		ComponentName name = context.startService(intent);
		if(name == null)throw new RuntimeException("service is not found");
	}

	/**
	 * Unlike the engine methods, this does not call checkServiceConnected, so it can be called
	 * before the connection exists; the handler decides what happens then, and any RemoteException
	 * it raises is wrapped.
	 */
	public  void addKeyboardListener(KeyboardListener l) throws ServiceNotConnectException {
		try {
			klcb.addListener(l);
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	public  void addMusicListener(MusicListener l)throws ServiceNotConnectException {
		try {
			mcb.addListener(l);
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	public  void addStatusListener(StatusListener l) throws ServiceNotConnectException {
		try {
			scb.addListener(l);
		} catch (RemoteException e) {
			remoteException(e);
		}
	}

	public  void addWorkListener(WorkListener l)throws ServiceNotConnectException {
		try {
			wcb.addListener(l);
		} catch (RemoteException e) {
			remoteException(e);
		}
	}
	
	

	/**
	 * Errors are only printed here, so a caller never learns whether removing the listener failed;
	 * the other three remove methods behave the same way.
	 */
	public  void removeKeyboardListener(KeyboardListener l) {
		try {
			klcb.removeListener(l);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public  void removeMusicListener(MusicListener l) {
		try {
			mcb.removeListener(l);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public  void removeStatusListener(StatusListener l) {
		try {
			scb.removeListener(l);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public  void removeWorkListener(WorkListener l) {
		try {
			wcb.removeListener(l);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
}
