/*
 * A checked exception that ServiceBinder throws when no engine is connected or a remote call
 * fails, wrapping the RemoteException as its cause.
 */
package cn.talvizo.cioosdk.program.binder;

public class ServiceNotConnectException extends Exception{
	public ServiceNotConnectException() {
		super();
	}

	public ServiceNotConnectException(String detailMessage) {
		super(detailMessage);
	}

	public ServiceNotConnectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ServiceNotConnectException(Throwable throwable) {
		super(throwable);
	}
	
}
