/*
 * Batch result holding a raw contact list, returned as the same list instance that was passed in.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

public class ContactListResult extends MomentUpdateBatch {

    private ArrayList contacts;

    public ContactListResult(ArrayList contacts) {
        this.contacts = contacts;
    }

    public ArrayList getContacts() {
        return contacts;
    }
}
