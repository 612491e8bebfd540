/*
 * Declares a Binder interface with one remote call that sends a Bundle to a service and gets a
 * Bundle back, plus the client side needed to reach it. Stub.asInterface turns an IBinder into an
 * implementation: it returns the local object when the binder lives in this process, and otherwise
 * wraps the binder in Proxy2. Proxy2 writes the call into Parcels and transacts.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class Stub extends BaseStub implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // This returns non-null only for an in-process binder registered under this
            // descriptor. The instanceof check falls back to a proxy if a different type was
            // registered under it.
            IInterface queryLocalInterface =
                    iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            return queryLocalInterface instanceof InstallReferrerService ?
                    (InstallReferrerService) queryLocalInterface : (InstallReferrerService) new Proxy2(
                    iBinder);
        }

        public static class Proxy2 extends BaseProxy implements InstallReferrerService {
            public Proxy2(IBinder iBinder) {
                super(iBinder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(descriptor);
                ParcelCodec.writeParcelable(obtain, bundle);
                Parcel obtain2 = Parcel.obtain();
                try {
                    // Transaction code 1 selects getInstallReferrer on the remote side. Flags 0
                    // make this a blocking call that waits for a reply.
                    remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } catch (RuntimeException e) {
                    obtain2.recycle();
                    throw e;
                } finally {
                    obtain.recycle();
                }
                // The reply starts with an int marker: nonzero means a Bundle follows, and zero
                // yields null.
                Bundle result = obtain2.readInt() != 0 ? Bundle.CREATOR.createFromParcel(obtain2) : null;
                obtain2.recycle();
                return result;
            }
        }
    }
}
