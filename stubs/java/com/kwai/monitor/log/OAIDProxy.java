/* Stand-in for the Kuaishou monitor SDK (outside code): the OAID source the app may give it. */
package com.kwai.monitor.log;

public interface OAIDProxy {
	String getOAID();
}
