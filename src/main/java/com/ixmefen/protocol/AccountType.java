package com.ixmefen.protocol;

import com.ixmefen.moment.Permission;

/**
 * Who may see a moment: the third byte of its header. Permission is the app's side of it.
 */
public enum AccountType {
    PRIVATE(1, Permission.PRIVATE),
    FRIEND(2, Permission.FRIEND),
    WITH(3, Permission.WITH);

    private byte value;
    private Permission permission;

    AccountType(int value, Permission permission) {
        this.value = (byte) value;
        this.permission = permission;
    }

    public byte getValue() {
        return value;
    }

    public Permission toPermission() {
        return permission;
    }
}
