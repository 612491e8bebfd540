package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface. Each method maps to a fixed transaction code that the serving side must use
 * too.
 */
public interface KaraokeFeature extends IInterface {

    int getStatus() throws RemoteException;


    boolean isActive() throws RemoteException;

    void setConfig(String config) throws RemoteException;

    int setMode(boolean enabled) throws RemoteException;

    int queryParam(String key, int value) throws RemoteException;

    abstract class KaraokeFeatureStub extends Binder implements KaraokeFeature {


        /**
         * A null binder gives null. A same-process binder registered under the descriptor is
         * returned directly, and any other binder gets a proxy.
         */
        public static KaraokeFeature asInterface(IBinder iBinder) {
            if(iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                return (iInterface != null) && (iInterface instanceof KaraokeFeature)? (KaraokeFeature)iInterface :new KaraokeFeatureProxy(iBinder);
            }
        }

        public static class KaraokeFeatureProxy implements KaraokeFeature {
            public IBinder remote;

            public KaraokeFeatureProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    // The interface token goes first because the receiving side checks it before
                    // reading arguments.
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    // Code 1 is isActive; setMode uses 2, getStatus 3, queryParam 4 and setConfig
                    // 5. Flag 0 makes a two-way call that waits for the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception raised remotely before any result is read.
                    reply.readException();
                    // Any non-zero int in the reply means true.
                    _result = reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public int setMode(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int _result;
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    // The boolean is sent as the int 1 or 0.
                    data.writeInt(enabled?1:0);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public void setConfig(String config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    data.writeString(config);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int _result;
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public int queryParam(String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int _result;
                try {
                    data.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                    // The key must be written before the value, in the order the reading side
                    // expects.
                    data.writeString(key);
                    data.writeInt(value);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }
        }
    }
}
