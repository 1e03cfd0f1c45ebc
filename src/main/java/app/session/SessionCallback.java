package app.session;

import android.os.Bundle;
import android.os.RemoteException;

import session.LibraryResult;

/**
 * The remote side of a connected controller: receives custom commands and library results.
 */
public interface SessionCallback {

    void sendCommand(int sequence, SessionCommand command, Bundle args) throws RemoteException;

    void sendResult(int sequence, LibraryResult result) throws RemoteException;
}
