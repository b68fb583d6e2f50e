package com.vivo.safecenter.isolation.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One permission tile of an isolated app: its label, permission-manager id and icon. The level
 * picks the grid (0 personal data such as SMS or contacts, 1 permissions such as location or
 * files); the state (1 the app holds it, 0 not) starts at the level until the permission manager
 * answers through setPermissionState.
 */
public class IsolationAppPermissionInfo implements Parcelable {
    public static final Creator<IsolationAppPermissionInfo> CREATOR = new Creator<IsolationAppPermissionInfo>() {
        @Override
        public IsolationAppPermissionInfo createFromParcel(Parcel in) {
            return new IsolationAppPermissionInfo(in);
        }

        @Override
        public IsolationAppPermissionInfo[] newArray(int size) {
            return new IsolationAppPermissionInfo[size];
        }
    };

    private final String name;
    private final int permissionId;
    private final int iconResId;
    private final int permissionLevel;
    private int state;

    public IsolationAppPermissionInfo(String name, int permissionId, int iconResId, int permissionLevel) {
        this.name = name;
        this.permissionId = permissionId;
        this.iconResId = iconResId;
        this.permissionLevel = permissionLevel;
        this.state = permissionLevel;
    }

    protected IsolationAppPermissionInfo(Parcel in) {
        name = in.readString();
        permissionId = in.readInt();
        iconResId = in.readInt();
        permissionLevel = in.readInt();
        state = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getPermissionId() {
        return permissionId;
    }

    /** The value reported as "permission": the permission-manager id. */
    public int getPermission() {
        return permissionId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return state;
    }

    public void setPermissionState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(permissionId);
        dest.writeInt(iconResId);
        dest.writeInt(permissionLevel);
        dest.writeInt(state);
    }
}
