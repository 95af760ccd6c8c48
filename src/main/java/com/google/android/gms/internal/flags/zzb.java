/*
 * Binder stub for the IFlagProvider interface that unmarshals incoming transactions, dispatches
 * them to the zzd subclass and writes the result back. Code 1 passes a wrapped binder to init.
 * Codes 2 to 5 call the boolean, int, long and string flag getters, each with a flag name, a
 * default and a source int. Each handled code writes no-exception and then any value. Codes
 * outside 1 to 5 return false so the transaction counts as unhandled.
 */
package com.google.android.gms.internal.flags;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.flags.zzd;

public abstract class zzb extends Binder implements IInterface {
    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }

    public zzb() {
        attachInterface(this, "com.google.android.gms.flags.IFlagProvider");
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // 16777215 is 0xFFFFFF, the top of the user transaction range; larger codes are system
        // transactions that Binder handles itself.
        if (code > 16777215) {
            handled = super.onTransact(code, parcel, reply, flags);
        } else {
            // User codes first check the descriptor the sender wrote; a mismatch throws
            // SecurityException before any argument is read.
            parcel.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        // The cast assumes every subclass is a zzd; any other subclass fails here with
        // ClassCastException.
        com.google.android.gms.flags.zzc flagConstants = (zzd) this;
        if (code == 1) {
            flagConstants.init(ObjectWrapper.asInterface(parcel.readStrongBinder()));
            reply.writeNoException();
        } else if (code == 2) {
            String flagName = parcel.readString();
            // reading the field makes sure zzc is initialized
            int ignored = zzc.a;
            // Booleans travel as ints: any nonzero value is true, and the reply writes back 1 or
            // 0.
            boolean defaultValue = parcel.readInt() != 0;
            int source = parcel.readInt();
            boolean booleanFlagValue = flagConstants.getBooleanFlagValue(flagName, defaultValue, source);
            reply.writeNoException();
            reply.writeInt(booleanFlagValue ? 1 : 0);
        } else if (code == 3) {
            // Arguments are read in call order, name then default then source, which must match
            // the order the sender wrote them.
            int intFlagValue = flagConstants.getIntFlagValue(parcel.readString(), parcel.readInt(), parcel.readInt());
            reply.writeNoException();
            reply.writeInt(intFlagValue);
        } else if (code == 4) {
            long longFlagValue = flagConstants.getLongFlagValue(parcel.readString(), parcel.readLong(), parcel.readInt());
            reply.writeNoException();
            reply.writeLong(longFlagValue);
        } else if (code != 5) {
            return false;
        } else {
            String stringFlagValue = flagConstants.getStringFlagValue(parcel.readString(), parcel.readString(), parcel.readInt());
            reply.writeNoException();
            reply.writeString(stringFlagValue);
        }
        return true;
    }
}
